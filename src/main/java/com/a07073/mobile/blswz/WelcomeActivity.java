/*
 * Splash screen that runs startup as two requests: a version check, then page 1 of the strategy
 * list, whose JSON is handed to MainActivity. Both replies arrive at onResponse, and hasVersion
 * decides which one it is. An update dialog, when shown, holds back the list request until it is
 * dismissed. Failures are counted, and from the second one on the main screen opens with empty
 * data. It also calls delAll on GonglueImpl when more than a day has passed since the stored clear
 * time.
 */
package com.a07073.mobile.blswz;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.a07073.mobile.blswz.db.GonglueImpl;
import com.a07073.mobile.blswz.dialog.UpdateDialogWelcome;
import com.a07073.mobile.blswz.reolve.ReolveVersion;
import com.a07073.mobile.blswz.utils.PreferencesUtils;
import com.a07073.mobile.blswz.webdata.ConstantsWeb;
import com.android.volley.VolleyError;

import java.util.HashMap;

public class WelcomeActivity extends BaseActivity {

	protected String TAG = "WelcomeActivity";
	/**
	 * False until the first reply is handled; afterwards every reply is taken as list data.
	 */
	protected boolean hasVersion = false;
	/**
	 * Stops a second list request while one is pending, and only the error path clears it.
	 */
	protected boolean isGettingData = false;
	int count = 0;
	GonglueImpl gonglueDao;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_main);
		App.auto_load = PreferencesUtils.getBooleanPreferences(WelcomeActivity.this, "auto_load");
		time = System.currentTimeMillis();
		getJsonData(ConstantsWeb.VERSIONS, null);
		
		gonglueDao = GonglueImpl.getGonglueImpl(this);
		long loadTime = PreferencesUtils.getLongPreferences(this, "load_time");
		// 24 * 60 * 60 * 1000 = 86,400,000 ms, so this means one day has passed since the stored
		// time.
		if (System.currentTimeMillis() - loadTime > 24 * 60 * 60 * 1000){
			jlog.i("删除所有标签");
			gonglueDao.delAll();
			PreferencesUtils.setLongPreferences(this, "load_time", System.currentTimeMillis());
		} else {
			jlog.i("所有标签" + (System.currentTimeMillis() - loadTime));
		}
	}

	public void getData() {
		jlog.e("getData:isGettingData  = " + isGettingData);
		if (!isGettingData) {
			isGettingData = true;
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("page", "1");
			getJsonData(ConstantsWeb.STRATEGY_LIST, params);
		} else {
			jlog.e("正在获取数据hasVersion  = " + hasVersion);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResponse(String json) {
		jlog.e("onResponse:hasVersion  = " + hasVersion);
		if (!hasVersion) {
			ReolveVersion rv = new ReolveVersion();
			String versions = rv.reolve(json);
			hasVersion = true;
			if (versions != null && !versions.equals("")
					&& !versions.equals("1")) {
				UpdateDialogWelcome ud = new UpdateDialogWelcome(this);
				ud.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						getData();
						jlog.e("  onDismiss = " + isGettingData);
					}
				});
				// The dialog cannot be cancelled, so the list is requested only from its dismiss
				// listener.
				ud.setCancelable(false);
				ud.show();
			} else {
				Toast.makeText(this, "已经是最新版本", Toast.LENGTH_SHORT).show();
				getData();
			}
		} else {
			startMain(json);
		}

		Log.i(TAG, "onResponse g0:");
		Log.e(TAG, "onResponse g0:" + (System.currentTimeMillis() - time));
	}

	/**
	 * 启动主程序
	 */
	protected void startMain(String json) {
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("data", json);
		startActivity(intent);
		// Finishing removes the splash screen from the back stack.
		finish();
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Log.i(TAG, "onErrorResponse g0:" + error);
		Log.e(TAG, "onResponse g0:" + (System.currentTimeMillis() - time));
		count++;
		jlog.e(" 获取失败 次数 = " + count);
		// The first failure, whether of the version or the list request, marks the version as done
		// and retries the list. The second failure shows a toast and opens the main screen. For
		// example, the version request fails (count 1), then the list request fails (count 2), and
		// the main screen opens.
		if (count <= 1) {
			hasVersion = true;
			isGettingData = false;
			getData();
		} else if (count == 2) {
			Toast.makeText(this, "网络连接异常，请检测网络稍后再试",
					Toast.LENGTH_SHORT).show();
			isGettingData = false;
			startMain("");
		} else {
			Toast.makeText(this, "网络连接异常,请稍后再试", Toast.LENGTH_SHORT).show();
			startMain("");
		}
	}

}
