/*
 * Shows the first picture of a fetched picture group as a cover image with its title, and a tap on
 * it opens PictureActivity. excThread marks a request in flight and asks GetNetData for page 1.
 * The result comes back as a Message to mHandler, which clears the flag and passes it to initList.
 * initList stores the parsed group in the static App.picGroup, and that same field decides whether
 * an empty reply shows the retry panel.
 */
package com.a07073.mobile.blswz.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a07073.mobile.blswz.App;
import com.a07073.mobile.blswz.R;
import com.a07073.mobile.blswz.activity.PictureActivity;
import com.a07073.mobile.blswz.entity.PictureGroup;
import com.a07073.mobile.blswz.reolve.ReolvePicList;
import com.a07073.mobile.blswz.webdata.ConstantsWeb;
import com.a07073.mobile.blswz.webdata.GetNetData;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class PictureFregment extends BaseFragment {

	private final int what = ConstantsWeb.PICTURE_LIST;
	private Context mContext;
	/**
	 * Never changed in this class, so every request asks for page 1.
	 */
	private int page = 1;

	ImageView picture_iv;
	TextView name_tv;

	private LinearLayout refresh_data_ll, getting_data_ll;

	public PictureFregment() {
		super();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Cleared on every reply, empty or not, so that changePage2Refresh can fetch again.
			isRefreshing = false;
			super.handleMessage(msg);
			switch (msg.what) {
			// A case label must be a constant; what qualifies because it is a final field set from
			// a constant.
			case what:
				
				initList(msg);

				break;
			}
		}
	};

	private void initList(Message msg) {
		String json = (String) msg.obj;
		if (json != null && !"".equals(json)) {
			// msg.arg1 is passed through to the parser as GetNetData set it.
			PictureGroup picGroup = new ReolvePicList().reolve(mContext, json, msg.arg1);
			if (picGroup != null && picGroup.getPicList() != null && picGroup.getPicList().size() > 0) {
				getting_data_ll.setVisibility(View.GONE);
				refresh_data_ll.setVisibility(View.GONE);
				// Kept app-wide; PictureActivity is started with no extras.
				App.picGroup = picGroup;
				String url = picGroup.getPicList().get(0).getLitpic();
				// Shows the logo as a stub while loading, caches in memory and on disk, and draws
				// through a rounded displayer with radius 0.
				DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.logo).cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(0xff424242, 0)).build();
				imageLoader.displayImage(url, picture_iv, options);
				picture_iv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, PictureActivity.class);
						startActivity(intent);
					}
				});
				name_tv.setText(picGroup.getPicList().get(0).getTitle());
			}
		} else {
			// An empty reply keeps an earlier group on screen; the retry panel shows only if no
			// group was ever loaded.
			if (App.picGroup != null && App.picGroup.getPicList() != null && App.picGroup.getPicList().size() > 0) {
				refresh_data_ll.setVisibility(View.GONE);
				getting_data_ll.setVisibility(View.GONE);
			} else {
				refresh_data_ll.setVisibility(View.VISIBLE);
				getting_data_ll.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View ll = inflater.inflate(R.layout.pic_fregment, container, false);

		picture_iv = (ImageView) ll.findViewById(R.id.picture_iv);
		name_tv = (TextView) ll.findViewById(R.id.name_tv);
		refresh_data_ll = (LinearLayout) ll.findViewById(R.id.refresh_data_ll);
		getting_data_ll = (LinearLayout) ll.findViewById(R.id.getting_data_ll);
		Button click_loading_btn = (Button) refresh_data_ll.findViewById(R.id.click_loading_btn);
		click_loading_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				jlog.e("点击");
				refresh_data_ll.setVisibility(View.GONE);
				getting_data_ll.setVisibility(View.VISIBLE);
				excThread();
			}
		});
		// Each new view fetches again, even when App.picGroup already holds data.
		excThread();

		return ll;
	}

	public void excThread() {
		isRefreshing = true;
		GetNetData.getData(mContext, mHandler, what, page, null);
	}

	@Override
	public void changePage2Refresh(boolean isListRefresh) {
		// Skipped while a request is in flight; page is always 1 in this class, so only
		// isRefreshing decides.
		if(!isRefreshing && page == 1){
			excThread();
		}
	}

	/**
	 * Replies arrive through mHandler, not through these callbacks.
	 */
	@Override
	public void onResponse(String json) {
		
	}
		

	@Override
	public void onErrorResponse(VolleyError error) {

	}
}
