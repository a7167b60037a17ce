/*
 * Converts a tools response into a list of Tools, each with a link from "tool", a picture from
 * "litpic" and a title, in the order of the "data" array. Returns null on a non-success status or
 * a JSON error, and an empty list for an empty array.
 */
package com.a07073.mobile.blswz.reolve;

import android.content.Context;

import com.a07073.mobile.blswz.entity.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReolveToolsList {
	String TAG = "ReolveToolsList";

	public List<Tools> reolve(Context context, String jsonStr) {
		List<Tools> toolsList = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			String status = jsonObject.getString("status");
			if (!status.equals("success")) {
				return null;
			}
			JSONArray dataArray = jsonObject.getJSONArray("data");
			toolsList = new ArrayList<Tools>();

			for (int i = 0; i < dataArray.length(); i++) {
				Tools tools = new Tools();
				JSONObject jsonTool = (JSONObject) dataArray.get(i);
				// The link is read from the key "tool"; like the other fields it becomes an empty
				// string when missing.
				String data_url = jsonTool.optString("tool");// 链接地址
				tools.setData_url(data_url);
				String pic_url = jsonTool.optString("litpic");// 图片地址
				tools.setPic_url(pic_url);
				String title = jsonTool.optString("title");// 标题
				tools.setTitle(title);
				toolsList.add(tools);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return toolsList;
	}
}
