/*
 * Base for responses whose JSON carries "success", "error", "message" and a "payload" object.
 * jsonToObject parses the body into status, code and message, takes the topic id from payload,
 * then calls parseDataToObject. The default parseDataToObject passes the JSON to the
 * parseJsonDataObject hook only when status is true. A subclass that overrides parseDataToObject
 * skips that status check.
 */
package cn.com.obdarix.learningbarapp.dataresponse;

import cn.com.obdarix.learningbarapp.utils.JsonHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonAndXmlObsBusinessResponse extends BusinessResponse {
	public String topicId;

	public JsonAndXmlObsBusinessResponse(String content) {
		super(content, true);
	}

	public String getTopicId() {
		return topicId;
	}

	@Override
	public void XmlToObject(String xmlData) {

	}

	@Override
	public void jsonToObject(String body) {
		JSONObject jsonData = null;
		try {
			// Malformed JSON makes the method return early, leaving status, code, message and
			// topicId as they were.
			jsonData = new JSONObject(body);
		} catch (JSONException ex) {
			return;
		}

		status = JsonHelper.jsonToBoolean(jsonData, "success");
		code = JsonHelper.jsonToString(jsonData, "error");
		message = JsonHelper.jsonToString(jsonData, "message");
		JSONObject payloadObject = JsonHelper.getSubObject(jsonData, "payload");
		// Read from the nested payload object, not the top level.
		topicId = JsonHelper.jsonToString(payloadObject, "jTopicID");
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
		// Gatekeeper for the hook: with a false status, parseJsonDataObject is never called from
		// here.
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
