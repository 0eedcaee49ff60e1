/*
 * Carries a message's data as plain strings, such as type, code, content, title, times, author and
 * receiver ids, status fields, and image and audio paths and urls, each behind a getter and setter
 * that only read or write it. A boolean selected flag and an Integer video duration sit beside
 * them. No accessor validates, parses or converts, so times and statuses stay whatever text the
 * caller supplied, and ordering by time or comparing a status is left to the code that reads them.
 */
package cn.com.obdarix.learningbarapp.bean;

import cn.com.obdarix.learningbarapp.datamodel.Model;

/**
 * A chat message or a system notice, as pushed and as kept in the local database.
 */
public class OBLFriendMessage extends Model<String> {
	private String mMsgType;
	private String mMsgCode;
	private String mMsgContent;
	/**
	 * The field and its accessors are spelled mMsgTittle, and callers must use that spelling.
	 */
	private String mMsgTittle;
	private String mMsgBeginTime;
	/**
	 * Begin and end times are separate strings; nothing here checks that one comes before the
	 * other.
	 */
	private String mMsgEndTime;
	private String mMsgSource;
	private String mMsgCreateDate;
	private String mMsgCreateMan;
	private String mMsgCreateSendName;
	private String mMsgStatus;
	private String mMegId;
	private String mMsgPostTime;
	private String mMsgSessionID;
	/**
	 * Author id, name and icon are independent strings; setting one does not fill the others.
	 */
	private String mMsgAhthorID;
	private String mMsgAhthorName;
	private String mMsgAhthorIcon;
	private String mMsgAcceptID;
	private String mMsgSendStatus;
	/**
	 * Image and audio each have a path and a url field that are set separately, so either can be
	 * null while the other is set.
	 */
	private String mMsgImgPath;
	private String mMsgImgUrl;
	private String mMsgAudioPath;
	private String mMsgAudioUrl;
	private String mMsgDate;
	/**
	 * These three fields start with a capital letter, while their accessors read getReceiveTime,
	 * getReceiveLocalTime and getFromStatus.
	 */
	private String ReceiveTime;
	private String ReceiveLocalTime;
	private String FromStatus;
	/**
	 * Starts at 0 rather than null, so a message whose duration is never set reads as 0.
	 */
	private Integer mMsgVideoDuration = 0;

	/**
	 * Unlike the other fields, a primitive that defaults to false, read through isSelected rather
	 * than a get accessor.
	 */
	private boolean selected;

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getmMsgType() {
		return mMsgType;
	}

	public void setmMsgType(String mMsgType) {
		this.mMsgType = mMsgType;
	}

	public String getmMsgCode() {
		return mMsgCode;
	}

	public void setmMsgCode(String mMsgCode) {
		this.mMsgCode = mMsgCode;
	}

	public String getmMsgContent() {
		return mMsgContent;
	}

	public void setmMsgContent(String mMsgContent) {
		this.mMsgContent = mMsgContent;
	}

	public String getmMsgTittle() {
		return mMsgTittle;
	}

	public void setmMsgTittle(String mMsgTittle) {
		this.mMsgTittle = mMsgTittle;
	}

	public String getmMsgBeginTime() {
		return mMsgBeginTime;
	}

	public void setmMsgBeginTime(String mMsgBeginTime) {
		this.mMsgBeginTime = mMsgBeginTime;
	}

	public String getmMsgEndTime() {
		return mMsgEndTime;
	}

	public void setmMsgEndTime(String mMsgEndTime) {
		this.mMsgEndTime = mMsgEndTime;
	}

	public String getmMsgSource() {
		return mMsgSource;
	}

	public void setmMsgSource(String mMsgSource) {
		this.mMsgSource = mMsgSource;
	}

	public String getmMsgCreateDate() {
		return mMsgCreateDate;
	}

	public void setmMsgCreateDate(String mMsgCreateDate) {
		this.mMsgCreateDate = mMsgCreateDate;
	}

	public String getmMsgCreateMan() {
		return mMsgCreateMan;
	}

	public void setmMsgCreateMan(String mMsgCreateMan) {
		this.mMsgCreateMan = mMsgCreateMan;
	}

