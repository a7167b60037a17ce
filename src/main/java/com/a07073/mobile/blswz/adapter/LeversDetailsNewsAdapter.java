/*
 * Adds nothing to SearchAdapter. Rows are drawn by its getView, so a model with a non-null search
 * value still shows only that keyword.
 */
package com.a07073.mobile.blswz.adapter;

import android.content.Context;
import android.widget.ListView;

import com.a07073.mobile.blswz.entity.SearchModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 等级文章列表：图片、标题和描述，与搜索结果行相同
 */
public class LeversDetailsNewsAdapter extends SearchAdapter {

	public LeversDetailsNewsAdapter(Context mContext, ImageLoader imageLoader, List<SearchModel> list,
			ListView mList) {
		super(mContext, imageLoader, list, mList);
	}
}
