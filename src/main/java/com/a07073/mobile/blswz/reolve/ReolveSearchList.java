package com.a07073.mobile.blswz.reolve;

import android.content.Context;

import com.a07073.mobile.blswz.entity.SearchGroup;
import com.a07073.mobile.blswz.entity.SearchModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReolveSearchList {
	String TAG = "ReolvePicList";

	/**
	 * Same shape as the picture list: items come from "data", with required "page" and
	 * "page_total". Returns null on a non-success status or any JSON error.
	 */
	public SearchGroup reolve(Context context, String jsonStr, int msgPage) {
		SearchGroup group = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			String status = jsonObject.getString("status");
			if (!status.equals("success")) {
				return null;
			}
			JSONArray dataArray = jsonObject.getJSONArray("data");
			List<SearchModel> toolsList = new ArrayList<SearchModel>();

			for (int i = 0; i < dataArray.length(); i++) {
				SearchModel tools = new SearchModel();
				JSONObject jsonStrategy = (JSONObject) dataArray.get(i);
				tools.setId(jsonStrategy.optInt("id"));
				// id and isvideo default to 0 when absent, and text fields default to empty
				// strings.
				tools.setIsvideo(jsonStrategy.optInt("isvideo"));
				tools.setTitle(jsonStrategy.optString("title"));
				tools.setLitpic(jsonStrategy.optString("litpic"));
				tools.setShorttitle(jsonStrategy.optString("shorttitle"));
				tools.setDescription(jsonStrategy.optString("description"));
				toolsList.add(tools);
			}
			group = new SearchGroup();
			group.setPiclList(toolsList);
			int page_total = jsonObject.getInt("page_total");
			int page = jsonObject.getInt("page");
			group.setPage(page);
			group.setPageTotal(page_total);

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return group;
	}
}
