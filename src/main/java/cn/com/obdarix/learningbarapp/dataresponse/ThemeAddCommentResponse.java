/*
 * Reads the state code returned after adding a comment from the integer "jCommentState" inside the
 * "Data" object.
 */
package cn.com.obdarix.learningbarapp.dataresponse;

import cn.com.obdarix.learningbarapp.utils.JsonHelper;

import org.json.JSONObject;

public class ThemeAddCommentResponse extends JsonAndXmlBusinessResponse {

	public int mState;
	
	public ThemeAddCommentResponse(String responseBody) {
		super(responseBody);
	}
	
	public int getCurCommentState() {
		return mState;
	}
	
	@Override
	public void parseJsonDataObject(JSONObject obj) {
		// Hands the object to the parent's parseDataToObject rather than calling the override
		// below directly.
		super.parseDataToObject(obj);
	}

	@Override
	public void parseDataToObject(JSONObject obj) {
		JSONObject data = JsonHelper.getSubObject(obj, "Data");
		// mState keeps its previous value when no "Data" object comes back.
		if (data != null) {
			dataCurCommentState(data);
		}
	}

	public void dataCurCommentState(JSONObject obj) {
		mState = JsonHelper
				.jsonToInt(obj, "jCommentState");
	}
}
