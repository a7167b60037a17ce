/*
 * Shows a pull-to-refresh list of strategy entries with an auto-advancing picture carousel as the
 * list's header. Pulling down requests page 1 and pulling up requests the inherited page counter.
 * onResponse passes each reply to updataListView, which parses it with ReolveStrategy, replaces or
 * appends rows, rebuilds the carousel on page-1 replies and advances page. initSliding builds the
 * carousel from listSlide and starts a background ticker that moves it every 3 seconds through a
 * Handler; onDestroyView interrupts that ticker. Tapping a row or a slide opens a detail screen
 * with the entry id.
 */
package com.a07073.mobile.blswz.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a07073.mobile.blswz.R;
import com.a07073.mobile.blswz.activity.StrategyDetailActivity;
import com.a07073.mobile.blswz.activity.VideoActivity;
import com.a07073.mobile.blswz.adapter.SlideAdapter;
import com.a07073.mobile.blswz.adapter.StrategyAdapter;
import com.a07073.mobile.blswz.entity.Page;
import com.a07073.mobile.blswz.entity.SlidePicModel;
import com.a07073.mobile.blswz.entity.Strategy;
import com.a07073.mobile.blswz.reolve.ReolveStrategy;
import com.a07073.mobile.blswz.webdata.ConstantsWeb;
import com.a07073.mobile.lib.widget.SlideViewPager;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TestFregment extends BaseFragment  {

	// 轮播图器
	private RelativeLayout sliding_rl;
	String TAG="TestFregment";
	private ViewGroup vg = null;// 滑动图片的下标
	/**
	 * The page listener on the UI thread and the ticker thread both write this index, and volatile
	 * makes each write visible to the other thread.
	 */
	private volatile int currentPage=0;// 当前滑到第几张
	private ImageView[] imageViews = null;// 滑动点图标
	/**
	 * The running carousel ticker; initSliding interrupts the old one before starting a new one.
	 */
	private Thread slideThread;
	/**
	 * Backing list of the carousel adapter; updataListView clears and refills this same list in
	 * place.
	 */
	private List<SlidePicModel> listSlide = new ArrayList<SlidePicModel>();
	
	private PullToRefreshListView mListView;
	private StrategyAdapter mAdapter;

	/**
	 * Rows shown by mAdapter; page-1 replies clear it and later pages are appended.
	 */
	private List<Strategy> mList = new ArrayList<Strategy>();
	/**
	 * Request code sent with every list request.
	 */
	private final int what=ConstantsWeb.STRATEGY_LIST;
	public TestFregment() {
		super();
	}
	/**
	 * 用已有的json数据初始化列表
	 * @param data
	 */
	public TestFregment(String data) {
		super();
		// Parses preloaded json as page 1; only a non-empty row list is kept, and only then is
		// page advanced once and the slides taken over.
		Page<Strategy, SlidePicModel> strategyGroup = new ReolveStrategy().reolve(mContext, data, 1);
		if (strategyGroup != null) {
			List<Strategy> newList = strategyGroup.getmList();
			if (newList != null && newList.size() > 0) {
				mList = newList;
				page++;
				listSlide = strategyGroup.getvList();
			}
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
			View ll = inflater.inflate(R.layout.pull_list, container, false);

			mListView = (PullToRefreshListView) ll.findViewById(R.id.def_pull_lv);
			
			// The adapter is reused when the view is recreated, so rows already in mList show
			// again.
			if (mAdapter == null) {
				
				mAdapter = new StrategyAdapter(mContext, imageLoader, mList, null);
			}
			
			// BOTH allows pull-down to reload and pull-up to load more; updataListView narrows
			// this to PULL_FROM_START once the last page is in.
			mListView.setMode(PullToRefreshBase.Mode.BOTH);
			
			mListView.setOnRefreshListener(new MyOnRefreshListener(mListView));

			/** 轮播图特效 **/
			sliding_rl = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.sliding_advertisement, null);
			// The header is added before setAdapter, which older ListView versions require;
			// isSelectable false keeps the carousel row from firing item clicks.
			mListView.getRefreshableView().addHeaderView(sliding_rl, null, false);
			mListView.setAdapter(mAdapter);
			
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Log.e(TAG, "position:"+position);
					// position also counts header rows, sliding_rl among them; positions below 2
					// are skipped, and position 2 is mList index 0.
					if (position - 2 >= 0) {
						Intent intent = new Intent();
						// Entries with isvideo == 1 open VideoActivity and all others open
						// StrategyDetailActivity; both receive the entry id as the "id" extra.
						if (mList.get(position - 2).getIsvideo() == 1) {

							intent.setClass(mContext, VideoActivity.class);
						} else {
							intent.setClass(mContext, StrategyDetailActivity.class);
						}
						intent.putExtra("id", mList.get(position - 2).getId());

						TestFregment.this.startActivity(intent);
					}

				}
			});
			
			// Builds the carousel from whatever listSlide holds at this point.
			initSliding(mListView);
		return ll;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e(TAG, "onCreate:" );
		
	}
	

	/** 获取json数据 **/
	void getJsonData(int page) {
		HashMap<String, String> params = new HashMap<String, String>();
		// The page number is sent as a string under "page".
		params.put("page", page+"");
		
		getJsonData(what,params);
	}

	@Override
	public void onResponse(String json) {
		Log.i(TAG, "onResponse g0:"+json);
		Log.e(TAG, "onResponse g0:"+(System.currentTimeMillis() - time));
		
		updataListView(json);
		
	}

	@Override
	public void changePage2Refresh(boolean isListRefresh) {
		
	}

	/** 轮播线程随视图结束 **/
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the ticker so it no longer posts slide changes for a view that is gone.
		if (slideThread != null) {
			slideThread.interrupt();
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Log.i(TAG, "onErrorResponse g0:"+error);
		Log.e(TAG, "onErrorResponse g0:"+(System.currentTimeMillis() - time));
		// Ends the spinner so the list can be pulled again after a failed request.
		mListView.onRefreshComplete();
	}

	/**跟新界面**/
	private void updataListView(String json) {
		// This runs first so the spinner stops even when the reply is empty or cannot be parsed.
		mListView.onRefreshComplete();

		if (json != null && !"".equals(json)) {
			Page<Strategy, SlidePicModel> strategyGroup = new ReolveStrategy().reolve(mContext, json, 1);
			if (strategyGroup != null) {
				List<Strategy> newList = strategyGroup.getmList();
				// An empty row list changes nothing: page, mode and rows stay as they were.
				if (newList != null && newList.size() > 0) {

					// A page-1 reply starts over: the counter is reset, rows are cleared, pull-up
					// is re-enabled and, when slides come with the reply, the carousel is rebuilt
					// on them.
					if (strategyGroup.getPage() == 1) {
						page=1;
						mList.clear();
						mListView.setMode(PullToRefreshBase.Mode.BOTH);
						if (strategyGroup.getvList() != null) {
							List<SlidePicModel> slidePicModels = strategyGroup.getvList();
							listSlide.clear();
							listSlide.addAll(slidePicModels);
							
							initSliding(mListView);
						}
						
					}
					//当获取到的page等于总页数时，禁止刷新
					if (strategyGroup.getPageTotal()<=page) {
						// Here page is the page just loaded; with 3 pages in total, the reply for
						// page 3 gives 3 <= 3, so page stays at 3 and only pull-down remains.
						mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}else {
						// Otherwise page becomes the next page to request, so a page-1 reply with
						// 3 pages in total leaves page at 2.
						page++;
					}
					
					mList.addAll(newList);
					
					mAdapter.notifyDataSetChanged();
				}
			}
		} else {
			Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_SHORT).show();
		}
	}
	class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

		public MyOnRefreshListener(PullToRefreshListView ptflv) {
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-down stamps the current date and time as the last-updated label and always
			// reloads page 1.
			String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			// 显示最后更新的时间
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			getJsonData(1);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			// After the last reply, page already holds the next page to fetch.
			getJsonData(page);
		}

	}
	/** 轮播特效 **/
	public void initSliding(final PullToRefreshListView mListView) {
		// Only the list whose id is def_pull_lv gets a carousel.
		if (mListView.getId() == R.id.def_pull_lv) {
			
			
			/** 轮播图特效 **/
			SlideViewPager slideVP = (SlideViewPager) sliding_rl.findViewById(R.id.slide_vp);
			final TextView slide_title_tv = (TextView) sliding_rl.findViewById(R.id.slide_title_tv);
			
			// Each call creates a new adapter over the shared listSlide, so the pager shows its
			// current contents.
			SlideAdapter viewPageAdapter = new SlideAdapter(mContext, listSlide, imageLoader);
			slideVP.setAdapter(viewPageAdapter);
			// 监听滑动页的切换
			slideVP.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					currentPage = position;
					for (int i = 0; i < listSlide.size(); i++) {
						// The selected dot gets banner_icon_nor and the rest get banner_icon_sel,
						// the same pairing used when the dots are first built.
						if (i == position) {
							imageViews[i].setBackgroundResource(R.drawable.banner_icon_nor);
						} else {
							imageViews[i].setBackgroundResource(R.drawable.banner_icon_sel);
						}
						if (position < 0 || position >= listSlide.size()) {

						} else {
							slide_title_tv.setText(listSlide.get(position).getTitle());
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

			slideVP.setOnSingleTouchListener(new SlideViewPager.OnSingleTouchListener() {

				/** 点击图片跳转activity **/
				@Override
				public void onSingleTouch() {
					Log.i(TAG, "onClick id:"+currentPage);
					// Ignores taps while currentPage is past the end of listSlide; with no slides,
					// index 0 already returns here.
					if (currentPage >= listSlide.size()) {
						return;
					}
					Intent intent = new Intent(mContext, StrategyDetailActivity.class);
					intent.putExtra("id", listSlide.get(currentPage).getId());
					mContext.startActivity(intent);
					
				}
			});

			// 滑动点
			vg = (ViewGroup) sliding_rl.findViewById(R.id.viewGroup);
			// Old dots are removed so a rebuild shows exactly one dot per current slide.
			vg.removeAllViews();
			imageViews = new ImageView[listSlide.size()];
			for (int i = 0; i < listSlide.size(); i++) {
				ImageView imageView = new ImageView(mContext);
				// Each dot is 15 by 15 pixels with 3 pixels on either side; the last dot has no
				// right margin.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
				if (i == listSlide.size() - 1)
					params.setMargins(3, 0, 0, 0);
				else
					params.setMargins(3, 0, 3, 0);
				imageView.setLayoutParams(params);
				imageViews[i] = imageView;
				if (i == 0) {
					imageViews[i].setBackgroundResource(R.drawable.banner_icon_nor);
				} else {
					imageViews[i].setBackgroundResource(R.drawable.banner_icon_sel);
				}
				vg.addView(imageViews[i]);
			}
			// The Handler is bound to the calling thread's looper, so setCurrentItem runs on that
			// thread; the ticker passes the target index as the message's what.
			Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					slideVP.setCurrentItem(msg.what);
					super.handleMessage(msg);
				};
			};

			/* 轮播动画, until interrupted */
			if (slideThread != null) {
				// Stops the previous ticker so that after a rebuild only one ticker advances the
				// pager.
				slideThread.interrupt();
			}
			slideThread = new Thread(new Runnable() {

				@Override
				public void run() {
					while (true) {
						try {
							// Every 3000 ms the index moves on and wraps: with 3 slides, 2 becomes
							// 3, which exceeds 2, so 0 is sent; with no slides the bound is -1 and
							// 0 is sent each time.
							Thread.sleep(3000);
							currentPage++;
							if (currentPage > listSlide.size()-1) {
								currentPage = 0;
							}
							handler.sendEmptyMessage(currentPage);
						} catch (InterruptedException e) {
							// An interrupt, arriving during or before a sleep, is the only way
							// this loop ends.
							return;
						}
					}

				}
			});
			slideThread.start();
		}
	}
}
