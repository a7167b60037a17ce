/*
 * Network helpers: isConnect reports whether the device has a connected active network, and
 * postPageAndParam sends a form-encoded UTF-8 POST and returns the response body as a string.
 * postPageAndParam does not throw. A non-200 status or any exception yields an empty string, so
 * callers cannot tell a failure from an empty body.
 */
package com.a07073.mobile.lib.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * 网络连接工具
 */
public class HttpClientConn {
	/** 门户根地址，轮播图路径挂在它下面 */
	public static final String URL_DEF = "http://zone.portal.example";

	/**
	 * True when there is an active network that is connected.
	 */
	public static boolean isConnect(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * POSTs the pairs form-encoded, with "page" added when page > 0. Returns the body, or "" when
	 * the request fails.
	 */
	public static String postPageAndParam(Context context, int page, String url, List<NameValuePair> listParam) {
		// Copying into a new list keeps the "page" pair out of the caller's list. With page 2 and
		// [id=5] the body is id=5&page=2, and a page of 0 or less adds nothing.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (listParam != null) {
			params.addAll(listParam);
		}
		if (page > 0) {
			params.add(new BasicNameValuePair("page", page + ""));
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream os = conn.getOutputStream();
			os.write(URLEncodedUtils.format(params, "UTF-8").getBytes("UTF-8"));
			os.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) > 0) {
				bos.write(buf, 0, n);
			}
			is.close();
			// The bytes are collected whole and decoded once as UTF-8, so a multi-byte character
			// split across two reads stays intact.
			return bos.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