	public String getmMsgCreateSendName() {
		return mMsgCreateSendName;
	}

	public void setmMsgCreateSendName(String mMsgCreateSendName) {
		this.mMsgCreateSendName = mMsgCreateSendName;
	}

	public String getmMsgStatus() {
		return mMsgStatus;
	}

	public void setmMsgStatus(String mMsgStatus) {
		this.mMsgStatus = mMsgStatus;
	}

	public String getmMegId() {
		return mMegId;
	}

	public void setmMegId(String mMegId) {
		this.mMegId = mMegId;
	}

	public String getmMsgPostTime() {
		return mMsgPostTime;
	}

	public void setmMsgPostTime(String mMsgPostTime) {
		this.mMsgPostTime = mMsgPostTime;
	}

	public String getmMsgSessionID() {
		return mMsgSessionID;
	}

	public void setmMsgSessionID(String mMsgSessionID) {
		this.mMsgSessionID = mMsgSessionID;
	}

	public String getmMsgAhthorID() {
		return mMsgAhthorID;
	}

	public void setmMsgAhthorID(String mMsgAhthorID) {
		this.mMsgAhthorID = mMsgAhthorID;
	}

	public String getmMsgAhthorName() {
		return mMsgAhthorName;
	}

	public void setmMsgAhthorName(String mMsgAhthorName) {
		this.mMsgAhthorName = mMsgAhthorName;
	}

	public String getmMsgAhthorIcon() {
		return mMsgAhthorIcon;
	}

	public void setmMsgAhthorIcon(String mMsgAhthorIcon) {
		this.mMsgAhthorIcon = mMsgAhthorIcon;
	}

	public String getmMsgAcceptID() {
		return mMsgAcceptID;
	}

	public void setmMsgAcceptID(String mMsgAcceptID) {
		this.mMsgAcceptID = mMsgAcceptID;
	}

	public String getmMsgSendStatus() {
		return mMsgSendStatus;
	}

	public void setmMsgSendStatus(String mMsgSendStatus) {
		this.mMsgSendStatus = mMsgSendStatus;
	}

	public String getmMsgImgPath() {
		return mMsgImgPath;
	}

	public void setmMsgImgPath(String mMsgImgPath) {
		this.mMsgImgPath = mMsgImgPath;
	}

	public String getmMsgImgUrl() {
		return mMsgImgUrl;
	}

	public void setmMsgImgUrl(String mMsgImgUrl) {
		this.mMsgImgUrl = mMsgImgUrl;
	}

	public String getmMsgAudioPath() {
		return mMsgAudioPath;
	}

	public void setmMsgAudioPath(String mMsgAudioPath) {
		this.mMsgAudioPath = mMsgAudioPath;
	}

	public String getmMsgAudioUrl() {
		return mMsgAudioUrl;
	}

	public void setmMsgAudioUrl(String mMsgAudioUrl) {
		this.mMsgAudioUrl = mMsgAudioUrl;
	}

	public String getmMsgDate() {
		return mMsgDate;
	}

	public void setmMsgDate(String mMsgDate) {
		this.mMsgDate = mMsgDate;
	}

	public String getReceiveTime() {
		return ReceiveTime;
	}

	public void setReceiveTime(String ReceiveTime) {
		this.ReceiveTime = ReceiveTime;
	}

	public String getReceiveLocalTime() {
		return ReceiveLocalTime;
	}

	public void setReceiveLocalTime(String ReceiveLocalTime) {
		this.ReceiveLocalTime = ReceiveLocalTime;
	}

	public String getFromStatus() {
		return FromStatus;
	}

	public void setFromStatus(String FromStatus) {
		this.FromStatus = FromStatus;
	}

	/**
	 * Can still return null after setmMsgVideoDuration(null), and unboxing that result into an int
	 * throws a NullPointerException.
	 */
	public Integer getmMsgVideoDuration() {
		return mMsgVideoDuration;
	}

	/**
	 * Accepts null and overwrites the 0 default without a check.
	 */
	public void setmMsgVideoDuration(Integer mMsgVideoDuration) {
		this.mMsgVideoDuration = mMsgVideoDuration;
	}
}
