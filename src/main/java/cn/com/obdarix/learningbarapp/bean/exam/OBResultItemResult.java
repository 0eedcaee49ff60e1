/*
 * One item's result: an identifier plus a list of sessions. OBResultAnswer.getSubmitPoint walks
 * these sessions and sums their outcome values, skipping an item whose session list is null.
 */
package cn.com.obdarix.learningbarapp.bean.exam;

import cn.com.obdarix.learningbarapp.datamodel.Model;

import java.util.ArrayList;

public class OBResultItemResult extends Model<String> {
	private String mIdentifier;
	private ArrayList<OBResultItemSession> mItemResults;

	public String getmIdentifier() {
		return mIdentifier;
	}

	public void setmIdentifier(String mIdentifier) {
		this.mIdentifier = mIdentifier;
	}

	public ArrayList<OBResultItemSession> getmItemResults() {
		return mItemResults;
	}

	public void setmItemResults(ArrayList<OBResultItemSession> mItemResults) {
		this.mItemResults = mItemResults;
	}
}
