/*
 * Opens the address from the "url" intent extra in a WebView with JavaScript on, and the back
 * button finishes the activity. The two Volley callbacks that BaseActivity requires are empty
 * because this class starts no request.
 */
package com.a07073.mobile.blswz.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.a07073.mobile.blswz.BaseActivity;
import com.a07073.mobile.blswz.R;
import com.android.volley.VolleyError;

/**
 * 工具详情：在WebView中打开工具页面
 */
public class ToolDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gonglue_detail);
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		// 页面内的链接留在此WebView中
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onResponse(String response) {
	}

	@Override
	public void onErrorResponse(VolleyError error) {
	}
}
