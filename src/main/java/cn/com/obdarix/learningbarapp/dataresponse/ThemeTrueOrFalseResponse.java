/*
 * Reads one boolean, the "jUserAttentionState" flag inside the reply's "Data" object, into mState,
 * which getThemeStatusl returns. The parseJsonDataToArray and parseJsonDataObject overrides only
 * call their base versions and add nothing to them.
 */
package cn.com.obdarix.learningbarapp.dataresponse;

import cn.com.obdarix.learningbarapp.utils.JsonHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemeTrueOrFalseResponse extends JsonAndXmlBusinessResponse {

	private boolean mState;
	public ThemeTrueOrFalseResponse(String content) {
		super(content);
	}

	public boolean getThemeStatusl() {
		return mState;
	}

	public void setCurThemeStatus(boolean curThemeStatus) {
		this.mState = curThemeStatus;
	}

	@Override
	public void parseJsonDataToArray(JSONArray jsonDataArray) {
		super.parseJsonDataToArray(jsonDataArray);
	}

	@Override
	public void parseJsonDataObject(JSONObject dataObject) {
		super.parseJsonDataObject(dataObject);
	}
	
	@Override
	public void parseDataToObject(JSONObject jsonDataSubObject) {
		JSONObject subObject = JsonHelper.getSubObject(jsonDataSubObject, "Data");
		mState = JsonHelper.jsonToBoolean(subObject, "jUserAttentionState");
	}
}
