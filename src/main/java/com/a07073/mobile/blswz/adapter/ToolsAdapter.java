/*
 * Feeds a list of Tools entries into a GridView, each cell showing a title and an image fetched
 * through the injected ImageLoader with memory and disk caching. getView reuses a recycled cell
 * when one is given, but looks both child views up again on every call. The two notify methods log
 * each refresh under the "ToolsAdapter" tag after delegating to the base class.
 */
package com.a07073.mobile.blswz.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.a07073.mobile.blswz.R;
import com.a07073.mobile.blswz.entity.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 所有板块适配器
 * 
 * 
 */
public class ToolsAdapter extends BaseAdapter {
	String	TAG	= "ToolsAdapter";
	private List<Tools> list;
	private LayoutInflater inflater;
	private DisplayImageOptions options;// 配置图片加载及显示选项
	private ImageLoader imageLoader;

	public ToolsAdapter(Context mContext, ImageLoader imageLoader, List<Tools> list, GridView mGridView) {
		inflater = LayoutInflater.from(mContext);
		this.list = list;
		this.imageLoader=imageLoader;
		options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(0xff424242, 0)).build();// 构建完成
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
		// The position serves as the id, so ids shift whenever the list order changes.
		return position;
	}

	// 实现数据的刷新
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		Log.e(TAG, "notifyDataSetChanged");
	}

	// 无效的情况下适配器刷新
	@Override
	public void notifyDataSetInvalidated() {
		super.notifyDataSetInvalidated();
		Log.e(TAG, "notifyDataSetInvalidated");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 如果convertView为null则进行赋值
		if (convertView == null) {
			// Inflated without a parent, so the layout root's parameters are not resolved against
			// the grid; an existing convertView is reused as it is.
			convertView = inflater.inflate(R.layout.tools_item, null);// 将布局文件转化成view
		}
		// Both lookups run on every call, including for recycled cells, since no holder is cached
		// in the view's tag.
		ImageView icon_iv = (ImageView) convertView.findViewById(R.id.icon_iv);
		TextView title_iv = (TextView) convertView.findViewById(R.id.title_iv);
		title_iv.setText(list.get(position).getTitle());
		// The loader fetches pic_url into icon_iv using the options built in the constructor.
		imageLoader.displayImage(list.get(position).getPic_url(), icon_iv, options);
		return convertView;
	}
}
