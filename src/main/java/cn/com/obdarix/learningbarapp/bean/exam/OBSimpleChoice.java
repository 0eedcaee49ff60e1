/*
 * A choice option with an integer identifier and a display name, both read only through getters.
 */
package cn.com.obdarix.learningbarapp.bean.exam;

import cn.com.obdarix.learningbarapp.datamodel.Model;

public class OBSimpleChoice extends Model<String> {
	private int mIdentifier;
	private String mNameP;

	public int getmIdentifier() {
		return mIdentifier;
	}

	public String getmNameP() {
		return mNameP;
	}
}
