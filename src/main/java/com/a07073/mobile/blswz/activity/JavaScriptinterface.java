/*
 * Bridge that page script calls as showToast. Only index "1" acts, opening the first argument as
 * video through Broswer.
 */
package com.a07073.mobile.blswz.activity;

import android.content.Context;

import com.a07073.mobile.blswz.utils.Broswer;

public class JavaScriptinterface {
	private Context mContext;

	public JavaScriptinterface(Context c) {
		mContext = c;
	}

	public void showToast(String toast, String index) {
		if (index.equals("1")) {
			Broswer.startVideo(mContext, toast);
		}
	}

}
