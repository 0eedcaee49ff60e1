/*
 * Describes a choice question: a prompt, the identifier of the response it fills, a shuffle flag,
 * a maximum number of selections, and the list of options. The options list is null until
 * setmSimpleChoices is called.
 */
package cn.com.obdarix.learningbarapp.bean.exam;

import cn.com.obdarix.learningbarapp.datamodel.Model;

import java.util.ArrayList;

/**
 * 选择交互
 * 
 * 
 */
public class OBChoiceInteraction extends Model<String> {
	private String mPrompt;
	private String mResponseIdentifier;
	private boolean mShuffle;
	private int mMaxChoice;
	/**
	 * Each option is one OBSimpleChoice; the getter returns this same list rather than a copy.
	 */
	private ArrayList<OBSimpleChoice> mSimpleChoices;
	public String getmPrompt() {
		return mPrompt;
	}
	public void setmPrompt(String mPrompt) {
		this.mPrompt = mPrompt;
	}
	public String getmResponseIdentifier() {
		return mResponseIdentifier;
	}
	public void setmResponseIdentifier(String mResponseIdentifier) {
		this.mResponseIdentifier = mResponseIdentifier;
	}
	public boolean ismShuffle() {
		return mShuffle;
	}
	public void setmShuffle(boolean mShuffle) {
		this.mShuffle = mShuffle;
	}
	public int getmMaxChoice() {
		return mMaxChoice;
	}
	public void setmMaxChoice(int mMaxChoice) {
		this.mMaxChoice = mMaxChoice;
	}
	public ArrayList<OBSimpleChoice> getmSimpleChoices() {
		return mSimpleChoices;
	}
	public void setmSimpleChoices(ArrayList<OBSimpleChoice> mSimpleChoices) {
		this.mSimpleChoices = mSimpleChoices;
	}
	
}
