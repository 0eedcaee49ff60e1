/*
 * One session of an item result, holding an outcome list and a response-variable list. Only the
 * outcomes feed the submitted score: getSubmitPoint adds each outcome's value and skips a session
 * whose outcome list is null, while the response variables are not read there.
 */
package cn.com.obdarix.learningbarapp.bean.exam;

import cn.com.obdarix.learningbarapp.datamodel.Model;

import java.util.ArrayList;

public class OBResultItemSession extends Model<String> {
	private ArrayList<OBResultOutcome> mOutcomes;
	private ArrayList<OBResultResponseVariable> mResponseVariables;

	public ArrayList<OBResultOutcome> getmOutcomes() {
		return mOutcomes;
	}

	public void setmOutcomes(ArrayList<OBResultOutcome> mOutcomes) {
		this.mOutcomes = mOutcomes;
	}

	public ArrayList<OBResultResponseVariable> getmResponseVariables() {
		return mResponseVariables;
	}

	public void setmResponseVariables(ArrayList<OBResultResponseVariable> mResponseVariables) {
		this.mResponseVariables = mResponseVariables;
	}
}
