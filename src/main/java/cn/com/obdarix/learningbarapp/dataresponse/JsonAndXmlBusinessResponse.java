package cn.com.obdarix.learningbarapp.dataresponse;

import cn.com.obdarix.learningbarapp.utils.JsonHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for the main service's replies: isSuccess, Code, Message and totalRecords, then the
 * subclass's data. A body that is not JSON goes to XmlToObject, which does nothing here.
 */
public class JsonAndXmlBusinessResponse extends BusinessResponse {
	private static final long serialVersionUID = 1L;

	public JsonAndXmlBusinessResponse(String content) {
		super(content, true);
	}

	@Override
	public void XmlToObject(String xmlData) {
	}

	@Override
	public void jsonToObject(String jsonData) {
		JSONObject root;
		try {
			root = new JSONObject(jsonData);
		} catch (JSONException e) {
			XmlToObject(jsonData);
			return;
		}
		status = JsonHelper.jsonToBoolean(root, "isSuccess");
		code = JsonHelper.jsonToString(root, "Code");
		message = JsonHelper.jsonToString(root, "Message");
		totalRecords = JsonHelper.jsonToInt(root, "totalRecords");
		parseDataToObject(root);
	}

	public void parseDataToObject(JSONObject root) {
		if (status) {
			parseJsonDataObject(root);
		}
	}

	public void parseJsonDataObject(JSONObject root) {
	}

	public void parseJsonDataToArray(JSONArray array) {
	}
}
