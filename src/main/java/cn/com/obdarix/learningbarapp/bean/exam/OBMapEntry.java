/*
 * Holds one integer key mapped to an integer value, as an entry inside an OBMapping's entry list.
 */
package cn.com.obdarix.learningbarapp.bean.exam;

import cn.com.obdarix.learningbarapp.datamodel.Model;

public class OBMapEntry extends Model<String> {
	
	private int mMapkey;
	private int mMapValue;
	public int getmMapkey() {
		return mMapkey;
	}
	public void setmMapkey(int mMapkey) {
		this.mMapkey = mMapkey;
	}
	public int getmMapValue() {
		return mMapValue;
	}
	public void setmMapValue(int mMapValue) {
		this.mMapValue = mMapValue;
	}
	
}
