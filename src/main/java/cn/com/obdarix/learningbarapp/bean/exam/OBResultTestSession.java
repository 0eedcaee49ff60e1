/*
 * Holds a test session's list of part durations, which is set here but has no getter in this
 * class.
 */
package cn.com.obdarix.learningbarapp.bean.exam;

import cn.com.obdarix.learningbarapp.datamodel.Model;

import java.util.ArrayList;

public class OBResultTestSession extends Model<String> {
	private ArrayList<OBResultPartDuration> mDurations;

	public void setmDurations(ArrayList<OBResultPartDuration> mDurations) {
		this.mDurations = mDurations;
	}
}
