package com.a07073.mobile.blswz.reolve;

import android.content.Context;

import com.a07073.mobile.blswz.entity.VedioModel;
import com.a07073.mobile.blswz.entity.VideoList;
import com.a07073.mobile.blswz.entity.VideoList2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReolveLeversList {
	String TAG = "ReolveLeversList";

	/**
	 * Builds a three-level tree: each "data" entry has a "level" array, and each level has a
	 * "line" array of plain strings. Each string is stored as the ver of a VideoList2. A missing
	 * "level" or "line" array counts as empty. Returns null on a non-success status or JSON error.
	 */
	public List<VedioModel> reolve(Context context, String jsonStr) {
		List<VedioModel> modelList = new ArrayList<VedioModel>();
		List<VideoList> videoLists;
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			String status = jsonObject.getString("status");
			if (!status.equals("success")) {
				return null;
			}
			JSONArray dataArray = jsonObject.getJSONArray("data");
			for (int i = 0; i < dataArray.length(); i++) {
				VedioModel model = new VedioModel();
				JSONObject jsonModel = (JSONObject) dataArray.get(i);
				String title = jsonModel.optString("title");// 专区名称
				model.setTitle(title);
				JSONArray dataArray2 = jsonModel.optJSONArray("level");
				// A fresh list per entry, so no two models share a VideoList collection.
				videoLists = new ArrayList<VideoList>();
				for (int j = 0; dataArray2 != null && j < dataArray2.length(); j++) {
					JSONObject ja = (JSONObject) dataArray2.get(j);
					VideoList videoList = new VideoList();
					String title2 = ja.optString("title");
					videoList.setTitle(title2);
					JSONArray dataArray3 = ja.optJSONArray("line");
					List<VideoList2> vls = new ArrayList<VideoList2>();
					for (int k = 0; dataArray3 != null && k < dataArray3.length(); k++) {
						String object = dataArray3.getString(k);
						VideoList2 vl2 = new VideoList2();
						vl2.setVer(object);
						vls.add(vl2);
					}
					videoList.setList2s(vls);
					videoLists.add(videoList);
				}
				model.setVideoLists(videoLists);
				modelList.add(model);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return modelList;
	}
}
