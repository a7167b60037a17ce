/*
 * Shows a paged news list under a rotating banner, both filled from one JSON format. onCreate
 * loads the cached page-1 JSON, and initListView renders it or, if there is none, asks for page 1.
 * getJsonData sends one request at a time through BaseFragment, and onResponse hands the JSON to
 * updataListView, which replaces or appends items and refills the banner through initSliding. The
 * page field carries the next page to request from updataListView to the pull-up handler.
 * initSliding starts a background thread that advances the banner every 3 seconds through a
 * Handler, and onDestroyView stops it.
 */
package com.a07073.mobile.blswz.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a07073.mobile.blswz.MainActivity;
import com.a07073.mobile.blswz.R;
import com.a07073.mobile.blswz.activity.StrategyDetailActivity;
import com.a07073.mobile.blswz.activity.VideoActivity;
import com.a07073.mobile.blswz.adapter.SlideAdapter;
import com.a07073.mobile.blswz.adapter.StrategyAdapter;
import com.a07073.mobile.blswz.db.GonglueImpl;
import com.a07073.mobile.blswz.entity.Page;
import com.a07073.mobile.blswz.entity.SlidePicModel;
import com.a07073.mobile.blswz.entity.Strategy;
import com.a07073.mobile.blswz.reolve.ReolveStrategy;
import com.a07073.mobile.blswz.utils.PreferencesUtils;
import com.a07073.mobile.blswz.webdata.ConstantsWeb;
import com.a07073.mobile.lib.widget.SlideViewPager;
import com.a07073.mobile.lib.widget.SlideViewPager.OnSingleTouchListener;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsFregment extends BaseFragment{
	
	private StrategyAdapter mAdapter;
	private PullToRefreshListView mListView;
	private RelativeLayout sliding_rl;
	/**
	 * True from a request until onResponse or onErrorResponse clears it; while it is set,
	 * getJsonData only shows a toast, so repeated pulls cannot stack requests.
	 */
	private boolean isGettingData = false;
	/**
	 * Cached page-1 JSON read in onCreate; when it is non-empty, initListView renders it instead
	 * of requesting page 1.
	 */
	private String data;

	/**
	 * The same list instance is given to SlideAdapter, so it is cleared and refilled rather than
	 * replaced.
	 */
	private List<SlidePicModel> listSlide = new ArrayList<SlidePicModel>();
	/**
	 * Backs StrategyAdapter; click positions index it with an offset of two.
	 */
	private List<Strategy> mList = new ArrayList<Strategy>();
	private final int what = ConstantsWeb.NEWS_LIST;

	/**
	 * Banner position, not list page: the ticker thread, its Handler, onPageSelected and the tap
	 * listener all share it, and they take it modulo the slide count.
	 */
	private int currentPage = 0;
	/**
	 * Whether this view's banner is built; onDestroyView clears it so that a new view rebuilds the
	 * banner.
	 */
	private boolean hasSliding = false;

	/**
	 * One dot per slide; null until the first initSliding.
	 */
	private ImageView[] imageViews = null;
	private ViewGroup vg = null;
	private Thread slideThread;

	private LinearLayout refresh_data_ll,getting_data_ll;
	
	private GonglueImpl gonglueDao;
	public NewsFregment() {
		super();
		gonglueDao = GonglueImpl.getGonglueImpl(mContext);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		data = PreferencesUtils.getPreferences(mContext, "NewsJson");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		
		View ll = inflater.inflate(R.layout.pull_list, container, false);
		refresh_data_ll = (LinearLayout) ll.findViewById(R.id.refresh_data_ll);
		getting_data_ll = (LinearLayout) ll.findViewById(R.id.getting_data_ll);
		// The retry button on the error panel swaps to the loading panel and requests page 1
		// again.
		Button click_loading_btn = (Button) refresh_data_ll.findViewById(R.id.click_loading_btn);
		click_loading_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				jlog.e("点击");
				refresh_data_ll.setVisibility(View.GONE);
				getting_data_ll.setVisibility(View.VISIBLE);
				getJsonData(1);
			}
		});
		initListView(ll);
		return ll;
	}

	void initListView(View ll) {
		// The adapter and mList outlive the view, so a recreated view reuses them and keeps the
		// items already loaded.
		if (mAdapter == null) {
			if (mList == null) {
				mList = new ArrayList<Strategy>();
			} 
			mAdapter = new StrategyAdapter(mContext, imageLoader, mList,null);
		}
		mListView = (PullToRefreshListView) ll.findViewById(R.id.def_pull_lv);
		// Pulling stays off until updataListView learns the page total and picks a mode.
		mListView.setMode(Mode.DISABLED); // 设置刷新模式图
		mListView.setOnRefreshListener(new MyOnRefreshListener());
		sliding_rl = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.sliding_advertisement, null);
		// The banner is a non-selectable header row.
		mListView.getRefreshableView().addHeaderView(sliding_rl, null, false);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 0 and 1 are header rows, the banner among them, so list item n sits at
				// position n+2; taps on the headers are ignored.
				if (position - 2 >= 0) {
					Intent intent = new Intent();
					// Items with isvideo 1 open VideoActivity and all others open
					// StrategyDetailActivity; both get the item's id as extra "id".
					if(mList.get(position - 2).getIsvideo() == 1){
						intent.setClass(mContext, VideoActivity.class);
					}else{
						intent.setClass(mContext, StrategyDetailActivity.class);
					}
					// Marking the item seen and storing it in gonglueDao lets updataListView mark
					// it seen again after a reload; the notify redraws the row.
					mList.get(position - 2).setHasSeen(true);
				
					gonglueDao.insert(mList.get(position - 2));
					mAdapter.notifyDataSetChanged();
					intent.putExtra("id", mList.get(position - 2).getId());
					startActivity(intent);
				}

			}
		});
		// Cached JSON renders at once without a request; a pull-down fetches fresh data
		// afterwards.
		if (data != null && !data.equals("")) {
			updataListView(data);
		} else {
			getJsonData(1);
		}
	}

	void getJsonData(int page) {
		jlog.i("获取数据");
		if (isGettingData) {
			Toast.makeText(mContext, "正在获取数据，请稍后", Toast.LENGTH_SHORT).show();
		} else {
			// this.page holds the page asked for; for pages after 1, updataListView reads it to
			// decide whether more pages remain.
			isGettingData = true;
			this.page = page;
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("page", "" + page);
			jlog.e("新闻what:"+what);
			super.getJsonData(what, params);
		}
	}

	@Override
	public void onResponse(String json) {
		jlog.i("获取成功");
		isGettingData = false;
		updataListView(json);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		jlog.i("获取失败");
		isGettingData = false;
		// Stops any pull spinner; the retry panel shows only when nothing is listed, otherwise the
		// old items stay visible.
		mListView.onRefreshComplete();
		if(mList != null && mList.size() > 0){
			refresh_data_ll.setVisibility(View.GONE);
			getting_data_ll.setVisibility(View.GONE);
		}else{
			refresh_data_ll.setVisibility(View.VISIBLE);
			getting_data_ll.setVisibility(View.GONE);
		}
	}

	@Override
	public void changePage2Refresh(boolean isListRefresh) {
	}

	/**
	 * The banner's rotation ends with its view; the next view builds its banner anew.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (slideThread != null) {
			slideThread.interrupt();
		}
		hasSliding = false;
	}

	/**
	 * Page 1 replaces the list, caches the JSON under "NewsJson" and refills the banner; later
	 * pages append. Null or empty JSON only shows a toast, and a parse with no items changes
	 * nothing.
	 */
	private void updataListView(String json) {
		jlog.e("updataListView");
		mListView.onRefreshComplete();
		if (json != null && !"".equals(json)) {
			Page<Strategy, SlidePicModel> strategyGroup = new ReolveStrategy().reolve(mContext, json, 1);
			if (strategyGroup != null) {
				List<Strategy> newList = strategyGroup.getmList();
				if (newList != null && newList.size() > 0) {
					getting_data_ll.setVisibility(View.GONE);
					refresh_data_ll.setVisibility(View.GONE);
					// Page is set to 1 explicitly because cached JSON reaches this point without
					// getJsonData having set it.
					if (strategyGroup.getPage() == 1) {
						page = 1;
						PreferencesUtils.setPreferences(mContext, "NewsJson", json);
						mList.clear();
						// 设置轮播
						if (strategyGroup.getvList() != null && strategyGroup.getvList().size() > 0) {
							List<SlidePicModel> slidePicModels = strategyGroup.getvList();
							listSlide.clear();
							listSlide.addAll(slidePicModels);
							initSliding(mListView);
						}
					}
					// Afterwards page is the next page to load. With a total of 3: page 1 leaves
					// page at 2 and enables both pulls; the pull-up asks for 2, which leaves 3;
					// page 3 meets 3 <= 3 and leaves only pull-down.
					if (strategyGroup.getPageTotal() <= page) {
						// 如果数据获取完毕，则只可以下拉刷新
						mListView.setMode(Mode.PULL_FROM_START);
					} else {
						mListView.setMode(Mode.BOTH);
						page = page + 1;
					}
					// Items are appended after the clear above, so page 1 replaces the list and
					// later pages extend it.
					mList.addAll(newList);
					List<Strategy> listDB = gonglueDao.selectAll();
					if(listDB == null){
						listDB = new ArrayList<Strategy>();
					}else{
						jlog.e("listDB:"+listDB);
					}
					
					// Seen flags come from the items stored in gonglueDao, matched through the
					// list's contains and so through Strategy's equals; every item in mList is
					// checked, not only the new ones.
					for(Strategy s:mList){
						if(listDB.contains(s)){
							s.setHasSeen(true);
						}
					}
					mAdapter.notifyDataSetChanged();
					
				}
			}
		} else {
			// 无数据时提示网络连接失败
			Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_SHORT).show();
			
		}
	}

	class MyOnRefreshListener implements OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The label shows the date and time of this pull in abbreviated form.
			String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
					| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			getJsonData(1);
		}
		
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// updataListView has already advanced page to the next unloaded page.
			getJsonData(page);
		}
	}

	/**
	 * The banner is built once per view. Later page-1 loads just refill listSlide, the same list
	 * handed to the SlideAdapter here, unless the number of slides changed: then it is built anew.
	 */
	public void initSliding(PullToRefreshListView mListView) {
		jlog.e("initSliding "+hasSliding);
		// The || short-circuits, so imageViews, which is null before the first build, is read only
		// once hasSliding is true.
		if (!hasSliding || imageViews.length != listSlide.size()) {
			hasSliding = true;
			if (mListView.getId() == R.id.def_pull_lv) {
				final SlideViewPager slideVP = (SlideViewPager) sliding_rl.findViewById(R.id.slide_vp);
				final TextView slide_title_tv = (TextView) sliding_rl.findViewById(R.id.slide_title_tv);
				RelativeLayout slide_title_bg = (RelativeLayout) sliding_rl.findViewById(R.id.slide_title_bg);
				slide_title_bg.setVisibility(View.VISIBLE);
				SlideAdapter viewPageAdapter = new SlideAdapter(mContext, listSlide, imageLoader);
				// a banner built before leaves its listener, which knows only the old dots
				slideVP.setOnPageChangeListener(null);
				slideVP.setAdapter(viewPageAdapter);
				// Starting at a multiple of the slide count puts slide 0 first and far from
				// position 0: with 4 slides, 400000 % 4 == 0.
				currentPage = listSlide.size() * 100000;
				slideVP.setCurrentItem(currentPage);

				/*
				 * 初始化图片选择点
				 */
				vg = (ViewGroup) sliding_rl.findViewById(R.id.viewGroup);
				// Old dots are dropped so that a rebuild with a different count leaves exactly one
				// dot per slide.
				vg.removeAllViews();
				imageViews = new ImageView[listSlide.size()];
				

				// 底部默认第一个标题栏
				if (listSlide.size() > 0) {
					slide_title_tv.setText(listSlide.get(0).getTitle());
				}

				for (int i = 0; i < listSlide.size(); i++) {
					ImageView imageView = new ImageView(mContext);
					LayoutParams params = new LayoutParams(15, 15);
					if (i == listSlide.size()) {
						params.setMargins(3, 0, 0, 0);
					} else {
						params.setMargins(3, 0, 3, 0);
					}
					imageView.setLayoutParams(params);
					imageViews[i] = imageView;
					// banner_icon_nor marks the current slide and banner_icon_sel marks the
					// others, both here and in onPageSelected.
					if (i == 0) {
						imageViews[i].setBackgroundResource(R.drawable.banner_icon_nor);
					} else {
						imageViews[i].setBackgroundResource(R.drawable.banner_icon_sel);
					}
					vg.addView(imageViews[i]);
				}

				// Created on the thread running initSliding, so it uses that thread's looper and
				// the page change runs there, not on the ticker thread; mPageIndex is checked
				// again because it may change while the message waits.
				final Handler handler = new Handler() {
					public void handleMessage(Message msg) {
						if (MainActivity.mPageIndex == 0) {
							slideVP.setCurrentItem(++currentPage);
						}
						super.handleMessage(msg);
					}
				};
				
				// Posts a tick every 3000 ms while MainActivity.mPageIndex is 0, until interrupted.
				// The handler ignores the message code.
				if (slideThread != null) {
					// Only one ticker runs at a time; an interrupt during sleep ends it, and an
					// interrupt arriving between sleeps makes the next sleep throw at once.
					slideThread.interrupt();
				}
				slideThread = new Thread(new Runnable() {
					@Override
					public void run() {

						while (true) {
							try {
								Thread.sleep(3000);
								if (MainActivity.mPageIndex == 0) {
									handler.sendEmptyMessage(currentPage);
								}
							} catch (InterruptedException e) {
								return;
							}
						}
					}
				});
				slideThread.start();

				slideVP.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {

						// Storing the position lets the ticker continue from a manual swipe
						// instead of jumping back.
						currentPage = position;
						for (int i = 0; i < listSlide.size(); i++) {
							// With 4 slides at position 400006, dot 2 is lit and slide 2's title
							// is shown.
							if (i == currentPage % listSlide.size()) {
								imageViews[i].setBackgroundResource(R.drawable.banner_icon_nor);
							} else {
								imageViews[i].setBackgroundResource(R.drawable.banner_icon_sel);
							}
							if (position >= 0 && position % listSlide.size() < listSlide.size()) {
								slide_title_tv.setText(listSlide.get(position % listSlide.size()).getTitle());
							}
						}

					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}

				});
				/*
				 * 点击轮播图打开对应详情
				 */
				slideVP.setOnSingleTouchListener(new OnSingleTouchListener() {

					@Override
					public void onSingleTouch() {
						Intent intent = new Intent(mContext, StrategyDetailActivity.class);
						// The tapped slide is the one at currentPage modulo the slide count; a
						// banner tap always opens StrategyDetailActivity, never VideoActivity.
						intent.putExtra("id", listSlide.get(currentPage % listSlide.size()).getId());
						startActivity(intent);
					}
				});
			}
		}
	}

}
