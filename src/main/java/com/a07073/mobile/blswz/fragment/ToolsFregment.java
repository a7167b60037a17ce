/*
 * Shows a grid of tools fetched in a single request, and a tap on a tool opens ToolDetailActivity
 * with the tool's data_url as extra "url". excThread marks a request in flight and calls
 * GetNetData with page -1. The reply comes back as a Message to mHandler, which clears the flag
 * and passes it to updataListView. The grid's items live in mList: each non-empty parse replaces
 * it, and changePage2Refresh checks it to decide whether to fetch again.
 */
package com.a07073.mobile.blswz.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.a07073.mobile.blswz.R;
import com.a07073.mobile.blswz.activity.ToolDetailActivity;
import com.a07073.mobile.blswz.adapter.ToolsAdapter;
import com.a07073.mobile.blswz.entity.Tools;
import com.a07073.mobile.blswz.reolve.ReolveToolsList;
import com.a07073.mobile.blswz.webdata.ConstantsWeb;
import com.a07073.mobile.blswz.webdata.GetNetData;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public class ToolsFregment extends BaseFragment {
	
	private final int what = ConstantsWeb.TOOLS_LIST;
	private Context mContext;

	private ToolsAdapter mAdapter;
	/**
	 * Backs ToolsAdapter and outlives the view, so a recreated view shows the tools loaded last.
	 */
	private List<Tools> mList = new ArrayList<Tools>();
	private GridView mGridView;

	private LinearLayout refresh_data_ll, getting_data_ll;

	/**
	 * Passed to GetNetData as is; this class never changes it.
	 */
	private int page = -1;

	public ToolsFregment() {
		super();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Cleared on every reply, empty or not.
			isRefreshing = false;
			super.handleMessage(msg);
			switch (msg.what) {

			case what:
				updataListView(msg);
				break;
			}
		}
	};

	private void updataListView(Message msg) {
		String json = (String) msg.obj;
		if (json != null && !"".equals(json)){
			// The panels hide as soon as JSON arrives, before parsing; a parse with no tools keeps
			// the old list.
			getting_data_ll.setVisibility(View.GONE);
			refresh_data_ll.setVisibility(View.GONE);
			List<Tools> newList = new ReolveToolsList().reolve(mContext, json);
			if (newList != null && newList.size() > 0) {
				mList.clear();
				mList.addAll(newList);
				mAdapter.notifyDataSetChanged();
			}
		} else {
			// On an empty reply the old tools stay; the retry panel shows only when none were
			// loaded.
			if(mList != null && mList.size() > 0){
				refresh_data_ll.setVisibility(View.GONE);
				getting_data_ll.setVisibility(View.GONE);
			}else{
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
		View ll = inflater.inflate(R.layout.tools_fregment, container, false);

		mGridView = (GridView) ll.findViewById(R.id.def_gv);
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
		
		// The adapter is built once with the first view's grid and then reused.
		if (mAdapter == null) {
			mAdapter = new ToolsAdapter(mContext, imageLoader, mList,mGridView);
		}
		if (mGridView != null) {
			mGridView.setAdapter(mAdapter);
			mGridView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Ignores taps on positions with no tool behind them.
					if (position < mList.size()) {
						Intent intent = new Intent(mContext, ToolDetailActivity.class);
						intent.putExtra("url", mList.get(position).getData_url());
						startActivity(intent);
					}
				}
			});
			
			// The fetch runs only when the grid was found in the layout.
			excThread();
		}

		return ll;
	}
	
	public void excThread(){
		isRefreshing = true;
		GetNetData.getData(mContext, mHandler, what, page, null);
	}

	@Override
	public void changePage2Refresh(boolean isListRefresh) {
		// Refetches only when idle and when nothing has loaded yet, so switching to this page
		// after a successful load makes no request.
		if(!isRefreshing && mList != null && mList.size() == 0){
			excThread();
		}

	}

	@Override
	public void onResponse(String json) {

	}

	@Override
	public void onErrorResponse(VolleyError error) {

	}
}
