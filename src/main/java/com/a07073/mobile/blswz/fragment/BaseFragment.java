/*
 * Abstract base for fragments that fetch string data with Volley and show images with a shared
 * ImageLoader. onCreate keeps the application context, builds the image display options and
 * records the request time. getJsonData then sends a POST to the URL mapped from an id, using the
 * given map as form parameters. Responses and errors come back to the fragment itself as listener,
 * so subclasses must implement both callbacks and changePage2Refresh. All subclasses share one
 * lazily created request queue.
 */
package com.a07073.mobile.blswz.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.a07073.mobile.blswz.R;
import com.a07073.mobile.blswz.utils.Logger;
import com.a07073.mobile.blswz.webdata.ConstantsWeb;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseFragment extends Fragment implements Response.Listener<String>, Response.ErrorListener {

	protected Context mContext;
	protected DisplayImageOptions options;
	/**
	 * Boxed Boolean defaulting to false; subclasses use it as the refresh state.
	 */
	protected Boolean isRefreshing = false;
	public Logger jlog = Logger.jLog();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Page counter; changePage2Refresh lets each subclass reset it when a refresh starts.
	 */
	protected int page = 1;
	protected long time = 0;
	/** One queue, and so one set of dispatcher threads, for all fragments' requests */
	private static RequestQueue queue;

	/**
	 * 刷新时访问，不同的fragment需要刷新时从第一页开始加载数据
	 */
	public abstract void changePage2Refresh(boolean isRefreshStart);

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application context outlives the activity, so the static queue built from it holds
		// no activity.
		mContext = getActivity().getApplicationContext();

		// Stub logo while loading, memory and disc caching, rounded displayer with radius 0.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.logo)
				.cacheInMemory().cacheOnDisc()
				.displayer(new RoundedBitmapDisplayer(0xff424242, 0)).build();
		// 请求时间
		time = System.currentTimeMillis();
	}
	
	/**
	 * 请求数据
	 */
	protected void getJsonData(final int what, final HashMap<String, String> params) {
		String URL = ConstantsWeb.getInstance().getUrlmap().get(what);
		// Created on the first request, so getJsonData needs mContext and must follow onCreate.
		if (queue == null) {
			queue = Volley.newRequestQueue(mContext);
		}
		StringRequest postRequest = new StringRequest(Request.Method.POST, URL, this, this) {
			@Override
			protected Map<String, String> getParams() {
				// The caller's map becomes the POST form body.
				return params;
			}

		};
		queue.add(postRequest);
	}

}
