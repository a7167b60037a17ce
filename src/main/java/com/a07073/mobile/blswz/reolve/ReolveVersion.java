/*
 * Reads the latest version and download URL from a version response, stores both in static App
 * fields and returns the version string. A non-success status or a missing "url" or "versions"
 * returns null and leaves those fields unchanged.
 */
package com.a07073.mobile.blswz.reolve;

import com.a07073.mobile.blswz.App;

import org.json.JSONException;
import org.json.JSONObject;

public class ReolveVersion {
	String TAG = "ReolveVersion";

	public String reolve(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			String status = jsonObject.getString("status");
			if (!status.equals("success")) {
				return null;
			}
			JSONObject jo = jsonObject.getJSONObject("data");
			String down_url = jo.getString("url");// 下载地址
			String versions = jo.getString("versions"); // 版本号
			App.version_update_url = down_url;
			App.version = versions;

			return versions;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
