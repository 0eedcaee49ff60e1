/*
 * Parses an OBS login reply, building an OBBarUser from its payload object.
 */
package cn.com.obdarix.learningbarapp.dataresponse;

import cn.com.obdarix.learningbarapp.bean.OBBarUser;
import cn.com.obdarix.learningbarapp.utils.JsonHelper;

import org.json.JSONObject;

/**
 * OBS登录返回格式处理
 */
public class LoginObsResponse extends JsonAndXmlObsBusinessResponse {

	/**
	 * Stays null when the reply has no payload.
	 */
	public OBBarUser user;

	public LoginObsResponse(String content) {
		super(content);
	}

	@Override
	public void parseDataToObject(JSONObject jsonData) {
		JSONObject payload = JsonHelper.getSubObject(jsonData, "payload");
		if (payload != null) {
			dataToObsLoginFormat(payload);
		}
	}

	public void dataToObsLoginFormat(JSONObject jsonData) {
		user = new OBBarUser();
		user.userBaseID = JsonHelper.jsonToString(jsonData, "id");
		user.faceUrl = JsonHelper.jsonToString(jsonData, "face");
		user.nickname = JsonHelper.jsonToString(jsonData, "nickname");
		user.token = JsonHelper.jsonToString(jsonData, "token");
	}

}
