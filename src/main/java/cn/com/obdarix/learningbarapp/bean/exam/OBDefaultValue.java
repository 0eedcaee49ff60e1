/*
 * Wraps a list of OBValue entries as a default value. The list is null until setmValues stores
 * one.
 */
package cn.com.obdarix.learningbarapp.bean.exam;

import cn.com.obdarix.learningbarapp.datamodel.Model;

import java.util.ArrayList;

public class OBDefaultValue extends Model<String> {
	private ArrayList<OBValue> mValues;

	public ArrayList<OBValue> getmValues() {
		return mValues;
	}

	public void setmValues(ArrayList<OBValue> mValues) {
		this.mValues = mValues;
	}
	
}
