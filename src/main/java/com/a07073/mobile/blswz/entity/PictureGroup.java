/*
 * One page of picture results: the current page, the total page count and the PictureModel list.
 * The ints are 0 and the list is null until set.
 */
package com.a07073.mobile.blswz.entity;

import java.util.List;

public class PictureGroup {

	private int page;
	private int pageTotal;
	private List<PictureModel> picList;

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getPageTotal() {
		return pageTotal;
	}

	public void setPageTotal(int pageTotal) {
		this.pageTotal = pageTotal;
	}

	public List<PictureModel> getPicList() {
		return picList;
	}

	public void setPicList(List<PictureModel> picList) {
		this.picList = picList;
	}

}
