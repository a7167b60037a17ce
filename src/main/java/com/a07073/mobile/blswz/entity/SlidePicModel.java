/*
 * One carousel slide: its id, which a tap on the slide sends as the "id" extra to
 * StrategyDetailActivity, the title shown under the slide, and a picture address.
 */
package com.a07073.mobile.blswz.entity;

public class SlidePicModel {

	private int id;
	private String title;
	private String pic_url;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

}
