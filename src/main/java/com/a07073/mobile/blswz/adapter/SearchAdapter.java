/*
 * Binds a list of SearchModel to strategy_item rows. A model with a non-null search string is a
 * history row that shows only the keyword. Any other model shows its title, its description and an
 * image that the shared ImageLoader loads asynchronously. The list is kept by reference, so later
 * changes appear after notifyDataSetChanged.
 */
package com.a07073.mobile.blswz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.a07073.mobile.blswz.R;
import com.a07073.mobile.blswz.entity.SearchModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 搜索列表：历史记录行显示关键字，结果行显示图片、标题和描述
 */
public class SearchAdapter extends BaseAdapter {
	private List<SearchModel> list;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public SearchAdapter(Context mContext, ImageLoader imageLoader, List<SearchModel> list, ListView mList) {
		inflater = LayoutInflater.from(mContext);
		this.list = list;
		this.imageLoader = imageLoader;
		// One option set, with memory and disc caching, is built once and reused for every row.
		options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is. Both branches below reset every view, so nothing carries
		// over from the previous row.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.strategy_item, null);
		}
		ImageView icon_iv = (ImageView) convertView.findViewById(R.id.icon_iv);
		TextView title_tv = (TextView) convertView.findViewById(R.id.title_tv);
		TextView content_tv = (TextView) convertView.findViewById(R.id.content_tv);
		SearchModel model = list.get(position);
		// 历史记录只有关键字
		boolean isHistory = model.getSearch() != null;
		// Visibility is set on both branches because a recycled row may last have shown the other
		// kind of model.
		icon_iv.setVisibility(isHistory ? View.GONE : View.VISIBLE);
		content_tv.setVisibility(isHistory ? View.GONE : View.VISIBLE);
		if (isHistory) {
			title_tv.setText(model.getSearch());
		} else {
			title_tv.setText(model.getTitle());
			content_tv.setText(model.getDescription());
			// Clears the old picture so a recycled row does not show the wrong image while the new
			// one loads.
			icon_iv.setImageDrawable(null);
			imageLoader.displayImage(model.getLitpic(), icon_iv, options);
		}
		return convertView;
	}
}
