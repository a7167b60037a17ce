/*
 * Shows the shared picture list in App.picGroup as a swipeable pager, one picture per page, with
 * pull-to-refresh on both ends. The adapter holds the same list object that mHandler clears and
 * refills, so parsed pages show after notifyDataSetChanged without building a new adapter. Pulling
 * down asks for page 1, which replaces the list; pulling up asks for the next page, which is
 * appended. The download button saves the picture on the current page from the image loader's
 * memory cache. It never downloads the image again.
 */
package com.a07073.mobile.blswz.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.a07073.mobile.blswz.App;
import com.a07073.mobile.blswz.BaseActivity;
import com.a07073.mobile.blswz.R;
import com.a07073.mobile.blswz.adapter.PicPageAdapter;
import com.a07073.mobile.blswz.entity.PictureGroup;
import com.a07073.mobile.blswz.entity.PictureModel;
import com.a07073.mobile.blswz.reolve.ReolvePicList;
import com.a07073.mobile.blswz.utils.FileUtil;
import com.a07073.mobile.blswz.utils.MD5Util;
import com.a07073.mobile.blswz.webdata.ConstantsWeb;
import com.a07073.mobile.blswz.webdata.GetNetData;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.extras.viewpager.PullToRefreshViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.Collection;
import java.util.List;

/**
 * 图片详情页
 */
public class PictureActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2, ViewPager.OnPageChangeListener {

	/**
	 * Caption above the pager, built from the selected position plus one.
	 */
	private TextView pic_count_tv;// 显示单前下标文本

	/**
	 * Wrapper that owns the pull gestures; ivPager is the ViewPager inside it.
	 */
	private PullToRefreshViewPager mPullToRefreshViewPager;
	private ViewPager ivPager;
	private PicPageAdapter mAdapter;

	private Button back_btn; // 返回
	private Button pic_down_iv;// 下载

	String TAG = PictureActivity.class.getSimpleName();

