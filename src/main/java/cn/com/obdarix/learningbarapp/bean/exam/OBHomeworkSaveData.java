/*
 * Holds data for saving a homework attempt: a total point value and one OBQeustionSaveItem per
 * saved question. The list is null until set.
 */
package cn.com.obdarix.learningbarapp.bean.exam;

import cn.com.obdarix.learningbarapp.datamodel.Model;

import java.util.ArrayList;

/**
 * 作业保存数据
 * 
 * 
 */
public class OBHomeworkSaveData extends Model<String> {
	/**
	 * Stored as an int, while getExamTotalPoint returns a float, so a caller copying that total
	 * here must convert it.
	 */
	private int mTotalPoint;
	private ArrayList<OBQeustionSaveItem> mSaveItems;
	public int getmTotalPoint() {
		return mTotalPoint;
	}

	public void setmTotalPoint(int mTotalPoint) {
		this.mTotalPoint = mTotalPoint;
	}

	public ArrayList<OBQeustionSaveItem> getmSaveItems() {
		return mSaveItems;
	}

	public void setmSaveItems(ArrayList<OBQeustionSaveItem> mSaveItems) {
		this.mSaveItems = mSaveItems;
	}


}
