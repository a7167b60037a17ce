/*
 * Pager adapter for the main tabs. The page count and titles come from the titles array. Fragments
 * are built lazily by position and cached in a static array: positions 0–5 map to fixed fragment
 * types, and any higher position gets a TestFregment. Only the position-0 fragment receives the
 * data string. destory tears down the cached fragments.
 */
package com.a07073.mobile.blswz.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import com.a07073.mobile.blswz.fragment.BaseFragment;
import com.a07073.mobile.blswz.fragment.GongLueFregment;
import com.a07073.mobile.blswz.fragment.LeversFregment;
import com.a07073.mobile.blswz.fragment.NewsFregment;
import com.a07073.mobile.blswz.fragment.PictureFregment;
import com.a07073.mobile.blswz.fragment.TestFregment;
import com.a07073.mobile.blswz.fragment.ToolsFregment;
import com.a07073.mobile.blswz.fragment.VideoFregment;

public class MainPagerAdapter extends FragmentPagerAdapter {
	String TAG = "MainPagerAdapter";
	private String[] titles;
	String data;
	/**
	 * Static, so each new adapter replaces the cache that every other user of this field sees. Its
	 * length always matches titles.length.
	 */
	public static BaseFragment mFragments[];

	public MainPagerAdapter(FragmentManager fm, String[] titles, String data) {
		super(fm);
		this.titles = titles;
		this.data = data;
		mFragments = new BaseFragment[titles.length];
	}

	@Override
	public BaseFragment getItem(int position) {
		// A position must be below titles.length or this indexing throws. A cached fragment is
		// returned as it is, so each position keeps one instance.
		BaseFragment fragment = mFragments[position];
		if (fragment == null) {
			switch (position) {
			case 0:
				fragment = new GongLueFregment(data);
				break;
			case 1:
				fragment = new VideoFregment();
				break;
			case 2:
				fragment = new LeversFregment();
				break;
			case 3:
				fragment = new ToolsFregment();
				break;
			case 4:
				fragment = new NewsFregment();
				break;
			case 5:
				fragment = new PictureFregment();
				break;
			default:
				fragment = new TestFregment();
				break;
			}
			mFragments[position] = fragment;
		}
		Log.e(TAG, "position:" + position);
		return fragment;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	@Override
	public int getCount() {
		return titles.length;
	}
	
	/**
	 * Calls onDestroy on each cached fragment and clears its slot, so a later getItem builds a new
	 * fragment.
	 */
	public void destory() {
		if (null != mFragments ) {
			int size = mFragments.length;
			for (int i = 0; i < size; i++) {
				if (mFragments[i] != null) {
					mFragments[i].onDestroy();
					mFragments[i] = null;
				}
			}
		}
	}
}
