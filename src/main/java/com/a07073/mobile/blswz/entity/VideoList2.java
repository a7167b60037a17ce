/*
 * One grid item. VideoAdapter sends its id to VideoActivity, and LeversAdapter sends ver as the
 * "lever" extra.
 */
package com.a07073.mobile.blswz.entity;

public class VideoList2 {

	private int id;
	private String ver;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

}
