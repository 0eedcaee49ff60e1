/*
 * Base for message-service responses. jsonToObject parses the body into status, code and message,
 * then calls parseDataToObject. By default that passes the JSON to the parseJsonDataObject hook
 * only when status is true. Subclasses supply behaviour by overriding the hook.
 */
package cn.com.obdarix.learningbarapp.dataresponse;

import cn.com.obdarix.learningbarapp.utils.JsonHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageJsonAndXmlBusinessResponse extends BusinessResponse {

	public MessageJsonAndXmlBusinessResponse(String content) {
		super(content, true);
	}

	@Override
	public void XmlToObject(String xmlData) {

	}

	@Override
	public void jsonToObject(String body) {
		JSONObject jsonData = null;
		try {
			// Invalid JSON returns at once, leaving status, code and message untouched.
			jsonData = new JSONObject(body);
		} catch (JSONException ex) {
			return;
		}

		// These key spellings must match this server exactly, and they differ from the ones
		// JsonAndXmlObsBusinessResponse reads ("success", "error").
		status = JsonHelper.jsonToBoolean(jsonData, "sucess");
		code = JsonHelper.jsonToString(jsonData, "Code");
		message = JsonHelper.jsonToString(jsonData, "message");

		parseDataToObject(jsonData);

	}

	public String ObjectToJsonString() {
		Map<String, Object> vMap = new HashMap<String, Object>();

		vMap.put("status", this.status);
		vMap.put("code", this.code);
		Map<String, Object> dMap = toDataMap();
		if (dMap == null) {
			vMap.put("data", "");
		} else {
			vMap.put("data", dMap);
		}
		return "";
	}

	public void parseDataToObject(JSONObject jsonData) {
		// Because of this check, subclass hooks run only for replies whose status parsed as true.
		if (this.status) {
			parseJsonDataObject(jsonData);
		}
	}

	public Map toDataMap() {
		Map<String, Object> json = new HashMap<String, Object>();
		return null;
	}

	public void parseJsonDataObject(JSONObject jsonData) {
	}

	public void parseJsonDataToArray(JSONArray array) {
	}
}
