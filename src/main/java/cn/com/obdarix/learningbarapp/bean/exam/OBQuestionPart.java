/*
 * Holds a part's section list, and the getter returns that same list, so changes made through it
 * show here.
 */
package cn.com.obdarix.learningbarapp.bean.exam;

import cn.com.obdarix.learningbarapp.datamodel.Model;

import java.util.ArrayList;

public class OBQuestionPart extends Model<String> {
	private ArrayList<OBAssessmentSection> mSections;

	public ArrayList<OBAssessmentSection> getmSections() {
		return mSections;
	}
}