	/** 图集 **/
	private final int what = ConstantsWeb.PICTURE_LIST;
	/**
	 * Page number of the most recent request; onPullDownToRefresh sets it to 1 and
	 * onPullUpToRefresh adds 1 to it.
	 */
	private int page = 1;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture);
		/** 下载当前 **/
		pic_down_iv = (Button) findViewById(R.id.pic_down_iv);
		// Saves the current page's picture to storage, named from the MD5 of its url, so saving
		// the same picture twice gives the same file name.
		pic_down_iv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The pager index is also the index into App.picGroup's list, because the adapter
				// is built on that list.
				int index = ivPager.getCurrentItem();
				Log.e(TAG, "  index  :" + index);
				// 获取当前数据
				List<PictureModel> list = App.picGroup.getPicList();
				Log.e(TAG, "  list.size()  :" + list.size());
				// Guards against an index past the end, for example after a pull-down has just
				// cleared the list.
				if (list.size() > index) {
					PictureModel picture = list.get(index);
					String pic = picture.getLitpic();
					Log.e(TAG, "  pic  :" + pic);
					// Each page's image view is found by its url plus "photo_view"; if that page's
					// view is not attached, nothing is saved.
					ImageView iv = (ImageView) ivPager.findViewWithTag(pic
							+ "photo_view");
					if (iv != null) {
						// The view forgets its loading key once shown, so the bitmap is found by url.
						List<Bitmap> cached = MemoryCacheUtils.findCachedBitmapsForImageUri(pic,
								imageLoader.getMemoryCache());
						// Logs every key in the memory cache, which helps when a url has no cached
						// bitmap.
						Collection<String> keys = ImageLoader.getInstance()
								.getMemoryCache().keys();
						for (String key : keys) {
							Log.e(TAG, "   key  :" + key);
						}

						// Saves only a bitmap that is already in the memory cache for this url. If
						// the image is not loaded yet, or has been evicted or recycled, nothing is
						// written and no message is shown.
						Bitmap bitmap = cached.isEmpty() ? null : cached.get(0);
						Log.e(TAG, "  bitmap:" + bitmap);
						if (null != bitmap && !bitmap.isRecycled()) {
							Log.e(TAG, "  开始保存  :");
							FileUtil.saveBitmapToSd(PictureActivity.this,
									bitmap, "" + MD5Util.MD5(pic) + ".png");
						}
					} else {
						Log.e(TAG, "  iv==null :");
					}
				}

			}
		});

		back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		mPullToRefreshViewPager = (PullToRefreshViewPager) findViewById(R.id.def_vp);
		this.ivPager = mPullToRefreshViewPager.getRefreshableView();
		pic_count_tv = (TextView) findViewById(R.id.pic_count_tv);
		// The adapter gets the shared list itself, not a copy, so later changes to App.picGroup
		// show in the pager.
		mAdapter = new PicPageAdapter(PictureActivity.this,
				App.picGroup.getPicList(), imageLoader);

		this.ivPager.setAdapter(mAdapter);

		// This activity is the listener for both pull directions; the pager also reports page
		// changes here.
		mPullToRefreshViewPager.setOnRefreshListener(this);
		// 设置滑动变化监听
		this.ivPager.setOnPageChangeListener(this);
		// 初始化
		pic_count_tv.setText("游戏截图1");
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Position 0 shows "游戏截图1", position 4 shows "游戏截图5".
		pic_count_tv.setText("游戏截图" + (position + 1));
	}

	/**
	 * 刷新
	 */
	private Handler mHandler = new Handler() {

		// Ends the pull animation before checking the reply, so an empty reply still stops the
		// spinner.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mPullToRefreshViewPager.onRefreshComplete();
			String json = (String) msg.obj;
			Log.i(TAG, "json:" + json);
			if (json != null && !"".equals(json)) {
				switch (msg.what) {
				case what:
					PictureGroup picGroup = new ReolvePicList().reolve(
							PictureActivity.this, json, msg.arg1);
					// The shared group takes the page numbers from the reply, and
					// onPullUpToRefresh checks the next page against pageTotal.
					App.picGroup.setPage(picGroup.getPage());
					App.picGroup.setPageTotal(picGroup.getPageTotal());
					// Page 1 replaces the list; a later page is appended only while it does not
					// pass pageTotal, so a reply past the end is dropped.
					if (picGroup.getPage() == 1) {
						App.picGroup.getPicList().clear();
						App.picGroup.getPicList().addAll(
								picGroup.getPicList());
						Log.i(TAG, "picGroup.getPage()==1:");
					} else if (picGroup.getPage() <= picGroup.getPageTotal()) {
						App.picGroup.getPicList().addAll(
								picGroup.getPicList());
						Log.i(TAG, "picGroup.getPage()<=picGroup.getPageTotal():");
					}
					mAdapter.notifyDataSetChanged();
					break;
				}// end of switch

			}// end if
		}
	};

	/**
	 * Sends the picture-list request; the reply comes back to mHandler with what set to
	 * PICTURE_LIST.
	 */
	public void excThread(int page) {
		GetNetData.getData(this, mHandler, what, page, null);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// 下啦刷新
		Log.i(TAG, "onPullDownToRefresh");
		// Pulling down always starts again from the first page.
		page = 1;
		excThread(page);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// 上啦刷新
		Log.i(TAG, "onPullUpToRefresh");
		// With pageTotal 3 and page 3, this gives 4, which is past the total, so a toast is shown
		// and no request is sent.
		page += 1;
		if (page > App.picGroup.getPageTotal()) {
			// Ends the refresh by hand here, because no reply will come to mHandler to end it.
			mPullToRefreshViewPager.onRefreshComplete();
			Toast.makeText(PictureActivity.this, "最后一页", Toast.LENGTH_SHORT)
					.show();
		} else {
			excThread(page);
		}

	}

	@Override
	public void onErrorResponse(VolleyError error) {

	}

	@Override
	public void onResponse(String response) {

	}

}
