/*
 * Plain holder of one guide article's fields: id, titles, keywords, picture address, description,
 * author, body, date and source. It has getters and setters and no logic. shortTitle and keywords
 * can be set but have no getters.
 */
package com.a07073.mobile.blswz.entity;

public class GuideDetail {

	/**
	 * The int id is 0 until set, and every String field is null until set.
	 */
	private int id;
	private String title;
	private String shortTitle;
	private String keywords;
	private String litPic;
	private String description;
	private String author;
	private String body;
	/**
	 * The date is kept as text, and nothing here parses it.
	 */
	private String date;
	private String source;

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

	public void setShortTitle(String shortTitle) {
		this.shortTitle = shortTitle;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public String getLitPic() {
		return litPic;
	}

	public void setLitPic(String litPic) {
		this.litPic = litPic;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

}
