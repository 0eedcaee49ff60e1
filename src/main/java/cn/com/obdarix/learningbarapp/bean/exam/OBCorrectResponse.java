/*
 * Holds a correct-response entry as a base type string and an integer value; both stay at their
 * defaults (null and 0) until set.
 */
package cn.com.obdarix.learningbarapp.bean.exam;

import cn.com.obdarix.learningbarapp.datamodel.Model;

public class OBCorrectResponse extends Model<String> {
	private String mBaseType;
	private int mValue;
	public String getmBaseType() {
		return mBaseType;
	}
	public void setmBaseType(String mBaseType) {
		this.mBaseType = mBaseType;
	}
	public int getmValue() {
		return mValue;
	}
	public void setmValue(int mValue) {
		this.mValue = mValue;
	}
	
}
