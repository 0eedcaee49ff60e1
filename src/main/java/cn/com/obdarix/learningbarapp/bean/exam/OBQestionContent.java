/*
 * Exposes one content string through a getter; no setter is declared.
 */
package cn.com.obdarix.learningbarapp.bean.exam;

import cn.com.obdarix.learningbarapp.datamodel.Model;

public class OBQestionContent extends Model<String> {
	private String mContent;

	public String getmContent() {
		return mContent;
	}
}
