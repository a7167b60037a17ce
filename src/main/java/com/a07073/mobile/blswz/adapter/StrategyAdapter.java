/*
 * Feeds a list of Strategy entries into a ListView row by row, showing each entry's title,
 * description and a thumbnail loaded by the injected ImageLoader. getView inflates a strategy_item
 * row only when there is no view to recycle. It keeps the row's three child views in a
 * StrategyHolder stored as the row's tag, then rebinds the text, title colour and image for the
 * current position.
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
import com.a07073.mobile.blswz.entity.Strategy;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 所有帖子适配器
 * 
 * 
 */
public class StrategyAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied, so changes the caller makes to this list appear once
	 * notifyDataSetChanged is called.
	 */
	private List<Strategy> list;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private Context mContext;

	/**
	 * The display options are built once here and reused for every row's image, with memory and
	 * disk caching on.
	 */
	public StrategyAdapter(Context mContext, ImageLoader imageLoader, List<Strategy> list, ListView mList) {
		inflater = LayoutInflater.from(mContext);
		this.list = list;
		this.mContext = mContext;
		this.imageLoader=imageLoader;
		// 图片缓存设置
		options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(0xff424242, 0)).build();// 设置图片的缓存方式和颜色背景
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
		// The position doubles as the id, so ids follow list order and change when items are
		// inserted or removed.
		return position;
	}

	// 实现数据的刷新
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	// 无效的情况下适配器刷新
	@Override
	public void notifyDataSetInvalidated() {
		super.notifyDataSetInvalidated();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 存放控件的view
		StrategyHolder viewHolder = null;
		// 如果convertView为null则进行赋值
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.strategy_item, null);// 将帖子的布局文件转化成view
			viewHolder = new StrategyHolder();// 存放控件的view
			// 设置一下在文件中填充好的view的标题，内容
			viewHolder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
			viewHolder.content_tv = (TextView) convertView.findViewById(R.id.content_tv);
			viewHolder.icon_iv = (ImageView) convertView.findViewById(R.id.icon_iv);
			convertView.setTag(viewHolder);// 将设置好的holder放进去
		} else {
			// A recycled row already carries its holder as its tag, so the findViewById lookups
			// are not repeated.
			viewHolder = (StrategyHolder) convertView.getTag();
		}
		viewHolder.title_tv.setText(list.get(position).getTitle());
		// Seen entries get the item_content colour and the rest get item_title. Both branches set
		// a colour because a recycled row would otherwise keep the previous entry's colour.
		if (list.get(position).isHasSeen()) {
			viewHolder.title_tv.setTextColor(mContext.getResources().getColor(R.color.item_content));
		} else {
			viewHolder.title_tv.setTextColor(mContext.getResources().getColor(R.color.item_title));
		}
		viewHolder.content_tv.setText(list.get(position).getDescription());
		// Clearing first keeps a recycled row from showing the previous entry's picture while the
		// new one loads.
		viewHolder.icon_iv.setImageDrawable(null);
		imageLoader.displayImage(list.get(position).getLitPic(), viewHolder.icon_iv, options);
		return convertView;
	}

	// 将所有的view添加到一个类中
	public final class StrategyHolder {
		/**
		 * Filled once per inflated row and reused for as long as that row is recycled.
		 */
		public TextView title_tv;
		public TextView content_tv;
		public ImageView icon_iv;
	}

}
