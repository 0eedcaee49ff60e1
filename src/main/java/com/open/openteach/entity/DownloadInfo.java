package com.open.openteach.entity;

/**
 * Something that is downloaded into a book's folder: a whole book or one of its chapters.
 */
public class DownloadInfo {
	private String bookId;
	private String filePath;
	private int downloadState; // 0 added, 1 downloading, 2 downloaded, 3 failed
	private long downloadSize;

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public int getDownloadState() {
		return downloadState;
	}

	public void setDownloadState(int downloadState) {
		this.downloadState = downloadState;
	}

	public long getDownloadSize() {
		return downloadSize;
	}

	public void setDownloadSize(long downloadSize) {
		this.downloadSize = downloadSize;
	}
}
