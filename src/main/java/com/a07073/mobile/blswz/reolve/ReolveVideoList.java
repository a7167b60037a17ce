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

public class ReolveVideoList {

	/**
	 * Same tree as ReolveLeversList, except each "line" entry is an object with id and ver rather
	 * than a plain string. A missing "level" or "line" array counts as empty. Returns null on a
	 * non-success status or JSON error, which VideoFregment treats like an empty result.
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
				// A fresh list per entry, so each VedioModel owns its own groups.
				videoLists = new ArrayList<VideoList>();
				for (int j = 0; dataArray2 != null && j < dataArray2.length(); j++) {
					JSONObject ja = (JSONObject) dataArray2.get(j);
					VideoList videoList = new VideoList();
					String title2 = ja.optString("title");
					videoList.setTitle(title2);
					JSONArray dataArray3 = ja.optJSONArray("line");
					List<VideoList2> vls = new ArrayList<VideoList2>();
					for (int k = 0; dataArray3 != null && k < dataArray3.length(); k++) {
						JSONObject object = (JSONObject) dataArray3.get(k);
						// id defaults to 0 and ver to an empty string when absent.
						int id = object.optInt("id");
						String ver2 = object.optString("ver");
						VideoList2 vl2 = new VideoList2();
						vl2.setId(id);
						vl2.setVer(ver2);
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
