/*
 * Image banner adapter that seems to loop forever. getCount reports Integer.MAX_VALUE, and each
 * position is wrapped onto the list with a modulo, so the pictures repeat in order. Each page
 * inflates viewpage_image and loads the item's pic_url through Universal Image Loader with memory
 * and disc caching. Pages are added in instantiateItem, removed in destroyItem, and matched by
 * view identity.
 */
package com.a07073.mobile.blswz.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.a07073.mobile.blswz.R;
import com.a07073.mobile.blswz.entity.SlidePicModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class SlideAdapter extends PagerAdapter {
	String TAG = "SlideAdapter";
	private List<SlidePicModel> list;
	private LayoutInflater mInflater;
	ImageLoader imageLoader;
	private DisplayImageOptions options;

	public SlideAdapter(Context context, List<SlidePicModel> list,	ImageLoader imageLoader) {
		this.list = list;
		mInflater = LayoutInflater.from(context);
		this.imageLoader = imageLoader;
		options = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc()
				.displayer(new RoundedBitmapDisplayer(0xff424242, 0))
				.build();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public View instantiateItem(ViewGroup container, final int position) {
		final View view;
		// With an empty list nothing is added and null is returned. Otherwise the position wraps:
		// with 3 pictures, position 7 shows item 7 % 3 = 1, the second picture.
		if(list.size() !=0){
			view = mInflater.inflate(R.layout.viewpage_image, null);
			ImageView imageView = (ImageView) view
					.findViewById(R.id.viewpage_image);
			imageLoader.displayImage(
					list.get(position % list.size()).getPic_url(), imageView,
					options);
			container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					list.get(position%list.size()).getId();
					
				}
			});
			return view;
		}
		return null;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		// A huge count lets the pager scroll in either direction for practical purposes. The real
		// item is always chosen by position % list.size().
		return Integer.MAX_VALUE;
	}

}
