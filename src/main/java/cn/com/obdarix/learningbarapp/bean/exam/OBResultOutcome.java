/*
 * A scored outcome with an identifier, a float value and an integer mastery value. Only the value
 * has a getter, and it is what getSubmitPoint sums: outcomes 1.5 and 2 give 3.5.
 */
package cn.com.obdarix.learningbarapp.bean.exam;

import cn.com.obdarix.learningbarapp.datamodel.Model;

public class OBResultOutcome extends Model<String> {
	private String mIdentifier;
	private float mValue;
	private int mMasteryValue;

	public void setmIdentifier(String mIdentifier) {
		this.mIdentifier = mIdentifier;
	}

	public float getmValue() {
		return mValue;
	}

	public void setmValue(float mValue) {
		this.mValue = mValue;
	}

	public void setmMasteryValue(int mMasteryValue) {
		this.mMasteryValue = mMasteryValue;
	}
}
