/*
 * Turns a response whose "data" array holds objects into a list of LeversModel with only id and
 * title set, in array order. Returns null when status is not "success" or the JSON cannot be read;
 * an empty "data" array gives an empty list.
 */
package com.a07073.mobile.blswz.reolve;

import android.content.Context;

import com.a07073.mobile.blswz.entity.LeversModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReolveLeverDetailList {
	public List<LeversModel> reolve(Context context, String jsonStr) {
		List<LeversModel> leversList = new ArrayList<LeversModel>();
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			String status = jsonObject.getString("status");
			if (!status.equals("success")) {
				return null;
			}
			JSONArray dataArray = jsonObject.getJSONArray("data");
			for (int i = 0; i < dataArray.length(); i++) {
				LeversModel lever = new LeversModel();
				// Each entry must be an object; id and title default to 0 and an empty string when
				// missing.
				JSONObject jsonLever = (JSONObject) dataArray.get(i);
				int id = jsonLever.optInt("id");
				lever.setId(id);
				String title = jsonLever.optString("title");
				lever.setTitle(title);
				leversList.add(lever);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;

		}
		return leversList;
	}
}
