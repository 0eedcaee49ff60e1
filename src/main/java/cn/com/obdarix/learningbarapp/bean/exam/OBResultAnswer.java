package cn.com.obdarix.learningbarapp.bean.exam;

import cn.com.obdarix.learningbarapp.datamodel.Model;

import java.util.ArrayList;

/**
 * A homework's answers as a QTI results report: context, test result and one result per item.
 */
public class OBResultAnswer extends Model<String> {
	private ArrayList<OBResultContext> mContexts;
	private ArrayList<OBResultTestResult> mResults;
	private ArrayList<OBResultItemResult> mItemResults;

	public void setmContexts(ArrayList<OBResultContext> mContexts) {
		this.mContexts = mContexts;
	}

	public void setmResults(ArrayList<OBResultTestResult> mResults) {
		this.mResults = mResults;
	}

	public ArrayList<OBResultItemResult> getmItemResults() {
		return mItemResults;
	}

	public void setmItemResults(ArrayList<OBResultItemResult> mItemResults) {
		this.mItemResults = mItemResults;
	}

	/** The score to submit: the sum of every item's outcome values. */
	public float getSubmitPoint() {
		float point = 0f;
		if (mItemResults != null) {
			for (OBResultItemResult itemResult : mItemResults) {
				if (itemResult.getmItemResults() == null) {
					continue;
				}
				for (OBResultItemSession session : itemResult.getmItemResults()) {
					if (session.getmOutcomes() == null) {
						continue;
					}
					for (OBResultOutcome outcome : session.getmOutcomes()) {
						point += outcome.getmValue();
					}
				}
			}
		}
		return point;
	}
}
