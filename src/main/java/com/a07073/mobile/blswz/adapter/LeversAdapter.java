/*
 * Reuses the grouped grid display of VideoAdapter and changes only the tap. Instead of opening a
 * video by id, a tapped item opens LeversActivity with the item's ver string as the "lever" extra.
 */
package com.a07073.mobile.blswz.adapter;

import android.content.Context;
import android.content.Intent;

import com.a07073.mobile.blswz.activity.LeversActivity;
import com.a07073.mobile.blswz.entity.VideoList;
import com.a07073.mobile.blswz.entity.VideoList2;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 猎场等级列表：与视频列表相同，点击条目打开该等级的文章列表
 */
public class LeversAdapter extends VideoAdapter {

	public LeversAdapter(Context context, ImageLoader imageLoader, List<VideoList> list) {
		super(context, imageLoader, list);
	}

	@Override
	protected void onLineClick(VideoList2 line) {
		Intent intent = new Intent(context, LeversActivity.class);
		intent.putExtra("lever", line.getVer());
		context.startActivity(intent);
	}
}
