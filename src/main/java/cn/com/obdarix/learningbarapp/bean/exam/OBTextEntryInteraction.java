/*
 * Exposes one text-entry id string through a getter; no setter exists.
 */
package cn.com.obdarix.learningbarapp.bean.exam;

import cn.com.obdarix.learningbarapp.datamodel.Model;

public class OBTextEntryInteraction extends Model<String> {
	private String mID;

	public String getmID() {
		return mID;
	}
}
