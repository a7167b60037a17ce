/*
 * Data holder for an id, a title and a list of VideoList items, with getters, setters and a
 * toString that prints all three fields.
 */
package com.a07073.mobile.blswz.entity;

import java.util.List;

public class VedioModel {

	private int id;
	private String title;
	private List<VideoList> videoLists;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public List<VideoList> getVideoLists() {
		return videoLists;
	}

	public void setVideoLists(List<VideoList> videoLists) {
		this.videoLists = videoLists;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		return "VedioModel [id=" + id + ", title=" + title + ", videoLists=" + videoLists + "]";
	}

}
