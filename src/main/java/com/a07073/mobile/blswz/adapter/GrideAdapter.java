/*
 * Grid adapter that shows each VideoList2 entry as underlined text made from its version plus a
 * fixed suffix. The constructor keeps only an inflater and the list; the image loader and grid
 * view it receives are not stored. Rows reuse convertView and inflate a layout only when none is
 * given.
 */
package com.a07073.mobile.blswz.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.a07073.mobile.blswz.R;
import com.a07073.mobile.blswz.entity.VideoList2;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GrideAdapter extends BaseAdapter {
	String TAG = "GrideAdapter";
	private List<VideoList2> videoList2s;
	private LayoutInflater inflater;

	public GrideAdapter(Context context, ImageLoader imageLoader,
			GridView gridView, List<VideoList2> videoList2s) {
		inflater = LayoutInflater.from(context);
		this.videoList2s = videoList2s;

	}

	@Override
	public int getCount() {
		return videoList2s.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the model, so callers must index the list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.video_child_grid_item,
					null);
		}
		TextView video_grid_item_tv = (TextView) convertView
				.findViewById(R.id.video_grid_item_tv);
		// setFlags replaces the paint's whole flag set with the underline flag. It runs on every
		// bind because recycled views pass through here as well.
		video_grid_item_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		video_grid_item_tv.setText(videoList2s.get(position).getVer()
				+ "攻略");
		return convertView;
	}

}
