/*
 * Adds the shelf's book fields to DownloadInfo: DataBaseAdapter fills them from its columns,
 * DownloadService reads the file, server path and cookie, and BookInfoSaxHandler fills the
 * server's details. Equality and hashing both rest on the bookId alone.
 */
package com.open.openteach.entity;

/**
 * A book of the e-book server as the shelf keeps it (DataBaseAdapter), with what a download needs.
 */
public class BookInfo extends DownloadInfo {
	/**
	 * Filters every shelf query together with downloadState.
	 */
	private int bookType;
	/**
	 * Stays 0 until the server's details are stored; getCatalogs leaves out books without a
	 * category above 0.
	 */
	private int categoryId;
	private String categoryName;
	private String name;
	private String smallLogo;
	/**
	 * PNG bytes written by updateBookThumb, decoded by IconCache.
	 */
	private byte[] thumb;
	/**
	 * DownloadService fetches the book's file from this address.
	 */
	private String requestServerPath;
	/**
	 * Sent as the Cookie header of the download when not null.
	 */
	private String cookieInfo;

	public int getBookType() {
		return bookType;
	}

	public void setBookType(int bookType) {
		this.bookType = bookType;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSmallLogo() {
		return smallLogo;
	}

	public void setSmallLogo(String smallLogo) {
		this.smallLogo = smallLogo;
	}

	public byte[] getThumb() {
		return thumb;
	}

	public void setThumb(byte[] thumb) {
		this.thumb = thumb;
	}

	public String getRequestServerPath() {
		return requestServerPath;
	}

	public void setRequestServerPath(String requestServerPath) {
		this.requestServerPath = requestServerPath;
	}

	public String getCookieInfo() {
		return cookieInfo;
	}

	public void setCookieInfo(String cookieInfo) {
		this.cookieInfo = cookieInfo;
	}

	/** The same book: the shelf checks whether a book is listed already. */
	@Override
	public boolean equals(Object o) {
		// Only bookId is compared, so two objects of the same book with different names or states
		// are equal, and List.contains finds either.
		return o instanceof BookInfo && String.valueOf(getBookId()).equals(((BookInfo) o).getBookId());
	}

	@Override
	public int hashCode() {
		// Built from the same bookId as equals, so equal books share a hash code in HashMap and
		// HashSet.
		return String.valueOf(getBookId()).hashCode();
	}
}
