/*
 * Carries a test result identifier that can be set but has no getter here.
 */
package cn.com.obdarix.learningbarapp.bean.exam;

import cn.com.obdarix.learningbarapp.datamodel.Model;

public class OBResultTestResult extends Model<String> {
	private String mIdentifier;

	public void setmIdentifier(String mIdentifier) {
		this.mIdentifier = mIdentifier;
	}
}
