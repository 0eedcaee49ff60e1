/*
 * Model of one document attachment: name, URL, type and upload date. All four are private and
 * reached only through m-prefixed getters and setters that store the values as given.
 */
package cn.com.obdarix.learningbarapp.bean;

import cn.com.obdarix.learningbarapp.datamodel.Model;

import java.util.Date;

public class OBDocAdjunct extends Model<String> {
	private String mAdjunctName; // 文档附件名称
	private String mAdjunctUrl; // 文档附件URL
	private String mAdjunctType; // 文档附件类型
	/**
	 * Null until setmUploadDate is called.
	 */
	private Date mUploadDate;

	public String getmAdjunctName() {
		return mAdjunctName;
	}

	public void setmAdjunctName(String mAdjunctName) {
		this.mAdjunctName = mAdjunctName;
	}

	public String getmAdjunctUrl() {
		return mAdjunctUrl;
	}

	public void setmAdjunctUrl(String mAdjunctUrl) {
		this.mAdjunctUrl = mAdjunctUrl;
	}

	public String getmAdjunctType() {
		return mAdjunctType;
	}

	public void setmAdjunctType(String mAdjunctType) {
		this.mAdjunctType = mAdjunctType;
	}

	public Date getmUploadDate() {
		return mUploadDate;
	}

	public void setmUploadDate(Date mUploadDate) {
		this.mUploadDate = mUploadDate;
	}

}
