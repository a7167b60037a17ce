/*
 * Holds a picture's address (litpic) and title, with plain accessors.
 */
package com.a07073.mobile.blswz.entity;

public class PictureModel {

	private String litpic;
	private String title;

	public String getLitpic() {
		return litpic;
	}

	public void setLitpic(String litpic) {
		this.litpic = litpic;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
