/*
 * Model of an app version record: size, name, number, download URL and update text, all kept
 * private behind getters and setters. A new instance starts with name 1.0 and number 1 until the
 * setters replace them.
 */
package cn.com.obdarix.learningbarapp.bean;

import cn.com.obdarix.learningbarapp.datamodel.Model;

public class OBVersionInfo extends Model<String> {

	/**
	 * Size is a string, so no numeric handling happens here.
	 */
	private String mVersionSize;
	/**
	 * Defaults mean an instance never given values reports name 1.0 and number 1 instead of null
	 * and 0.
	 */
	private String mVersionName = "1.0";
	private int mVersionNum = 1;
	private String mVersionURL;
	private String mVersionUpataContent;

	public String getmVersionSize() {
		return mVersionSize;
	}

	public void setmVersionSize(String mVersionSize) {
		this.mVersionSize = mVersionSize;
	}

	public String getmVersionName() {
		return mVersionName;
	}

	public void setmVersionName(String versionName) {
		mVersionName = versionName;
	}

	public int getmVersionNum() {
		return mVersionNum;
	}

	public void setmVersionNum(int mVersionNum) {
		this.mVersionNum = mVersionNum;
	}

	public String getmVersionURL() {
		return mVersionURL;
	}

	public void setmVersionURL(String mVersionURL) {
		this.mVersionURL = mVersionURL;
	}

	public String getmVersionUpataContent() {
		return mVersionUpataContent;
	}

	public void setmVersionUpataContent(String mVersionUpataContent) {
		this.mVersionUpataContent = mVersionUpataContent;
	}

}
