/*
 * Downloads one image from a web page to external storage off the main thread, then has the
 * WebView show the saved copy. doInBackground records imgUrl in a field that onPostExecute reads
 * to match img elements by their ori_link attribute. A null file, from a non-200 status or any
 * exception, leaves the page as it is.
 */
package com.a07073.mobile.blswz.webviewutil;

import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载网页中点击的图片到 test/ 目录，完成后让页面用它替换占位图
 */
public class DownloadWebImgTask extends AsyncTask<String, Void, File> {
	private static final String TAG = "DownloadWebImgTask";
	private int position;
	private WebView webView;
	private String imgUrl;

	public DownloadWebImgTask(int position, WebView webView) {
		this.position = position;
		this.webView = webView;
	}

	@Override
	protected File doInBackground(String... urls) {
		imgUrl = urls[position];
		// The name is the URL's last path segment, so .../blswz/article.png is saved as
		// test/article.png.
		File file = new File(new File(Environment.getExternalStorageDirectory(), "test"), new File(imgUrl).getName());
		try {
			file.getParentFile().mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(imgUrl).openConnection();
			conn.setConnectTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) > 0) {
				fos.write(buf, 0, n);
			}
			fos.close();
			is.close();
			return file;
		} catch (Exception e) {
			Log.e(TAG, "download failed: " + imgUrl, e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(File file) {
		if (file == null) {
			return;
		}
		String js = "javascript:(function(){var imgs=document.getElementsByTagName('img');"
				+ "for(var i=0;i<imgs.length;i++){if(imgs[i].getAttribute('ori_link')=='" + escape(imgUrl) + "'){"
				+ "imgs[i].src='" + escape("file://" + file.getAbsolutePath()) + "';}}})()";
		webView.loadUrl(js);
	}

	/**
	 * Backslashes are doubled first, so the ones added before quotes stay single: a'b becomes
	 * a\'b.
	 */
	private static String escape(String s) {
		return s.replace("\\", "\\\\").replace("'", "\\'");
	}
}
