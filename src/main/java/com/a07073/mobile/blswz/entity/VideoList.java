/*
 * One group in VideoAdapter: the title is the group header and list2s holds the items in that
 * group's grid.
 */
package com.a07073.mobile.blswz.entity;

import java.util.List;

public class VideoList {

	private String title;
	private List<VideoList2> list2s;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<VideoList2> getList2s() {
		return list2s;
	}

	public void setList2s(List<VideoList2> list2s) {
		this.list2s = list2s;
	}

}
