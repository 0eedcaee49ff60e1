/*
 * Holds a response score mapping: lower and upper bounds, a default value and a list of key-value
 * entries. OBHomeworkExam.getExamTotalPoint adds up only the upper bound of each mapping to get
 * the paper's total.
 */
package cn.com.obdarix.learningbarapp.bean.exam;

import cn.com.obdarix.learningbarapp.datamodel.Model;

import java.util.ArrayList;

public class OBMapping extends Model<String> {
	private double mLowerBound;
	private double mUpperBound;
	private int mDefualtValue;

	private ArrayList<OBMapEntry> mapEntries;

	public double getmLowerBound() {
		return mLowerBound;
	}

	public void setmLowerBound(double mLowerBound) {
		this.mLowerBound = mLowerBound;
	}

	/**
	 * This is the value getExamTotalPoint adds per mapping, so it acts as the most points the
	 * mapping can give.
	 */
	public double getmUpperBound() {
		return mUpperBound;
	}

	public void setmUpperBound(double mUpperBound) {
		this.mUpperBound = mUpperBound;
	}

	public int getmDefualtValue() {
		return mDefualtValue;
	}

	public void setmDefualtValue(int mDefualtValue) {
		this.mDefualtValue = mDefualtValue;
	}

	public ArrayList<OBMapEntry> getMapEntries() {
		return mapEntries;
	}

	public void setMapEntries(ArrayList<OBMapEntry> mapEntries) {
		this.mapEntries = mapEntries;
	}

}
