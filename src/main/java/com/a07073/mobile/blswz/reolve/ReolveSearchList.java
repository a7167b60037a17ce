/*
 * Parses a paged search response into a SearchGroup: one SearchModel for each "data" entry,
 * carrying id, video flag, title, short title, thumbnail and description, plus the page and
 * page_total numbers. A non-success status, a missing required key or malformed JSON returns null.
 */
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
	String TAG = "ReolveSearchList";

	public SearchGroup reolve(Context context, String jsonStr, int msgPage) {
		SearchGroup group = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			String status = jsonObject.getString("status");
			if (!status.equals("success")) {
				return null;
			}
			JSONArray dataArray = jsonObject.getJSONArray("data");
			List<SearchModel> searchList = new ArrayList<SearchModel>();

			for (int i = 0; i < dataArray.length(); i++) {
				SearchModel searchModel = new SearchModel();
				JSONObject jsonSearch = (JSONObject) dataArray.get(i);
				// isvideo is kept as an int flag; when the key is absent, optInt gives 0, as it
				// does for id.
				searchModel.setId(jsonSearch.optInt("id"));
				searchModel.setIsvideo(jsonSearch.optInt("isvideo"));
				searchModel.setTitle(jsonSearch.optString("title"));
				searchModel.setLitpic(jsonSearch.optString("litpic"));
				searchModel.setShorttitle(jsonSearch.optString("shorttitle"));
				searchModel.setDescription(jsonSearch.optString("description"));
				searchList.add(searchModel);
			}
			group = new SearchGroup();
			group.setSearchList(searchList);
			// page and page_total are required; without them the parsed entries are dropped and
			// null is returned.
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
