/*
 * Holds a tool's title, picture address and data address, with plain accessors and no logic.
 */
package com.a07073.mobile.blswz.entity;

public class Tools {

	private String data_url;
	private String pic_url;
	private String title;

	public String getData_url() {
		return data_url;
	}

	public void setData_url(String data_url) {
		this.data_url = data_url;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
