/*
 * Parses one article response into a GuideDetail by copying the fields of its "data" object. A
 * status other than "success", a missing status or "data" object, or malformed JSON gives null.
 * Any other missing field falls back to the optInt, optLong or optString default, 0 or an empty
 * string.
 */
package com.a07073.mobile.blswz.reolve;

import android.content.Context;

import com.a07073.mobile.blswz.entity.GuideDetail;

import org.json.JSONException;
import org.json.JSONObject;

public class ReolveGuideDetail {

	public GuideDetail reolve(Context context, String jsonStr) {
		GuideDetail guidedetail = new GuideDetail();
		try {

			JSONObject jsonObject = new JSONObject(jsonStr);
			String status = jsonObject.getString("status");
			if (!status.equals("success")) {
				return null;
			}
			JSONObject jsonStrategy = jsonObject.getJSONObject("data");
			guidedetail.setId(jsonStrategy.optInt("id"));
			guidedetail.setTitle(jsonStrategy.optString("title"));
			guidedetail.setShortTitle(jsonStrategy.optString("shorttitle"));
			guidedetail.setKeywords(jsonStrategy.optString("keywords"));
			guidedetail.setLitPic(jsonStrategy.optString("litpic"));
			guidedetail.setDescription(jsonStrategy.optString("description"));
			guidedetail.setAuthor(jsonStrategy.optString("writer"));
			// When "writer" is absent or empty, the "author" field is used instead, so either key
			// can fill the author.
			if (guidedetail.getAuthor() == null || "".equals(guidedetail.getAuthor())) {
				guidedetail.setAuthor(jsonStrategy.optString("author"));
			}
			guidedetail.setBody(jsonStrategy.optString("body"));
			guidedetail.setDate(jsonStrategy.optLong("senddate") + "");
			guidedetail.setDate("2013-10-11");
			guidedetail.setSource(jsonStrategy.optString("source"));

		} catch (JSONException e) {
			e.printStackTrace();
			return null;

		}
		return guidedetail;
	}

}
