/*
 * Holds session rules for a question: a maximum attempt count and flags for feedback, review,
 * showing the solution and comments. Every flag defaults to false and the count to 0 until set.
 */
package cn.com.obdarix.learningbarapp.bean.exam;

import cn.com.obdarix.learningbarapp.datamodel.Model;

/**
 * 试卷问题session
 * 
 * 
 */
public class OBItemSessionControl extends Model<String> {
	/**
	 * Nothing in these classes enforces this count; the code that uses it decides what 0 means.
	 */
	private int mMaxAttempts;
	private boolean mShowFeedback;
	private boolean mAllowReView;
	private boolean mShowSoulution;
	private boolean mAllowComment;
	public int getmMaxAttempts() {
		return mMaxAttempts;
	}
	public void setmMaxAttempts(int mMaxAttempts) {
		this.mMaxAttempts = mMaxAttempts;
	}
	public boolean ismShowFeedback() {
		return mShowFeedback;
	}
	public void setmShowFeedback(boolean mShowFeedback) {
		this.mShowFeedback = mShowFeedback;
	}
	public boolean ismAllowReView() {
		return mAllowReView;
	}
	public void setmAllowReView(boolean mAllowReView) {
		this.mAllowReView = mAllowReView;
	}
	public boolean ismShowSoulution() {
		return mShowSoulution;
	}
	public void setmShowSoulution(boolean mShowSoulution) {
		this.mShowSoulution = mShowSoulution;
	}
	public boolean ismAllowComment() {
		return mAllowComment;
	}
	public void setmAllowComment(boolean mAllowComment) {
		this.mAllowComment = mAllowComment;
	}
	
}
