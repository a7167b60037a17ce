/*
 * Shows one guide article, chosen by the "id" extra, in a WebView. onCreate checks the id, runs
 * init for the views and starts the request through the base class's getJsonData. The base class
 * answers through onResponse or onErrorResponse, and both pass to getJsonLoadWebView, which builds
 * the page or shows a toast and closes the activity. On the blocked-image path the page's script
 * calls back into Js2JavaInterface, which reads the image urls from the parser field set in that
 * same path.
 */
package com.a07073.mobile.blswz.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.a07073.mobile.blswz.App;
import com.a07073.mobile.blswz.BaseActivity;
import com.a07073.mobile.blswz.R;
import com.a07073.mobile.blswz.entity.GuideDetail;
import com.a07073.mobile.blswz.reolve.ReolveGuideDetail;
import com.a07073.mobile.blswz.utils.Broswer;
import com.a07073.mobile.blswz.utils.WidthUtil;
import com.a07073.mobile.blswz.utils.WifiUtils;
import com.a07073.mobile.blswz.webdata.ConstantsWeb;
import com.a07073.mobile.blswz.webviewutil.DownloadWebImgTask;
import com.a07073.mobile.blswz.webviewutil.HtmlParser;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;

public class StrategyDetailActivity extends BaseActivity {
	String TAG = "StrategyDetailActivity";
	/**
	 * Request code passed to getJsonData to pick the strategy-detail request.
	 */
	private final int what = ConstantsWeb.STRATEGY_DETAIL;
	int id;
	private WebView webview;
	private TextView title_tv;
	private Button back_btn;
	private Context context;
	/**
	 * Assigned only on the blocked-image path; Js2JavaInterface reads it when the page calls
	 * setImgSrc.
	 */
	HtmlParser parser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gonglue_detail);
		context = this;
		// The extra defaults to 0, so an Intent without an id, or with an id of 0 or below, closes
		// the activity and sends no request.
		id = getIntent().getIntExtra("id", 0);
		if (id > 0) {
			init();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("id", "" + id);
			// The reply comes back later through onResponse or onErrorResponse, so init must
			// already have set up webview.
			getJsonData(what, params);
		} else {
			finish();
		}
	}

	/**
	 * Finds the views and wires the back button. A null or empty "title" extra leaves the layout's
	 * own title text in place.
	 */
	private void init() {
		webview = (WebView) findViewById(R.id.webview);
		title_tv = (TextView) findViewById(R.id.title_tv);
		String title = getIntent().getStringExtra("title");
		if (null != title && !title.equals(""))
			title_tv.setText(title);
		back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StrategyDetailActivity.this.finish();
			}
		});
	}

	/**
	 * Builds the article page from the response and shows it. Without Wi-Fi
	 * and with auto-load off, network images are blocked and handed to
	 * HtmlParser instead.
	 */
	private void getJsonLoadWebView(String result) {
		GuideDetail guideDetail = null;
		// A null or empty result skips parsing, and a failed parse also gives null; both reach the
		// toast-and-finish branch below.
		if (result != null && !"".equals(result)) {
			guideDetail = new ReolveGuideDetail().reolve(context, result);
		}
		if (guideDetail != null) {
			String littleTitle = "<h2>来源:" + guideDetail.getSource() + "  作者:"
					+ guideDetail.getAuthor() + "  日期:" + guideDetail.getDate()
					+ "</h2>";
			jlog.i("guideDetail.getTitle() "+guideDetail.getTitle().length());
			int width = WidthUtil.getWidth(this);
			jlog.i("width "+width);
			// The title is cut by screen width: at most 16 characters below 720, otherwise at most
			// 20. For example, a 25-character title at width 1080 keeps its first 20.
			if (width < 720) {
				if (guideDetail.getTitle().length() > 16) {
					guideDetail.setTitle(guideDetail.getTitle().substring(0, 16));
				}
			}else {
				if (guideDetail.getTitle().length() > 20) {
					guideDetail.setTitle(guideDetail.getTitle().substring(0, 20));
				}
			}
			jlog.i("guideDetail.getTitle() "+guideDetail.getTitle().length());
			String title = "<h1>" + guideDetail.getTitle() + "</h1>";
			// The header goes into the body itself, so it sits inside the styled main_content
			// section with the article.
			guideDetail.setBody("<header>" + title + littleTitle + "</header>"+ guideDetail.getBody());
			webview.getSettings().setDefaultTextEncodingName("utf-8");
			
			String linkCss = "<link rel=\"stylesheet\" href=\"file:///android_asset/ww.css\" type=\"text/css\">";
			String body = "<html><head>" + linkCss + "</head><body><section class=\"main_content\">" + guideDetail.getBody() + "</section></body></html>";
			webview.getSettings().setJavaScriptEnabled(true);
			webview.getSettings().setPluginState(WebSettings.PluginState.ON);
			webview.setWebChromeClient(new WebChromeClient());
			// Every link the user taps opens through Broswer.start1. Returning true stops the
			// WebView from loading the link itself.
			webview.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					jlog.e("跳转：url " + url);
					Broswer.start1(StrategyDetailActivity.this, url);
					return true;
				}
			});
			jlog.e("App.auto_load:" + App.auto_load);
			// Images are held back only when the device is not on Wi-Fi and App.auto_load is off.
			// The interface is registered before the parser starts so the page script can reach it
			// under HtmlParser.Js2JavaInterfaceName.
			if (!WifiUtils.isWifi(this) && !App.auto_load) {
				webview.getSettings().setBlockNetworkImage(true);
				webview.addJavascriptInterface(new Js2JavaInterface(),
						HtmlParser.Js2JavaInterfaceName);
				parser = new HtmlParser(webview, "",
						StrategyDetailActivity.this, body);
				parser.execute((Void) null);
			} else {
				// Otherwise the page is loaded at once with network images allowed.
				webview.loadDataWithBaseURL(null, "" + body, "text/html", "utf-8", null);
			}
		} else {
			Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
			this.finish();
		}

	}

	/**
	 * Methods the page script calls. This relies on parser being non-null, which holds only on the
	 * blocked-image path where this interface is registered.
	 */
	public class Js2JavaInterface {

		/**
		 * Called from the page's JavaScript; downloads the parsed image urls
		 * for the image at the given position.
		 */
		public void setImgSrc(String imgSrc, int position) {
			// Each call starts a new download task for one page position, using the full url list
			// parsed from the page.
			DownloadWebImgTask downtask = new DownloadWebImgTask(position,
					StrategyDetailActivity.this.webview);
			List<String> urlsList = StrategyDetailActivity.this.parser
					.getImgUrls();
			String[] url = new String[urlsList.size() + 1];
			urlsList.toArray(url);
			downtask.execute(url);

		}
	}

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

}
