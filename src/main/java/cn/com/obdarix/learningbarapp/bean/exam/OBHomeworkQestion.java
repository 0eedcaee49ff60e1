/*
 * Models a homework paper: an identifier, a title, lists of outcomes and limits, and the question
 * parts that hold the sections. OBHomeworkExam keeps one of these, and its score total reads only
 * the first entry of the question parts list.
 */
package cn.com.obdarix.learningbarapp.bean.exam;

import cn.com.obdarix.learningbarapp.datamodel.Model;

import java.util.ArrayList;

/**
 * 作业Qestion
 * 
 * 
 */
public class OBHomeworkQestion extends Model<String> {
	private String mIdentifier;
	private String mTitle;
	private ArrayList<OBOutcome> mOutcome;
	private ArrayList<OBHomeworkLimits> mLimits;
	private ArrayList<OBQuestionPart> mQuestionParts;
	public String getmTitle() {
		return mTitle;
	}

	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public String getmIdentifier() {
		return mIdentifier;
	}

	public void setmIdentifier(String mIdentifier) {
		this.mIdentifier = mIdentifier;
	}

	public ArrayList<OBOutcome> getmOutcome() {
		return mOutcome;
	}

	public void setmOutcome(ArrayList<OBOutcome> mOutcome) {
		this.mOutcome = mOutcome;
	}

	public ArrayList<OBHomeworkLimits> getmLimits() {
		return mLimits;
	}

	public void setmLimits(ArrayList<OBHomeworkLimits> mLimits) {
		this.mLimits = mLimits;
	}

	/**
	 * The list returned here must hold at least one part before getExamTotalPoint is called,
	 * because that method reads get(0).
	 */
	public ArrayList<OBQuestionPart> getmQuestionParts() {
		return mQuestionParts;
	}

	public void setmQuestionParts(ArrayList<OBQuestionPart> mQuestionParts) {
		this.mQuestionParts = mQuestionParts;
	}

	

}
