/*
 * Returns the default display's width in pixels, read through the window service's deprecated
 * getWidth call.
 */
package com.a07073.mobile.blswz.utils;

import android.content.Context;
import android.view.WindowManager;

/**
 * 获取屏幕宽度
 *
 */
public class WidthUtil {

	public static int getWidth(Context mContext) {
		
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		@SuppressWarnings("deprecation")
		int width = wm.getDefaultDisplay().getWidth();
		return width;
		
	}
	
}
