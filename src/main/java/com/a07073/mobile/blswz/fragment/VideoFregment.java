/*
 * Shows a tabbed, expandable list of video groups. A request sent through GetNetData comes back as
 * a JSON string on mHandler, which clears isRefreshing and passes the string to updataListView.
 * That method parses it with ReolveVideoList, keeps the top-level groups in mList, copies one
 * group's lists into videoLists, and adds a clickable title label for each group to the horizontal
 * strip. videoLists is the list the adapter was built on, so each tab switch refills it in place
 * and notifies the adapter. isRefreshing stops a second request from starting while one is
 * pending.
 */
package com.a07073.mobile.blswz.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.a07073.mobile.blswz.R;
import com.a07073.mobile.blswz.adapter.VideoAdapter;
import com.a07073.mobile.blswz.entity.VedioModel;
import com.a07073.mobile.blswz.entity.VideoList;
import com.a07073.mobile.blswz.reolve.ReolveVideoList;
import com.a07073.mobile.blswz.webdata.ConstantsWeb;
import com.a07073.mobile.blswz.webdata.GetNetData;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public class VideoFregment extends BaseFragment {

	private Context mContext;

	private LinearLayout linear;
	private HorizontalScrollView buttom_hsv;
	private ExpandableListView mListView;
	private VideoAdapter mAdapter;
	private LinearLayout refresh_data_ll;
	private LinearLayout getting_data_ll;

	/**
	 * Position of the currently expanded group, or -1 before any group has been expanded; it lets
	 * the expand listener collapse the previous group so only one stays open.
	 */
	private int current_onclick = -1;
	/**
	 * Message code passed to GetNetData and matched by the what case in the handler.
	 */
	private final int what = ConstantsWeb.VEDIO_LIST;

	private List<VedioModel> mList = new ArrayList<VedioModel>();

	/**
	 * The adapter holds this exact list, so it is only cleared and refilled; assigning a new list
	 * would leave the adapter showing the old contents.
	 */
	private List<VideoList> videoLists = new ArrayList<VideoList>();
	private int page = 1;

	/**
	 * Created without a Looper argument, so it binds to the thread that builds the fragment and
	 * runs updataListView there, where views may be changed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Cleared for every message, before the switch, so a retry can start even after an
			// empty or failed response.
			isRefreshing = false;
			switch (msg.what) {
			case what:
				updataListView(msg);
				break;
			}
		}
	};

	private void updataListView(Message msg) {
		String json = (String) msg.obj;
		// No response text: data from an earlier load stays on screen, and the retry panel appears
		// only when nothing has been loaded yet.
		if (null == json || "".equals(json)) {
			if (mList != null && mList.size() > 0) {
				refresh_data_ll.setVisibility(View.GONE);
				getting_data_ll.setVisibility(View.GONE);
			} else {
				refresh_data_ll.setVisibility(View.VISIBLE);
				getting_data_ll.setVisibility(View.GONE);
			}
		} else {
			getting_data_ll.setVisibility(View.GONE);
			refresh_data_ll.setVisibility(View.GONE);
			ReolveVideoList reolveVideoList = new ReolveVideoList();
			final List<VedioModel> newList = reolveVideoList.reolve(mContext, json);
			// an unparsable or unsuccessful response leaves the current data in place
			if (newList == null || newList.isEmpty()) {
				refresh_data_ll.setVisibility(mList.size() > 0 ? View.GONE : View.VISIBLE);
				return;
			}
			mList.clear();
			mList.addAll(newList);
			videoLists.clear();
			// With more than two groups, the third starts selected, matching the label colored at
			// i == 2. Otherwise the first group's lists are shown and its label is colored.
			if (mList.size() > 2) {
				videoLists.addAll(mList.get(2).getVideoLists());
			} else {
				videoLists.addAll(mList.get(0).getVideoLists());
			}
			mAdapter.notifyDataSetChanged();
			// The labels are kept in an array so each click handler can reset the colors of all of
			// them.
			final TextView[] tvs = new TextView[newList.size()];
			if (buttom_hsv == null || linear == null) {
				return;
			}
			for (int i = 0; i < newList.size(); i++) {
				final TextView child = new TextView(mContext);
				tvs[i] = child;
				child.setLayoutParams(new LayoutParams((int) mContext.getResources().getDimension(R.dimen.dimen_60dp),
						LayoutParams.MATCH_PARENT));
				child.setGravity(Gravity.CENTER);
				child.setText(newList.get(i).getTitle());
				final int j = i;
				// Colors the label of the group copied into videoLists above: with five groups
				// that is index 2, with two groups index 0.
				if (i == (mList.size() > 2 ? 2 : 0)) {
					child.setTextColor(mContext.getResources().getColor(R.color.item_content));
				}
				child.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						videoLists.clear();
						videoLists.addAll(mList.get(j).getVideoLists());
						mAdapter.notifyDataSetChanged();
						// Every label goes back to black before the clicked one is highlighted, so
						// exactly one label stays colored.
						for (int k = 0; k < newList.size(); k++) {
							tvs[k].setTextColor(Color.BLACK);
						}
						child.setTextColor(mContext.getResources().getColor(R.color.item_content));
					}
				});
				linear.addView(child);
				// A divider goes only between neighboring labels: three labels get two dividers.
				if (i != newList.size() - 1) {
					ImageView iv = new ImageView(mContext);
					iv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
					iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.vertical_line));
					linear.addView(iv);
				}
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
		View ll = inflater.inflate(R.layout.ex_listview, container, false);

		linear = (LinearLayout) ll.findViewById(R.id.buttom_ll);

		refresh_data_ll = (LinearLayout) ll.findViewById(R.id.refresh_data_ll);

		getting_data_ll = (LinearLayout) ll.findViewById(R.id.getting_data_ll);

		Button click_loading_btn = (Button) refresh_data_ll.findViewById(R.id.click_loading_btn);
		click_loading_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				jlog.e("点击");
				refresh_data_ll.setVisibility(View.GONE);
				getting_data_ll.setVisibility(View.VISIBLE);
				excThread();
			}
		});

		buttom_hsv = (HorizontalScrollView) ll.findViewById(R.id.buttom_hsv);

		mListView = (ExpandableListView) ll.findViewById(R.id.def_elv);
		// Keeps the existing adapter when the view is recreated, so it stays bound to the same
		// videoLists.
		if (null == mAdapter) {
			mAdapter = new VideoAdapter(mContext, imageLoader, videoLists);
		}
		mListView.setAdapter(mAdapter);
		mListView.setGroupIndicator(null);
		mListView.setOnGroupExpandListener(new OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				if (current_onclick != groupPosition) {
					// The stored position may come from a tab with more groups than the current
					// one, so it is collapsed only while still in range.
					if (current_onclick >= 0 && current_onclick < videoLists.size()) {
						mListView.collapseGroup(current_onclick);
					}
					current_onclick = groupPosition;
					Log.e("groupPosition", "groupPosition：" + groupPosition);
				}
			}
		});

		excThread();

		return ll;
	}

	public void excThread() {
		// A request is already pending, so only a toast is shown and no second call is made.
		if (isRefreshing) {
			Toast.makeText(mContext, "正在获取数据，请稍后", Toast.LENGTH_SHORT).show();
		} else {
			isRefreshing = true;
			GetNetData.getData(mContext, mHandler, what, page, null);
		}

	}

	@Override
	public void onResponse(String response) {

	}

	@Override
	public void onErrorResponse(VolleyError error) {

	}

	@Override
	public void changePage2Refresh(boolean isListRefresh) {
		if (!isRefreshing) {
			// Loads only when nothing has been loaded yet, so coming back to this page does not
			// fetch data that is already shown.
			if ((page == 1 && null != mList && mList.size() == 0)) {
				excThread();
			}
		}
	}
}
