/*
 * A response variable: an identifier plus the list of values given for it, each an OBValue holding
 * one string. The getters return the stored list itself, which is null until it is set.
 */
package cn.com.obdarix.learningbarapp.bean.exam;

import cn.com.obdarix.learningbarapp.datamodel.Model;

import java.util.ArrayList;

public class OBResultResponseVariable extends Model<String> {
	private String mIdentifier;
	private ArrayList<OBValue> mValues;

	public String getmIdentifier() {
		return mIdentifier;
	}

	public void setmIdentifier(String mIdentifier) {
		this.mIdentifier = mIdentifier;
	}

	public ArrayList<OBValue> getmValues() {
		return mValues;
	}

	public void setmValues(ArrayList<OBValue> mValues) {
		this.mValues = mValues;
	}
}
