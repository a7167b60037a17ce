/*
 * Parses a paged picture list into a PictureGroup that holds each entry's thumbnail and title,
 * plus the page number and page count from the top level. A non-success status or a JSON error
 * yields null rather than a partial group.
 */
package com.a07073.mobile.blswz.reolve;

import android.content.Context;

import com.a07073.mobile.blswz.entity.PictureGroup;
import com.a07073.mobile.blswz.entity.PictureModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReolvePicList {
	String TAG = "ReolvePicList";

	public PictureGroup reolve(Context context, String jsonStr, int msgPage) {
		PictureGroup group = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			String status = jsonObject.getString("status");
			if (!status.equals("success")) {
				return null;
			}
			JSONArray dataArray = jsonObject.getJSONArray("data");
			List<PictureModel> picList = new ArrayList<PictureModel>();

			for (int i = 0; i < dataArray.length(); i++) {
				PictureModel picture = new PictureModel();
				JSONObject jsonPicture = (JSONObject) dataArray.get(i);
				picture.setLitpic(jsonPicture.optString("litpic"));
				picture.setTitle(jsonPicture.optString("title"));
				picList.add(picture);
			}
			group = new PictureGroup();
			group.setPicList(picList);
			// Both keys are read with getInt after the list is built, so a missing key throws and
			// null is returned even though the entries were already parsed.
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
