/*
 * Builds one page of strategy entries, with an optional set of slide pictures, into a Page object.
 * The page number and total are read first, then each "data" object becomes a Strategy, and
 * finally the "slide" array, when present and non-empty, becomes SlidePicModel items. A
 * non-success status or any JSONException returns null for the whole page, so callers never
 * receive a half-filled Page.
 */
package com.a07073.mobile.blswz.reolve;

import android.content.Context;

import com.a07073.mobile.blswz.entity.Page;
import com.a07073.mobile.blswz.entity.SlidePicModel;
import com.a07073.mobile.blswz.entity.Strategy;
import com.a07073.mobile.lib.net.HttpClientConn;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReolveStrategy {
	String TAG = "ReolveStrategy";

	public Page<Strategy, SlidePicModel> reolve(Context context, String jsonStr, int msgPage) {
		Page<Strategy, SlidePicModel> group = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			String status = jsonObject.getString("status");
			if (!status.equals("success")) {
				return null;
			}
			JSONArray dataArray = jsonObject.getJSONArray("data");

			// Both keys are required: a missing page or page_total stops parsing with null before
			// any entry is built.
			int page_total = jsonObject.getInt("page_total");
			int page = jsonObject.getInt("page");
			group = new Page<Strategy, SlidePicModel>();
			group.setPage(page);
			group.setPageTotal(page_total);

			List<Strategy> strategyList = new ArrayList<Strategy>();

			for (int i = 0; i < dataArray.length(); i++) {
				Strategy strategy = new Strategy();
				JSONObject jsonStrategy = (JSONObject) dataArray.get(i);
				int id = jsonStrategy.optInt("id");
				strategy.setId(id);
				String title = jsonStrategy.optString("title");// 标题
				strategy.setTitle(title);
				String shortTitle = jsonStrategy.optString("shorttitle");
				strategy.setShortTitle(shortTitle);
				String keywords = jsonStrategy.optString("keywords");
				strategy.setKeywords(keywords);
				String mobileImg = jsonStrategy.optString("litpic");// 缩略图
				strategy.setLitPic(mobileImg);
				String description = jsonStrategy.optString("description");
				strategy.setDescription(description);
				// isvideo is stored as an int flag, 0 when the key is absent.
				int isvideo = jsonStrategy.optInt("isvideo");
				strategy.setIsvideo(isvideo);
				strategyList.add(strategy);
			}
			group.setmList(strategyList);

			// "slide" is optional: when it is absent or empty, setvList is not called here and the
			// page is still returned with its entries.
			JSONArray slideArray = jsonObject.optJSONArray("slide");
			if (null != slideArray && slideArray.length() > 0) {
				List<SlidePicModel> slideList = new ArrayList<SlidePicModel>();

				for (int i = 0; i < slideArray.length(); i++) {
					SlidePicModel slidePic = new SlidePicModel();
					JSONObject jsonSlidePic = (JSONObject) slideArray.get(i);
					int id = jsonSlidePic.optInt("id");// 图片id
					slidePic.setId(id);
					String title = jsonSlidePic.optString("title");// 标题
					slidePic.setTitle(title);
					String picUrl = jsonSlidePic.optString("mobile_focus_pic");
					// The focus picture path is prefixed with HttpClientConn.URL_DEF to form the
					// stored URL; an absent key leaves only that prefix.
					slidePic.setPic_url(HttpClientConn.URL_DEF + picUrl);
					slideList.add(slidePic);
				}
				group.setvList(slideList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return group;
	}
}
