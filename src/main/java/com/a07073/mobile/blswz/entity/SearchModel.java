/*
 * Covers both row kinds drawn by SearchAdapter. A result uses id, isvideo, title, litpic and
 * description. A history entry is marked by a non-null search keyword and also carries
 * search_result and a long search_time. shorttitle has only a setter.
 */
package com.a07073.mobile.blswz.entity;

public class SearchModel {

	private int id;
	private int isvideo;
	private String title;
	private String litpic;
	private String shorttitle;
	private String description;
	/**
	 * A non-null value here makes SearchAdapter draw the row as a history keyword.
	 */
	private String search;
	private String search_result;
	/**
	 * A long that is 0 until set.
	 */
	private long search_time;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIsvideo() {
		return isvideo;
	}

	public void setIsvideo(int isvideo) {
		this.isvideo = isvideo;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLitpic() {
		return litpic;
	}

	public void setLitpic(String litpic) {
		this.litpic = litpic;
	}

	public void setShorttitle(String shorttitle) {
		this.shorttitle = shorttitle;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSearch() {
		return search;
	}

	public void setSearch(String search) {
		this.search = search;
	}

	public String getSearch_result() {
		return search_result;
	}

	public void setSearch_result(String search_result) {
		this.search_result = search_result;
	}

	public long getSearch_time() {
		return search_time;
	}

	public void setSearch_time(long search_time) {
		this.search_time = search_time;
	}

}
