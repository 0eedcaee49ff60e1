/*
 * Models one section of a paper. It holds an identifier, a title, visibility and keep-together
 * flags, and lists of selections, orderings, rubric blocks and the questions themselves. The lists
 * stay null until set. OBHomeworkExam.getExamTotalPoint reads each section's question list to add
 * up points.
 */
package cn.com.obdarix.learningbarapp.bean.exam;

import cn.com.obdarix.learningbarapp.datamodel.Model;

import java.util.ArrayList;

/**
 * 试卷问题Section
 * 
 * 
 */
public class OBAssessmentSection extends Model<String> {
	private String mIdentifier;
	private String mTitle;
	private boolean mVisable;
	private boolean mKeepTogether;
	private ArrayList<OBSelection> mSelections;
	private ArrayList<OBOrdering> mOrderings;
	private ArrayList<OBRubricBlock> mRubricBlocks;
	/**
	 * getExamTotalPoint iterates this list directly, so it must be non-null on every section that
	 * total covers; an empty list adds nothing.
	 */
	private ArrayList<OBAssessmentItem> mObAssessmentItems;
	public String getmIdentifier() {
		return mIdentifier;
	}
	public void setmIdentifier(String mIdentifier) {
		this.mIdentifier = mIdentifier;
	}
	public String getmTitle() {
		return mTitle;
	}
	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}
	public boolean ismVisable() {
		return mVisable;
	}
	public void setmVisable(boolean mVisable) {
		this.mVisable = mVisable;
	}
	public boolean ismKeepTogether() {
		return mKeepTogether;
	}
	public void setmKeepTogether(boolean mKeepTogether) {
		this.mKeepTogether = mKeepTogether;
	}
	public ArrayList<OBSelection> getmSelections() {
		return mSelections;
	}
	public void setmSelections(ArrayList<OBSelection> mSelections) {
		this.mSelections = mSelections;
	}
	public ArrayList<OBOrdering> getmOrderings() {
		return mOrderings;
	}
	public void setmOrderings(ArrayList<OBOrdering> mOrderings) {
		this.mOrderings = mOrderings;
	}
	public ArrayList<OBRubricBlock> getmRubricBlocks() {
		return mRubricBlocks;
	}
	public void setmRubricBlocks(ArrayList<OBRubricBlock> mRubricBlocks) {
		this.mRubricBlocks = mRubricBlocks;
	}
	/**
	 * Returns the held list itself, so edits through it change this section.
	 */
	public ArrayList<OBAssessmentItem> getmObAssessmentItems() {
		return mObAssessmentItems;
	}
	public void setmObAssessmentItems(
			ArrayList<OBAssessmentItem> mObAssessmentItems) {
		this.mObAssessmentItems = mObAssessmentItems;
	}
	
}
