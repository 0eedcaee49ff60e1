/*
 * Course-ranking response with no fields of its own. Each of its three overrides only forwards to
 * JsonAndXmlBusinessResponse, so parsing behaves exactly as in the parent.
 */
package cn.com.obdarix.learningbarapp.dataresponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankCourseResponse extends JsonAndXmlBusinessResponse {

	public RankCourseResponse(String content) {
		super(content);
	}

	@Override
	public void parseDataToObject(JSONObject jsonData) {
		super.parseDataToObject(jsonData);
	}

	@Override
	public void parseJsonDataObject(JSONObject jsonData) {
		super.parseJsonDataObject(jsonData);
	}

	@Override
	public void parseJsonDataToArray(JSONArray array) {
		super.parseJsonDataToArray(array);
	}
}
