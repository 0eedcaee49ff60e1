/*
 * Holds one template string for response processing, read through a getter.
 */
package cn.com.obdarix.learningbarapp.bean.exam;

import cn.com.obdarix.learningbarapp.datamodel.Model;

public class OBResponseProcessing extends Model<String> {
	private String mTemplate;

	public String getmTemplate() {
		return mTemplate;
	}
}
