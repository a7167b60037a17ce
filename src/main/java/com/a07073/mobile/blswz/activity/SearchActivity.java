/*
 * Search screen that starts with the stored search history and switches to server results once a
 * search reply arrives. The history is read from SearchDao. A search started from the button, from
 * a tapped history row or from a pull sends key and page to GetNetData, and mHandler parses the
 * reply into mList. isHistory decides what a row tap does: history rows rerun their search, result
 * rows open a video or strategy detail screen. The first page of any non-empty result is written
 * back to the history store together with its raw JSON.
 */
package com.a07073.mobile.blswz.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.a07073.mobile.blswz.BaseActivity;
import com.a07073.mobile.blswz.R;
import com.a07073.mobile.blswz.adapter.SearchAdapter;
import com.a07073.mobile.blswz.db.SearchDao;
import com.a07073.mobile.blswz.db.SearchImpl;
import com.a07073.mobile.blswz.entity.SearchGroup;
import com.a07073.mobile.blswz.entity.SearchModel;
import com.a07073.mobile.blswz.reolve.ReolveSearchList;
import com.a07073.mobile.blswz.webdata.ConstantsWeb;
import com.a07073.mobile.blswz.webdata.GetNetData;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 搜索界面
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {

	private Button back_btn;
	private TextView search_result_tv;

	private Button delete_btn;
	private Button search_button;
	protected Context mContext;

	/**
	 * History store; it is read on start and on delete, and written when a first page of results
	 * arrives.
	 */
	private SearchDao searchDao;

	/**
	 * True while mList holds history rows, false once results have been shown.
	 */
	private boolean isHistory = true;
	String TAG = SearchActivity.class.getSimpleName();

	/**
	 * Keyword sent by excThread; set by the button or by a tapped history row.
	 */
	private String search = "";
	private PullToRefreshListView mListView = null;
	private EditText search_et = null;
	private SearchAdapter mAdapter;
	/**
	 * The one list behind mAdapter; it holds history rows or result rows, never both.
	 */
	private List<SearchModel> mList = new ArrayList<SearchModel>();

	/**
	 * Message code for search replies, matched in mHandler.
	 */
	private final int what = ConstantsWeb.SEARCH_LIST;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		init();
	}

	private void init() {
		setContentView(R.layout.search);

		// Must be set before the history is read just below.
		searchDao = SearchImpl.getSearchImpl(mContext);

		search_result_tv = (TextView) findViewById(R.id.search_result_tv);
		search_result_tv.setText("热搜词");
		back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		mListView = (PullToRefreshListView) findViewById(R.id.def_pull_lv);

		search_button = (Button) findViewById(R.id.search_btn);
		search_button.setOnClickListener(this);
		delete_btn = (Button) findViewById(R.id.delete_btn);
		delete_btn.setOnClickListener(this);

		search_et = (EditText) findViewById(R.id.search_et);
		// Fills mList from history once, only when no adapter exists yet.
		if (mAdapter == null) {
			Log.e(TAG, " 查询全部  " + searchDao.selectAll());
			if (searchDao.selectAll() != null)
				mList.addAll(searchDao.selectAll());
			mAdapter = new SearchAdapter(this, imageLoader, mList, null);
		}
		// Pulling stays off until the first reply, so the history list cannot be paged.
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mListView.setOnRefreshListener(new MyOnRefreshListener(mListView));
		mListView.setAdapter(mAdapter);
		mListView
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The ListView positions are one higher than the mList index, so position
						// 1 maps to mList index 0 and position 0 is skipped.
						if ((position - 1) >= 0) {

							// A history row puts its keyword in the box and asks for page 1 of
							// that keyword.
							if (isHistory) {
								search = mList.get(position - 1).getSearch();
								search_et.setText(search);
								excThread(1);
								Log.i(TAG, "search : " + search);
							} else {
								if ((position - 1) >= 0) {
									Intent intent = new Intent();
									// A result with isvideo 1 opens VideoActivity; any other value
									// opens StrategyDetailActivity. Either screen gets the row's
									// id.
									if (mList.get(position - 1)
											.getIsvideo() == 1)
										intent.setClass(mContext,
												VideoActivity.class);
									else
										intent.setClass(mContext,
												StrategyDetailActivity.class);
									intent.putExtra(
											"id",
											mList.get(position - 1).getId());
									startActivity(intent);
								}
							}

						}
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_btn:
			// Ignores taps less than 1500 ms after the last accepted one, for example a tap at
			// 2200 after one at 1000; a refused tap does not reset time.
			if (System.currentTimeMillis() - time < 1500) {
				Toast.makeText(this, "点击过快请稍后再试", Toast.LENGTH_SHORT).show();
				return;
			}
			time = System.currentTimeMillis();

			String search = search_et.getText().toString();
			// An empty or all-space box stops here, before the keyword is stored or sent.
			if (search == null || search.trim().equals("")) {
				Toast.makeText(this, "请输入要查询数据", Toast.LENGTH_SHORT).show();
				return;
			}
			this.search = search;
			excThread(1);

			// Hides the keyboard after the request is sent, so the list has room to show the
			// results.
			InputMethodManager inputManager = (InputMethodManager) search_et
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(search_et.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);

			break;
		case R.id.delete_btn:
			// the list goes back to the history alone, whose taps rerun a search
			isHistory = true;
			search_result_tv.setText("热搜词");
			mList.clear();
			// Reads the history again, so searches stored since start are listed too.
			if (searchDao.selectAll() != null)
				mList.addAll(searchDao.selectAll());
			mAdapter.notifyDataSetChanged();

			search_et.setText("");
			Log.e(TAG, "测试删除");
			// 请求焦点
			search_et.requestFocus();

			// Opens the keyboard on the cleared box for a new keyword.
			InputMethodManager inputManager2 = (InputMethodManager) search_et
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			inputManager2.showSoftInput(search_et, 0);
			break;

		}
	}

	/**
	 * 刷新列表
	 * 
	 * @param page
	 */
	public void excThread(int page) {
		if (search == null || search.equals("")) {
			Toast.makeText(this, "请输入要查询数据", Toast.LENGTH_SHORT).show();
		}
		// Key and page go in the request parameters, and -1 goes in the argument where
		// PictureActivity passes its page.
		List<NameValuePair> listParam = new ArrayList<NameValuePair>();
		listParam.add(new BasicNameValuePair("key", search));
		listParam.add(new BasicNameValuePair("page", page + ""));
		GetNetData.getData(this, mHandler, what, -1, listParam);
	}

	/**
	 * Left empty; this screen reads its replies in mHandler.
	 */
	@Override
	public void onErrorResponse(VolleyError error) {

	}

	@Override
	public void onResponse(String response) {

	}

	/**
	 * 刷新
	 */
	private Handler mHandler = new Handler() {

		// Handles search replies: it parses them, stores first-page results in the history and
		// refreshes the list.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Turns on pulling both ways once a reply comes, whatever that reply holds.
			mListView.setMode(PullToRefreshBase.Mode.BOTH);
			switch (msg.what) {
			// 查询
			case what:
				// Stops the pull animation before checking the reply, so a failed reply does not
				// leave it spinning.
				mListView.onRefreshComplete();
				String json = (String) msg.obj;
				if (json != null && !"".equals(json)) {
					SearchGroup searchGroup = new ReolveSearchList().reolve(
							SearchActivity.this, json, msg.arg1);
					// Only a parsed group with a list switches the screen to results; otherwise
					// mList and isHistory stay as they were.
					if (searchGroup != null && searchGroup.getSearchList() != null) {
						isHistory = false;

						// 添加到数据库 写清空不能写分页
						search_result_tv.setText("搜索结果");
						// Page 1 replaces mList; a later page is appended only while it does not
						// pass pageTotal.
						if (searchGroup.getPage() == 1) {
							if (searchGroup.getSearchList().size() > 0) {
								// Only a non-empty first page goes into the history, with the
								// keyword, the raw JSON and the current time.
								SearchModel searchModel = new SearchModel();
								searchModel.setSearch(search);
								searchModel.setSearch_result(json);
								searchModel.setSearch_time(System
										.currentTimeMillis());
								long result = searchDao.insert(searchModel);
								Log.e(TAG, result + " 插入数据  " + searchModel);
							}
							mList.clear();
							mList.addAll(searchGroup.getSearchList());
						} else if (searchGroup.getPage() <= searchGroup
								.getPageTotal()) {
							mList.addAll(searchGroup.getSearchList());
						}

						// The next page after the one that came, so a pull-up after a pull-down
						// asks for page 2 again.
						page = searchGroup.getPage() + 1;
						mAdapter.notifyDataSetChanged();
					}

				} else {
					// A null or empty reply is shown as a network failure, and the list is left as
					// it is.
					Toast.makeText(SearchActivity.this, "网络连接失败",
							Toast.LENGTH_SHORT).show();
				}

				break;
			}// end of switch

		}
	};

	/**
	 * 拉动刷新
	 * 
	 */
	class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

		/**
		 * The list passed in is not kept; the listener works on the activity's fields.
		 */
		public MyOnRefreshListener(PullToRefreshListView ptflv) {
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Shows the current date and time, abbreviated, as the last-updated label of the pull
			// header.
			String label = DateUtils.formatDateTime(mContext,
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			Log.i(TAG, "onPullDownToRefresh page:" + page);
			// Pulling down always asks again for page 1 of the current keyword.
			excThread(1);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pulling up asks for the page that mHandler set from the last reply.
			excThread(page);
		}

	}

}
