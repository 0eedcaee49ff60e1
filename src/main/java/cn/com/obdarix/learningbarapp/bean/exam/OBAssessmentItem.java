/*
 * Models one question of a paper. It carries identity and type fields, flags, the question text,
 * and four lists: response declarations, outcome declarations, item bodies and response
 * processings. Every field starts unset, so the lists are null until a setter stores one.
 * OBAssessmentSection holds these items, and OBHomeworkExam.getExamTotalPoint walks each item's
 * response declarations to add up points.
 */
package cn.com.obdarix.learningbarapp.bean.exam;

import cn.com.obdarix.learningbarapp.datamodel.Model;

import java.util.ArrayList;

/**
 * 试卷问题Item
 * 
 * 
 */
public class OBAssessmentItem extends Model<String> {
	private String mID;
	private String mTitle;
	private String mQustionType;
	/**
	 * An int item type, kept separately from the string question type in mQustionType; the code
	 * shown does not link the two.
	 */
	private int mItemType;
	private boolean mAdaptive;
	private boolean mTimeDependent;
	/**
	 * Its accessors are named isSubjective and setSubjective, without the m prefix the other
	 * fields use.
	 */
	private boolean isSubjective;
	private String mQestionTitle;
	/**
	 * getExamTotalPoint iterates this list without a null check, so it must be set, even if empty,
	 * on every item before a total is computed.
	 */
	private ArrayList<OBResponseDeclareation> mResponseDeclareations;
	private ArrayList<OBOutComeDeclaration> mObOutComeDeclarations;
	private ArrayList<OBItemBody> mIObItemBodies;
	private ArrayList<OBResponseProcessing> mResponseProcessings;
	public String getmID() {
		return mID;
	}
	public void setmID(String mID) {
		this.mID = mID;
	}
	public String getmTitle() {
		return mTitle;
	}
	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}
	public boolean ismAdaptive() {
		return mAdaptive;
	}
	public void setmAdaptive(boolean mAdaptive) {
		this.mAdaptive = mAdaptive;
	}
	public boolean ismTimeDependent() {
		return mTimeDependent;
	}
	public void setmTimeDependent(boolean mTimeDependent) {
		this.mTimeDependent = mTimeDependent;
	}
	public int getmItemType() {
		return mItemType;
	}
	public void setmItemType(int mItemType) {
		this.mItemType = mItemType;
	}
	public boolean isSubjective() {
		return isSubjective;
	}
	public void setSubjective(boolean isSubjective) {
		this.isSubjective = isSubjective;
	}
	public String getmQestionTitle() {
		return mQestionTitle;
	}
	public void setmQestionTitle(String mQestionTitle) {
		this.mQestionTitle = mQestionTitle;
	}
	/**
	 * Returns the stored list itself, not a copy, so a caller's changes alter this item's data.
	 */
	public ArrayList<OBResponseDeclareation> getmResponseDeclareations() {
		return mResponseDeclareations;
	}
	public void setmResponseDeclareations(
			ArrayList<OBResponseDeclareation> mResponseDeclareations) {
		this.mResponseDeclareations = mResponseDeclareations;
	}
	public ArrayList<OBOutComeDeclaration> getmObOutComeDeclarations() {
		return mObOutComeDeclarations;
	}
	public void setmObOutComeDeclarations(
			ArrayList<OBOutComeDeclaration> mObOutComeDeclarations) {
		this.mObOutComeDeclarations = mObOutComeDeclarations;
	}
	public ArrayList<OBItemBody> getmIObItemBodies() {
		return mIObItemBodies;
	}
	public void setmIObItemBodies(ArrayList<OBItemBody> mIObItemBodies) {
		this.mIObItemBodies = mIObItemBodies;
	}
	public ArrayList<OBResponseProcessing> getmResponseProcessings() {
		return mResponseProcessings;
	}
	public void setmResponseProcessings(
			ArrayList<OBResponseProcessing> mResponseProcessings) {
		this.mResponseProcessings = mResponseProcessings;
	}
	public String getmQustionType() {
		return mQustionType;
	}
	public void setmQustionType(String mQustionType) {
		this.mQustionType = mQustionType;
	}
	
}
