/*
 * Base screen for POST requests through Volley. A subclass calls getJsonData with a key from the
 * ConstantsWeb URL map and its form fields, and the reply comes back to its own onResponse or
 * onErrorResponse. It also opens the settings screen on the Menu key and records the creation time
 * that subclasses use for elapsed-time logs.
 */
package com.a07073.mobile.blswz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.a07073.mobile.blswz.activity.SettingActivity;
import com.a07073.mobile.blswz.utils.Logger;
import com.a07073.mobile.blswz.webdata.ConstantsWeb;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseActivity extends Activity implements
	Response.Listener<String>, Response.ErrorListener{
	public Logger jlog = Logger.jLog();
	protected long time = 0;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
	protected int page = 1;
	/** One queue, and so one set of dispatcher threads, for all screens' requests */
	private static RequestQueue queue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		time = System.currentTimeMillis();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isEnd = false;
		// Menu is consumed here by returning true, and every other key keeps the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			Log.i("BaseActivity", "跳转到menu");
			Intent intent = new Intent(this, SettingActivity.class);
			startActivity(intent);
			isEnd = true;
		} else {
			isEnd = super.onKeyDown(keyCode, event);
		}

		return isEnd;
	}

	protected void getJsonData(final int what, final HashMap<String, String> params) {
		final String URL = ConstantsWeb.getInstance().getUrlmap().get(what);
		jlog.e("URL=================================" + URL);
		if (queue == null) {
			// Built lazily on the first request with the application context, so the static queue
			// does not keep this activity alive.
			queue = Volley.newRequestQueue(getApplicationContext());
		}
		StringRequest postRequest = new StringRequest(Request.Method.POST, URL, 
				BaseActivity.this, BaseActivity.this) {
                @Override
                protected Map<String, String> getParams() {
                	// Volley form-encodes this map as the POST body, and a null map, as the
                	// version check passes, sends no fields.
                	return params;
                }
           };
       queue.add(postRequest);
	}
}
