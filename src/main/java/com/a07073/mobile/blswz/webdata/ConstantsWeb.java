/*
 * Holds the integer request codes used by the network layer and one shared map from each code to
 * the endpoint address that NetDataImpl posts to. The map is filled once in the private
 * constructor, so callers reach it through getInstance and then getUrlmap. The same codes become
 * the what field of the Handler messages built in GetNetData and NetDataThread, which lets a
 * receiver tell replies apart.
 */
package com.a07073.mobile.blswz.webdata;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

public final class ConstantsWeb {
	/**
	 * Created on the first call to getInstance and reused for every later call.
	 */
	private static ConstantsWeb instance;
	//布尔森文章list
	public static final int STRATEGY_LIST = 1001;
	//布尔森 文章详情
	public static final int STRATEGY_DETAIL = 1002;

    // 布尔森图片列表
    public static final int PICTURE_LIST = 6001;

    // 布尔森工具箱列表
    public static final int TOOLS_LIST = 4001;

    // 布尔森视频列表
    public static final int VEDIO_LIST = 2001;
    // 布尔森视频详情
    public static final int VEDIO_DETAIL = 2002;

    //布尔森>新闻列表
    public static final int NEWS_LIST = 5001;

    //布尔森>攻略等级
    public static final int LEVELS_LIST = 3001;

    //布尔森>攻略等级
    public static final int LEVELS_DETAIL = 3002;

    public static final int VERSIONS = 10000;

    //布尔森>搜索
    public static final int SEARCH_LIST = 8001;

    /**
     * No address is put in the map for this code or for VERSIONS_UPDATE_APP, so a lookup by either
     * one yields null.
     */
    public static final int CLEAN_CACHE = 10002;

    public static final int FEED_BACK = 10001;

    public static final int VERSIONS_UPDATE_APP = 100000;

	/**
	 * Returns the field itself, not a copy, so any change a caller makes is seen by every later
	 * lookup.
	 */
	public Map<Integer, String> getUrlmap() {
		return urlMap;
	}

	private Map<Integer, String> urlMap = new HashMap<Integer, String>();

	public static ConstantsWeb getInstance() {
		if (instance == null) {
			instance = new ConstantsWeb();
		}
		return instance;
	}

	/**
	 * Lint's SparseArray suggestion is silenced because the map is keyed by boxed Integer codes.
	 */
	@SuppressLint("UseSparseArrays")
	private ConstantsWeb() {
		// 布尔森文章list
		urlMap.put(STRATEGY_LIST, "http://zone.portal.example/blswz/art_list");
		// 布尔森文章详情
		urlMap.put(STRATEGY_DETAIL, "http://zone.portal.example/blswz/art_view");

        // 布尔森图片列表
        urlMap.put(PICTURE_LIST, "http://zone.portal.example/blswz/pic_list");
        // 布尔森工具箱列表
        urlMap.put(TOOLS_LIST, "http://zone.portal.example/blswz/toolbar");

        // 布尔森视频班级more列表
        urlMap.put(VEDIO_LIST, "http://zone.portal.example/blswz/lever_video");

        urlMap.put(NEWS_LIST, "http://zone.portal.example/blswz/news_list");


        urlMap.put(LEVELS_LIST, "http://zone.portal.example/blswz/levels");
        // 布尔森视频详情
        urlMap.put(VEDIO_DETAIL, "http://zone.portal.example/blswz/video_view");
        //布尔森视频 攻略等级列表
        urlMap.put(LEVELS_DETAIL, "http://zone.portal.example/blswz/level_list");

        //布尔森外部版本
        urlMap.put(VERSIONS, "http://zone.portal.example/blswz/versions");
        //关键词查询
        urlMap.put(SEARCH_LIST, "http://zone.portal.example/blswz/search/");

        // This entry is on a different host from all the other entries.
        urlMap.put(FEED_BACK, "http://feedback.portal.example/feedback/sendFeedback");
	}

}
