package com.open.openteach.entity;

/**
 * One chapter of a book, kept as <filePath>/<chapterId>.mp3.
 */
public class Chapter extends DownloadInfo {
	private String chapterId;

	public String getChapterId() {
		return chapterId;
	}
}
