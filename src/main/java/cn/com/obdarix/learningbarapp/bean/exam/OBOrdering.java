/*
 * Holds a single shuffle flag for ordering; it is false until set.
 */
package cn.com.obdarix.learningbarapp.bean.exam;

import cn.com.obdarix.learningbarapp.datamodel.Model;

public class OBOrdering extends Model<String> {
	private boolean mShuffle;

	public boolean ismShuffle() {
		return mShuffle;
	}

	public void setmShuffle(boolean mShuffle) {
		this.mShuffle = mShuffle;
	}

}
