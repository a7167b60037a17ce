/*
 * Fetches one article by its id with the video-detail URL key and shows it in a WebView. The reply
 * is parsed into a GuideDetail, given an escaped header of title, source, author and date, and
 * wrapped in a page linking a local stylesheet. initData then rewrites img and embed tags so that
 * clicks call Java through two JavaScript bridges. An error or empty reply shows a toast instead,
 * and links are handed to Broswer.start1.
 */
package com.a07073.mobile.blswz.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.a07073.mobile.blswz.BaseActivity;
import com.a07073.mobile.blswz.R;
import com.a07073.mobile.blswz.entity.GuideDetail;
import com.a07073.mobile.blswz.reolve.ReolveGuideDetail;
import com.a07073.mobile.blswz.utils.Broswer;
import com.a07073.mobile.blswz.utils.WidthUtil;
import com.a07073.mobile.blswz.webdata.ConstantsWeb;
import com.android.volley.VolleyError;

import java.util.HashMap;

public class CopyOfVideoActivity extends BaseActivity {

	String TAG = "CopyOfVideoActivity";
	private WebView webview;
	private Button back_btn;
	private Context context;
	private TextView title_tv;
	int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gonglue_detail);
		context = this;
		// A missing extra gives id 0, which is still sent as the id parameter.
		id = getIntent().getIntExtra("id", 0);
		Log.e(TAG, " id  " + id);
		init();
	}

	private void init() {
		webview = (WebView) this.findViewById(R.id.webview);
		title_tv = (TextView) findViewById(R.id.title_tv);
		String title = getIntent().getStringExtra("title");
		if (title != null && !title.equals("")) {
			title_tv.setText(title);
		}
		back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", "" + id);
		getJsonData(what, params);
	}

	/**
	 * Instance field initializers run while the object is built, before onCreate, so init()
	 * already sees this value although it is declared below.
	 */
	private final int what = ConstantsWeb.VEDIO_DETAIL;

	@Override
	public void onResponse(String json) {
		Log.i(TAG, "onResponse g0:" + json);
		Log.e(TAG, "onResponse g0:" + (System.currentTimeMillis() - time));
		getJsonLoadWebView(json);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Log.i(TAG, "onErrorResponse g0:" + error);
		Log.e(TAG, "onErrorResponse g0:" + (System.currentTimeMillis() - time));
		getJsonLoadWebView(null);
	}

	private void getJsonLoadWebView(String json) {
		jlog.i("  json " + json);
		if (json != null && !"".equals(json)) {
			GuideDetail guideDetail = new ReolveGuideDetail().reolve(context, json);
			// A null parse result leaves the page empty and shows no toast.
			if (guideDetail != null) {
				String littleTitle = "<h2>来源:"
						+ htmlText(guideDetail.getSource()) + "  作者:"
						+ htmlText(guideDetail.getAuthor()) + "  日期:"
						+ htmlText(guideDetail.getDate()) + "</h2>";
				jlog.i("guideDetail.getTitle() " + guideDetail.getTitle().length());
				int width = WidthUtil.getWidth(this);
				jlog.i("width " + width);
				// shorten the title on narrow screens
				if (width < 720) {
					// For example, a 25-character title becomes its first 16 characters when width
					// is 480, or its first 20 when width is 1080.
					if (guideDetail.getTitle().length() > 16) {
						guideDetail.setTitle(guideDetail.getTitle().substring(0, 16));
					}
					
				} else {
					if (guideDetail.getTitle().length() > 20) {
						guideDetail.setTitle(guideDetail.getTitle().substring(0, 20));
					}
					
				}
				String title = "<h1>"
						+ htmlText(guideDetail.getTitle())
						+ "</h1>";
				guideDetail.setBody("<header>" + title + littleTitle + "</header>" + guideDetail.getBody());
				String linkCss = "<link rel=\"stylesheet\" href=\"file:///android_asset/ww.css\" type=\"text/css\">";
				// The inline script forwards showAndroidToast to the android bridge added in
				// initData.
				String body = "<html><head>"
						+ linkCss
						+ "<script type=\"text/javascript\">   function showAndroidToast(toast,index) {       android.showToast(toast,index);    }"
						+ "</script></head><body><section class=\"main_content\">"
						+ guideDetail.getBody()
						+ "</section></body></html>";
				if (webview == null) {
					this.finish();
				} else {
					jlog.d("initWebView================");
					initWebView(webview);
					initData(webview, body);
				}
			}
		} else {
			Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * A null field appears as the word null in the header, and other text is HTML-escaped so it
	 * cannot add markup.
	 */
	private static String htmlText(String text) {
		return text == null ? "null" : TextUtils.htmlEncode(text);
	}

	void initData(WebView mWebView, String body) {
		jlog.d("initData================");
		boolean isLoadImage = true;
		String content;
		if (isLoadImage) {
			content = body.replaceAll("(<img[^>]*?)\\s+width\\s*=\\s*\\S+", "$1")
				.replaceAll("(<img[^>]*?)\\s+height\\s*=\\s*\\S+", "$1")
				.replaceAll("(<img[^>]+src=\")(\\S+)\"",
						"$1$2\" onClick=\"javascript:mWebViewImageListener.setImgSrc('$2','0')\"")
		.replaceAll("(<embed[^>]+src=\")(\\S+)\"",
				"$1file:///android_asset/video_bg.png\" onClick=\"showAndroidToast('$2','1')\"")
						.replaceAll("(</?)embed", "$1img");
					
		} else {
			content = body.replaceAll("<\\s*img\\s+([^>]*)\\s*>", "");
		}
		jlog.d("initData====beg============body:" + content);
		
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Page script reaches JavaScriptinterface as android and JsVideo2JavaInterface as
		// mWebViewImageListener.
		mWebView.addJavascriptInterface(new JavaScriptinterface(this),"android");
		mWebView.addJavascriptInterface(new JsVideo2JavaInterface(), "mWebViewImageListener");
		
		mWebView.setWebViewClient(getWebViewClient());
		jlog.d("开始展示:" + content);
		mWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
		jlog.d("initData====end============");

	}
	
	public void initWebView(WebView mWebView) {
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		mWebView.getSettings().setDefaultFontSize(15);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
	}
	
	public WebViewClient getWebViewClient() {
		return new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Broswer.start1(CopyOfVideoActivity.this, url);
				return true;
			}
			
		};
	}

	public class JsVideo2JavaInterface {
		public void setImgSrc(final String imgSrc, String index) {
			Log.e(TAG, "setImgSrc : " + imgSrc);
			Log.e(TAG, "index : " + index);
			// Image clicks from the rewritten page pass '0' and are only logged, while '1' opens
			// the source as video.
			if (index.equals("1")) {
				Broswer.startVideo(CopyOfVideoActivity.this, imgSrc);
			}
		}
		
		public void setImgSrc(final String imgSrc) {
			Log.e(TAG, "setImgSrc : " + imgSrc);
			
		}
	}

}
