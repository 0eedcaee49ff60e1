/*
 * Wraps one string value of a response variable, readable and writable through accessors.
 */
package cn.com.obdarix.learningbarapp.bean.exam;

import cn.com.obdarix.learningbarapp.datamodel.Model;

public class OBValue extends Model<String> {
	private String mValue;

	public String getmValue() {
		return mValue;
	}

	public void setmValue(String mValue) {
		this.mValue = mValue;
	}
}
