/*
 * Describes a free-text answer field through a response identifier and three integer settings:
 * base, expected length and max string. All integers default to 0 until set.
 */
package cn.com.obdarix.learningbarapp.bean.exam;

import cn.com.obdarix.learningbarapp.datamodel.Model;

/**
 * 扩展文本
 * 
 * 
 */
public class OBExtendedTextInteraction extends Model<String> {
	private String mResponseIdentifier;
	private int mBase;
	private int mExpectedLength;
	private int mMaxString;
	public String getmResponseIdentifier() {
		return mResponseIdentifier;
	}
	public void setmResponseIdentifier(String mResponseIdentifier) {
		this.mResponseIdentifier = mResponseIdentifier;
	}
	public int getmBase() {
		return mBase;
	}
	public void setmBase(int mBase) {
		this.mBase = mBase;
	}
	public int getmExpectedLength() {
		return mExpectedLength;
	}
	public void setmExpectedLength(int mExpectedLength) {
		this.mExpectedLength = mExpectedLength;
	}
	public int getmMaxString() {
		return mMaxString;
	}
	public void setmMaxString(int mMaxString) {
		this.mMaxString = mMaxString;
	}
	
}
