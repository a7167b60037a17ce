/*
 * Builds the main screen: a row of tappable labels, one per entry of Constants.MAIN_TITLES, above
 * a ViewPager filled by MainPagerAdapter. Tapping a label moves the pager to that index. Selecting
 * a page stores the position in the static mPageIndex, recolors the labels and calls
 * changePage2Refresh(true) on that page's fragment. The search button opens SearchActivity, the
 * menu key opens SettingActivity, and the adapter's destory() runs before the activity is torn
 * down.
 */
package com.a07073.mobile.blswz;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a07073.mobile.blswz.activity.SearchActivity;
import com.a07073.mobile.blswz.activity.SettingActivity;
import com.a07073.mobile.blswz.adapter.MainPagerAdapter;
import com.a07073.mobile.blswz.utils.Constants;

/**
 * 主界面：六个栏目的标题和ViewPager
 */
public class MainActivity extends FragmentActivity {
	/** 当前显示的页 */
	public static int mPageIndex = 0;
	private ViewPager mViewPager;
	private MainPagerAdapter mAdapter;
	private TextView[] titleViews;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		((App) getApplication()).mContext = this;
		// mPageIndex is static and outlives the activity, so it is reset here to match the first
		// page shown.
		mPageIndex = 0;

		findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, SearchActivity.class));
			}
		});

		mViewPager = (ViewPager) findViewById(R.id.main_vp);
		LinearLayout titles = (LinearLayout) findViewById(R.id.main_title_ll);
		titleViews = new TextView[Constants.MAIN_TITLES.length];
		for (int i = 0; i < titleViews.length; i++) {
			// A final copy of i lets each click listener keep its own label's index.
			final int index = i;
			TextView tv = new TextView(this);
			// Width 0 with weight 1 gives every label an equal share of the row.
			tv.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
			tv.setGravity(Gravity.CENTER);
			tv.setText(Constants.MAIN_TITLES[i]);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(index);
				}
			});
			titles.addView(tv);
			titleViews[i] = tv;
		}
		// The page listener is only set below, so the first label is highlighted here by hand.
		showTitle(0);

		// The "data" extra is passed on as is and is null when the intent lacks it.
		mAdapter = new MainPagerAdapter(getSupportFragmentManager(), Constants.MAIN_TITLES,
				getIntent().getStringExtra("data"));
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mPageIndex = position;
				showTitle(position);
				mAdapter.getItem(position).changePage2Refresh(true);
			}
		});
	}

	/**
	 * 突出显示当前页的标题
	 */
	private void showTitle(int position) {
		// Only the label at position gets item_content. For example, position 2 of 6 leaves labels
		// 0, 1, 3, 4 and 5 in item_title.
		for (int i = 0; i < titleViews.length; i++) {
			titleViews[i].setTextColor(getResources().getColor(i == position ? R.color.item_content : R.color.item_title));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			startActivity(new Intent(this, SettingActivity.class));
			// Returning true consumes the menu key so the default handling does not run.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		mAdapter.destory();
		super.onDestroy();
	}
}
