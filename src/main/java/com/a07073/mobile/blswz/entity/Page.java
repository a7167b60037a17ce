/*
 * One page of results: its page number, the total page count and two lists whose element types T
 * and V are independent. TestFregment fills it as Page<Strategy, SlidePicModel>.
 */
package com.a07073.mobile.blswz.entity;

import java.util.List;

public class Page<T, V> {

	private int page;
	private int pageTotal;
	private List<T> mList;
	private List<V> vList;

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

	public List<T> getmList() {
		return mList;
	}

	public void setmList(List<T> mList) {
		this.mList = mList;
	}

	public List<V> getvList() {
		return vList;
	}

	public void setvList(List<V> vList) {
		this.vList = vList;
	}

}
