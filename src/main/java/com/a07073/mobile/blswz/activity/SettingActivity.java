/*
 * Settings screen with feedback, an auto-load switch, cache clearing, an update check and exit.
 * The auto-load switch flips App.auto_load, saves it under "auto_load" in preferences and redraws
 * the two indicator images through setAutoLoad. The update button checks for a connection, then
 * uses App.version to choose between a "latest version" toast and UpdateDialog. A version request
 * is sent in onCreate, and its reply reaches mHandler.
 */
package com.a07073.mobile.blswz.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.a07073.mobile.blswz.App;
import com.a07073.mobile.blswz.R;
import com.a07073.mobile.blswz.dialog.CleanDialog;
import com.a07073.mobile.blswz.dialog.UpdateDialog;
import com.a07073.mobile.blswz.utils.PreferencesUtils;
import com.a07073.mobile.blswz.webdata.ConstantsWeb;
import com.a07073.mobile.blswz.webdata.GetNetData;
import com.a07073.mobile.lib.net.HttpClientConn;

/**
 * 设置页
 */
public class SettingActivity extends Activity implements View.OnClickListener {

	private Button feed_back_btn;
	private RelativeLayout auto_load_btn;
	private ImageView auto_load_on_iv;
	private ImageView auto_load_off_iv;
	private Button clean_btn;
	private Button update_btn;
	private Button exit_btn;
	private Button back_btn;
	String TAG = SettingActivity.class.getSimpleName();

	/**
	 * Message code for the version request sent by getNetData.
	 */
	private final int what = ConstantsWeb.VERSIONS;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);

		feed_back_btn = (Button) findViewById(R.id.feed_back_btn);
		auto_load_btn = (RelativeLayout) findViewById(R.id.auto_load_btn);
		auto_load_on_iv = (ImageView) findViewById(R.id.auto_load_on_iv);
		auto_load_off_iv = (ImageView) findViewById(R.id.auto_load_off_iv);
		// Draws the switch from the current App.auto_load before any tap.
		setAutoLoad();
		clean_btn = (Button) findViewById(R.id.clean_btn);
		update_btn = (Button) findViewById(R.id.update_btn);
		clean_btn.setOnClickListener(this);
		update_btn.setOnClickListener(this);
		exit_btn = (Button) findViewById(R.id.exit_btn);

		exit_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				App mApplication = (App) getApplication();
				mApplication.exitApp(SettingActivity.this);
			}
		});
		// 返回
		back_btn = (Button) findViewById(R.id.back_btn);
		feed_back_btn.setOnClickListener(this);
		back_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SettingActivity.this.finish();
			}
		});

		// Sends the version request once, each time the screen is created.
		getNetData();

		auto_load_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.e(TAG, "点击测试");
				// The in-memory flag and the saved preference are changed together, so the value
				// stays after a restart.
				App.auto_load = !App.auto_load;
				PreferencesUtils.setBooleanPreferences(SettingActivity.this,
						"auto_load", App.auto_load);
				setAutoLoad();
			}
		});

	}

	private void getNetData() {
		GetNetData.getData(this, mHandler, what, -1, null);
	}

	/**
	 * 点击
	 */
	public void onClick(android.view.View view) {
		switch (view.getId()) {

		case R.id.feed_back_btn:// 意见反馈
			Intent intent = new Intent(this, FeedBackActivity.class);
			startActivity(intent);
			break;
		// 清空
		case R.id.clean_btn:
			CleanDialog cd = new CleanDialog(SettingActivity.this);
			cd.show();
			break;
		/** 版本跟新 **/
		case R.id.update_btn:
			Log.i(TAG, "update_btn isDialogWake " + isDialogWake);
			// With no connection the check stops here with a toast, before App.version is read.
			boolean isConn = HttpClientConn.isConnect(SettingActivity.this);
			if (!isConn) {
				Toast.makeText(SettingActivity.this, "网络异常，检测失败",
						Toast.LENGTH_SHORT).show();
				return;
			}

			// A null, empty or "1" version counts as no update; any other value opens the dialog.
			String versions = App.version;
			if (versions == null || versions.equals("")
					|| versions.equals("1")) {
				Toast.makeText(SettingActivity.this, "已是最新版本",
						Toast.LENGTH_SHORT).show();
			} else {
				// isDialogWake stops a second dialog from opening while one is showing.
				if (!isDialogWake) {
					final UpdateDialog ud = new UpdateDialog(
							SettingActivity.this, getApplicationContext());
					// Clears the flag when the dialog closes, so the button can open a new one.
					ud.setOnDismissListener(new DialogInterface.OnDismissListener() {
						public void onDismiss(DialogInterface dialog) {
							ud.dismiss();
							isDialogWake = false;
							Log.i(TAG, "update_btn isDialogWake "
									+ isDialogWake);
						}
					});
					// The dialog cannot be closed with the back key.
					ud.setCancelable(false);
					ud.show();
					isDialogWake = true;
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 设置先加载
	 */
	void setAutoLoad() {
		// Exactly one of the two images is visible: the "on" image when auto-load is set, the
		// "off" image when it is not.
		if (App.auto_load) {
			auto_load_on_iv.setVisibility(View.VISIBLE);
			auto_load_off_iv.setVisibility(View.INVISIBLE);
		} else {
			auto_load_on_iv.setVisibility(View.INVISIBLE);
			auto_load_off_iv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 刷新
	 */
	private Handler mHandler = new Handler() {

		// Logs each reply, and a null or empty reply is skipped.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String json = (String) msg.obj;
			Log.i(TAG, "json:" + json);
			if (json != null && !"".equals(json)) {
				switch (msg.what) {
				case what:

					break;
				}// end of switch

			}// end if
		}
	};

	/**
	 * True while an UpdateDialog is showing; it is set after show() and cleared in the dismiss
	 * listener.
	 */
	private boolean isDialogWake = false;

}
