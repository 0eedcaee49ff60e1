/*
 * Holds a notice attachment's file name, path and type as strings plus an update Date. The setter
 * keeps the caller's Date object itself, so later changes to that object show here.
 */
package cn.com.obdarix.learningbarapp.bean;

import cn.com.obdarix.learningbarapp.datamodel.Model;
import java.util.Date;

/**
 * An attachment of a course notice.
 */
public class OBNoticeAccessory extends Model<String> {
	private String mFileName;
	private String mFilePath;
	private String mType;
	private Date mUpdateDate;

	public String getmFileName() {
		return mFileName;
	}

	public void setmFileName(String mFileName) {
		this.mFileName = mFileName;
	}

	public String getmFilePath() {
		return mFilePath;
	}

	public void setmFilePath(String mFilePath) {
		this.mFilePath = mFilePath;
	}

	public String getmType() {
		return mType;
	}

	public void setmType(String mType) {
		this.mType = mType;
	}

	public void setmUpdateDate(Date mUpdateDate) {
		this.mUpdateDate = mUpdateDate;
	}
}
