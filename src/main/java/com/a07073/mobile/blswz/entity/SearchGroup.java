/*
 * One page of search results: the page number, the total page count and the SearchModel list that
 * SearchAdapter displays. The list stays null until set.
 */
package com.a07073.mobile.blswz.entity;

import java.util.List;

public class SearchGroup {

	private int page;
	private int pageTotal;
	private List<SearchModel> searchList;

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

	public List<SearchModel> getSearchList() {
		return searchList;
	}

	public void setSearchList(List<SearchModel> searchList) {
		this.searchList = searchList;
	}

}
