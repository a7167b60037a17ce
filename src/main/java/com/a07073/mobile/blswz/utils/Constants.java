/*
 * Holds one shared array of six fixed title strings, in order.
 */
package com.a07073.mobile.blswz.utils;

public final class Constants {
	public static final String[] MAIN_TITLES = new String[]{"攻略", "视频", "猎场", "工具", "新闻", "图片"};
}
