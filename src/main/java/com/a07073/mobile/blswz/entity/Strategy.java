/*
 * One strategy list entry: id, titles, keywords, picture, description, an isvideo flag and a
 * hasSeen mark. A list tap with isvideo 1 opens the video screen instead of the detail screen.
 * Equality and hash code depend only on id. Two entries with the same id are therefore equal even
 * if their titles or hasSeen differ, and they collapse into one in sets and maps.
 */
package com.a07073.mobile.blswz.entity;

public class Strategy {

	private int id;
	private String title;
	private String shortTitle;
	private String keywords;
	private String litPic;
	private String description;
	private int isvideo;
	private boolean hasSeen;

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

	public int getIsvideo() {
		return isvideo;
	}

	public void setIsvideo(int isvideo) {
		this.isvideo = isvideo;
	}

	public boolean isHasSeen() {
		return hasSeen;
	}

	public void setHasSeen(boolean hasSeen) {
		this.hasSeen = hasSeen;
	}

	/**
	 * Two entries are the same article when their ids are equal; the seen-marks are matched this way.
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof Strategy && ((Strategy) o).id == id;
	}

	@Override
	public int hashCode() {
		// Matches equals: equal ids give equal hashes, e.g. id 42 hashes to 42.
		return id;
	}

}
