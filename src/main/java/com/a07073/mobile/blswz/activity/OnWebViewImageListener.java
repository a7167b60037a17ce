/*
 * Callback for a click on a web page image, giving its source and an integer key.
 */
package com.a07073.mobile.blswz.activity;

/**
 * 网页图片监听
 */
public interface OnWebViewImageListener {
	public void onImageClick(String imgSrc,int key);

}
