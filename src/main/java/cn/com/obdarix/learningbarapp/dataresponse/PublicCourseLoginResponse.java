/*
 * Public-course login response with no fields of its own. Each of its three overrides only
 * delegates to JsonAndXmlBusinessResponse, so its behaviour is exactly the parent's.
 */
package cn.com.obdarix.learningbarapp.dataresponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublicCourseLoginResponse extends JsonAndXmlBusinessResponse {

	public PublicCourseLoginResponse(String content) {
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
