/*
 * Model of one notice with id, title, content, date, author and study status. It also holds a file
 * URL and two lists: attachments as OBNoticeAccessory objects and related text items. The fields
 * are public and also have getters and setters that store and return the given references as they
 * are, so callers share the same lists.
 */
package cn.com.obdarix.learningbarapp.bean;

import cn.com.obdarix.learningbarapp.datamodel.Model;

import java.util.ArrayList;
import java.util.Date;

public class NoticeItem extends Model<String> {

	public int noticeId;// 通知ID
	public String noticeTitle;// 通知标题
	public String noticeContent;// 通知内容
	public Date noticeDate;// 通知修改时间
	public String noticeAuthor;// 通知作者
	public int noticeAuthorId;// 通知作者ID
	public int noticeStudyStatus;// 通知学习状态 0未学习 1已学习
	/**
	 * File link for the notice, read and written only through getmFileUrl and setmFileUrl here.
	 */
	public String mFileUrl;

	/**
	 * Null until set; nothing in this class creates either list.
	 */
	public ArrayList<OBNoticeAccessory> noticeAccessoryList; // 通知附件

	/**
	 * The field is spelled noticAddtionList while its accessors are getNoticeAddtionList and
	 * setNoticeAddtionList.
	 */
	public ArrayList<String> noticAddtionList; // 通知相关内容列表

	public ArrayList<OBNoticeAccessory> getNoticeAccessoryList() {
		return noticeAccessoryList;
	}

	public void setNoticeAccessoryList(
			ArrayList<OBNoticeAccessory> noticeAccessoryList) {
		this.noticeAccessoryList = noticeAccessoryList;
	}

	/**
	 * Returns the stored list itself, so changes made to it show up in this item.
	 */
	public ArrayList<String> getNoticeAddtionList() {
		return noticAddtionList;
	}

	public void setNoticeAddtionList(ArrayList<String> noticAddtionList) {
		this.noticAddtionList = noticAddtionList;
	}

	public int getNoticeId() {
		return noticeId;
	}

	public void setNoticeId(int noticeId) {
		this.noticeId = noticeId;
	}

	public String getNoticeContent() {
		return noticeContent;
	}

	public void setNoticeContent(String noticeContent) {
		this.noticeContent = noticeContent;
	}

	public Date getNoticeDate() {
		return noticeDate;
	}

	public void setNoticeDate(Date noticeDate) {
		this.noticeDate = noticeDate;
	}

	public String getNoticeAuthor() {
		return noticeAuthor;
	}

	public void setNoticeAuthor(String noticeAuthor) {
		this.noticeAuthor = noticeAuthor;
	}

	public int getNoticeAuthorId() {
		return noticeAuthorId;
	}

	public void setNoticeAuthorId(int noticeAuthorId) {
		this.noticeAuthorId = noticeAuthorId;
	}

	public int getNoticeStudyStatus() {
		return noticeStudyStatus;
	}

	public void setNoticeStudyStatus(int noticeStudyStatus) {
		this.noticeStudyStatus = noticeStudyStatus;
	}

	public String getNoticeTitle() {
		return noticeTitle;
	}

	public void setNoticeTitle(String noticeTitle) {
		this.noticeTitle = noticeTitle;
	}

	public String getmFileUrl() {
		return mFileUrl;
	}

	public void setmFileUrl(String mFileUrl) {
		this.mFileUrl = mFileUrl;
	}

}
