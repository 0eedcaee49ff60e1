/*
 * Holds one session id string, which can be set but not read here.
 */
package cn.com.obdarix.learningbarapp.bean.exam;

import cn.com.obdarix.learningbarapp.datamodel.Model;

public class OBResultSessionID extends Model<String> {
	private String mID;

	public void setmID(String mID) {
		this.mID = mID;
	}
}
