/*
 * Pager adapter for a full-screen picture viewer. Each page inflates pic_pager_item, shows the
 * picture's title and loads its litpic URL into a zoomable PhotoView through Universal Image
 * Loader, caching in memory and on disc. The loading listener shows a spinner while loading. On
 * success it hides the spinner and fades the image in; on failure it hides the spinner and shows a
 * system delete icon. Pages are added in instantiateItem and removed in destroyItem, and each page
 * view is its own key object.
 */
package com.a07073.mobile.blswz.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.a07073.mobile.blswz.R;
import com.a07073.mobile.blswz.entity.PictureModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PicPageAdapter extends PagerAdapter {

	private List<PictureModel> picList;
	private LayoutInflater mInflater;
	private Context context;
	ImageLoader imageLoader;

	private DisplayImageOptions options;

	public PicPageAdapter(Context context, List<PictureModel> picList,
			ImageLoader imageLoader) {
		this.context = context;
		this.picList = picList;
		mInflater = LayoutInflater.from(context);
		this.imageLoader = imageLoader;
		options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
				.build();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public View instantiateItem(ViewGroup container, int position) {
		// A new view is inflated for every page; views are not reused between positions.
		View view = mInflater.inflate(R.layout.pic_pager_item, null);
		final PhotoView image_iv = (PhotoView) view.findViewById(R.id.image_iv);
		final ProgressBar spinner = (ProgressBar) view
				.findViewById(R.id.loading);
		TextView name_tv = (TextView) view.findViewById(R.id.name_tv);
		// The tag is the picture URL with a "photo_view" suffix.
		image_iv
				.setTag(picList.get(position).getLitpic() + "photo_view");
		name_tv.setText(picList.get(position).getTitle());
		imageLoader.displayImage(picList.get(position).getLitpic(), image_iv, options,new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
							spinner.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				String message = null;
				// Turns the failure type into a log message. Types not listed leave the message
				// null.
				switch (failReason.getType()) {
				case IO_ERROR:
					
					message = "Input/Output error";
					break;
				case OUT_OF_MEMORY:
					
					message = "Out Of Memory error";
					break;

				case UNKNOWN:
					
					message = "Unknown error";
					break;
				default:
					break;
				}
				Log.i("pic_page_adapter", message);
				spinner.setVisibility(View.GONE);
				image_iv.setImageResource(android.R.drawable.ic_delete);

			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				spinner.setVisibility(View.GONE);
				// The fade_in animation is applied only after the bitmap has loaded.
				Animation anim = AnimationUtils.loadAnimation(context,
						R.anim.fade_in);
				image_iv.setAnimation(anim);
				anim.start();
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
		// The page is added at full size. The returned view is the key object that
		// isViewFromObject compares.
		container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		return view;
	}


	@Override
	public int getCount() {
		return picList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so identity is the test.
		return view == object;
	}

}
