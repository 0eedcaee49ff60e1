/*
 * Reads version information from the first element of the "data" array into an OBVersionInfo.
 * parseJsonDataObject routes to the parent's parseDataToObject, while this class's override does
 * the actual field mapping.
 */
package cn.com.obdarix.learningbarapp.dataresponse;

import cn.com.obdarix.learningbarapp.bean.OBVersionInfo;
import cn.com.obdarix.learningbarapp.utils.JsonHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetVersionInfoResponse extends JsonAndXmlBusinessResponse {
	OBVersionInfo mInfo;

	public GetVersionInfoResponse(String content) {
		super(content);
	}

	public OBVersionInfo getVersionInfo() {
		return mInfo;
	}

	@Override
	public void parseJsonDataObject(JSONObject jsonData) {
		super.parseDataToObject(jsonData);

	}

	@Override
	public void parseDataToObject(JSONObject jsonData) {

		JSONArray array = JsonHelper.getSubArrayObject(jsonData, "data");
		// Created before the array check, so after parsing getVersionInfo returns a non-null
		// object even when the array is missing or empty; its fields then keep their defaults.
		mInfo = new OBVersionInfo();
		if (array != null && array.length() > 0) {
			try {
				// Any elements after the first are ignored.
				JSONObject data = array.getJSONObject(0);
				mInfo.setmVersionNum(JsonHelper.jsonToInt(data, "OBVersionNum"));
				mInfo.setmVersionName(JsonHelper.jsonToString(data, "OBVersionName"));
				mInfo.setmVersionURL(JsonHelper.jsonToString(data, "OBVersionURL"));
				mInfo.setmVersionUpataContent(JsonHelper.jsonToString(data, "OBVersionContent"));
				mInfo.setmVersionSize(JsonHelper.jsonToString(data, "OBVersionSize"));
			} catch (JSONException e) {
				// The exception is only printed, so mInfo keeps any fields set before the failure.
				e.printStackTrace();
			}
		}

	}

}
