/*
 * Holds a results context's list of session ids, which can be set but has no getter in this class.
 */
package cn.com.obdarix.learningbarapp.bean.exam;

import cn.com.obdarix.learningbarapp.datamodel.Model;

import java.util.ArrayList;

public class OBResultContext extends Model<String> {
	private ArrayList<OBResultSessionID> sessionIDs;

	public void setSessionIDs(ArrayList<OBResultSessionID> sessionIDs) {
		this.sessionIDs = sessionIDs;
	}
}
