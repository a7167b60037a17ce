package com.a07073.mobile.blswz.webviewutil;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.webkit.WebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class VideoHtmlParser extends AsyncTask<Void, Void, String> {

	private static final String TAG = "VideoHtmlParser";

	private WebView webView;

	public static String Js2JavaInterfaceName = "JsUseJava";
	public List<String> imgUrls = new ArrayList<String>();
	String body;

	public VideoHtmlParser(WebView webView, String url, Context context,String body) {
		this.webView = webView;

		// embed 标签当作 img 处理
		this.body = body.replaceAll("embed", "img");
	}

	@Override
	protected String doInBackground(Void... params) {
		imgUrls.clear();
		String result = null;
		Document doc = Jsoup.parseBodyFragment(body);
		if (doc == null) {
			return result;
		}
		Elements es = doc.select("script");
		if (es != null) {
			es.remove();
		}
		removeScriptAttributes(doc);
		handleImageClickEvent(doc);
		removeHyperlinks(doc);
		result = handleDocument(doc);
		return result;
	}

	public List<String> getImgUrls() {
		return imgUrls;
	}

	private void handleImageClickEvent(Document doc) {
		Elements es = doc.getElementsByTag("img");
		Log.i(TAG, "handleImageClickEvent begin doc:" + doc);
		Log.e(TAG, "es.size():" + es.size());
		Element element;
		String imgUrl;
		String imgName;
		String path;
		for (int i = 0; i < es.size(); i++) {
			element = es.get(i);
			imgUrl = element.attr("src");
			imgUrls.add(imgUrl);
			Log.e(TAG, "imgUrl:" + imgUrl);
			File file = new File(imgUrl);
			imgName = file.getName();
			Log.e(TAG, "imgName:" + imgName);
			if (imgName.endsWith(".gif")) {
				// gif 直接移除
				element.remove();
			} else {
				// 先显示占位图，原地址保存在属性中
				element.attr("src", "file:///android_asset/picture_bg.9.png");

				element.attr("ori_link", imgUrl);

				// 转义后放入 JS 字符串，点击时回调 Java 接口
				path = "window." + Js2JavaInterfaceName + ".setImgSrc('" + imgUrl.replace("\\", "\\\\").replace("'", "\\'") + "'," + 1 + ")";

				element.attr("onclick", path);
				element.removeAttr("height");
				element.removeAttr("width");

			}
		}
		Log.i(TAG, "handleImageClickEvent end doc:" + doc);
	}

	private void removeScriptAttributes(Document doc) {
		for (Element el : doc.getAllElements()) {
			List<String> names = new ArrayList<String>();
			for (Attribute attr : el.attributes()) {
				String key = attr.getKey().toLowerCase(Locale.ENGLISH);
				String value = attr.getValue().replaceAll("[\\s\\u0000-\\u001f]", "").toLowerCase(Locale.ENGLISH);
				if (key.startsWith("on") || key.equals("srcdoc") || value.startsWith("javascript:")) {
					names.add(attr.getKey());
				}
			}
			for (String name : names) {
				el.removeAttr(name);
			}
		}
	}

	private void removeHyperlinks(Document doc) {
	}

	protected String handleDocument(Document doc) {
		Elements content;
		content = doc.getElementsByClass("main_content");
		Log.e(TAG, "doc:" + doc);
		Log.e(TAG, "content:" + content);
		return content.html();
	}

	@Override
	protected void onPostExecute(String result) {
		String linkCss = "<link rel=\"stylesheet\" href=\"file:///android_asset/ww.css\" type=\"text/css\">";
		String body = "<html><head>" + linkCss + "</head><body><section class=\"main_content\">" + result + "</section></body></html>";
		webView.loadDataWithBaseURL(null, body, "text/html", "utf-8", null);
		Log.e(TAG, "detail result:" + body);
	}
}
