/*
 * Shows a list of VideoList as expandable groups. Each group is headed by its title and holds
 * exactly one child, a three-column GridView of that group's VideoList2 items. getChildView binds
 * a new grid adapter and click listener on every call. Taps go through onLineClick, which
 * subclasses override to change what opens; here a tap starts VideoActivity with the item's id.
 */
package com.a07073.mobile.blswz.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.a07073.mobile.blswz.R;
import com.a07073.mobile.blswz.activity.VideoActivity;
import com.a07073.mobile.blswz.entity.VideoList;
import com.a07073.mobile.blswz.entity.VideoList2;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 视频等级列表：每个等级一组，组内是一个显示全部条目的网格
 */
public class VideoAdapter extends BaseExpandableListAdapter {
	protected Context context;
	private ImageLoader imageLoader;
	private List<VideoList> list;
	private LayoutInflater inflater;

	public VideoAdapter(Context context, ImageLoader imageLoader, List<VideoList> list) {
		this.context = context;
		this.imageLoader = imageLoader;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Always 1, because one grid holds every entry of the group.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the group's whole entry list for any childPosition.
		return list.get(groupPosition).getList2s();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.video_group_item, null);
		}
		((TextView) convertView).setText(list.get(groupPosition).getTitle());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		// Only grids are ever returned as child views, so a recycled convertView can be cast back.
		GridView gridView = (GridView) convertView;
		if (gridView == null) {
			// 网格放在列表里，按全部内容测量高度，所有条目都可见
			gridView = new GridView(context) {
				@Override
				protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
					// MeasureSpec keeps its mode in the top two bits. Integer.MAX_VALUE >> 2 is
					// the largest size that fits, so AT_MOST lets the grid grow to the full height
					// of its rows instead of scrolling inside the list.
					super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
							MeasureSpec.AT_MOST));
				}
			};
			// Three columns, so for example 7 entries make 3 rows.
			gridView.setNumColumns(3);
		}
		// Final so the click listener reads this group's entries, even when the grid is recycled
		// from another group.
		final List<VideoList2> lines = list.get(groupPosition).getList2s();
		gridView.setAdapter(new GrideAdapter(context, imageLoader, gridView, lines));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onLineClick(lines.get(position));
			}
		});
		return gridView;
	}

	/**
	 * 点击网格条目：打开该视频
	 */
	protected void onLineClick(VideoList2 line) {
		Intent intent = new Intent(context, VideoActivity.class);
		intent.putExtra("id", line.getId());
		context.startActivity(intent);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Must be true for the grid's item clicks to reach onLineClick.
		return true;
	}
}
