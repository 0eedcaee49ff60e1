/*
 * Models the body of a question. It holds two string fields, the question content pieces, and
 * three interaction lists: choice, extended text and text entry. Each list stays null until its
 * setter runs, and each getter returns the stored list itself. A choice question's options
 * therefore sit at OBItemBody, then OBChoiceInteraction, then OBSimpleChoice.
 */
package cn.com.obdarix.learningbarapp.bean.exam;

import cn.com.obdarix.learningbarapp.datamodel.Model;

import java.util.ArrayList;

/**
 * 试卷问题body item
 * 
 * 
 */
public class OBItemBody extends Model<String> {
	
	/**
	 * These two strings are separate from the lists below; the code shown never links a string
	 * field to its matching list.
	 */
	private String mTextEntryInteraction;
	private String mExtendedTextInteraction;
	private ArrayList<OBQestionContent> mQestionContents;
	private ArrayList<OBChoiceInteraction> mObChoiceInteractions;
	/**
	 * Holds the extended text interactions even though its accessor names say only Interactions.
	 */
	private ArrayList<OBExtendedTextInteraction> mInteractions;
	private ArrayList<OBTextEntryInteraction> mTextEntryInteractions;
	public ArrayList<OBTextEntryInteraction> getmTextEntryInteractions() {
		return mTextEntryInteractions;
	}
	public void setmTextEntryInteractions(
			ArrayList<OBTextEntryInteraction> mTextEntryInteractions) {
		this.mTextEntryInteractions = mTextEntryInteractions;
	}
	public ArrayList<OBExtendedTextInteraction> getmInteractions() {
		return mInteractions;
	}
	public void setmInteractions(
			ArrayList<OBExtendedTextInteraction> mInteractions) {
		this.mInteractions = mInteractions;
	}
	public String getmTextEntryInteraction() {
		return mTextEntryInteraction;
	}
	public void setmTextEntryInteraction(String mTextEntryInteraction) {
		this.mTextEntryInteraction = mTextEntryInteraction;
	}
	public String getmExtendedTextInteraction() {
		return mExtendedTextInteraction;
	}
	public void setmExtendedTextInteraction(String mExtendedTextInteraction) {
		this.mExtendedTextInteraction = mExtendedTextInteraction;
	}
	public ArrayList<OBQestionContent> getmQestionContents() {
		return mQestionContents;
	}
	public void setmQestionContents(ArrayList<OBQestionContent> mQestionContents) {
		this.mQestionContents = mQestionContents;
	}
	/**
	 * Gives the choice interactions, each carrying its own list of options.
	 */
	public ArrayList<OBChoiceInteraction> getmObChoiceInteractions() {
		return mObChoiceInteractions;
	}
	public void setmObChoiceInteractions(
			ArrayList<OBChoiceInteraction> mObChoiceInteractions) {
		this.mObChoiceInteractions = mObChoiceInteractions;
	}
	
}
