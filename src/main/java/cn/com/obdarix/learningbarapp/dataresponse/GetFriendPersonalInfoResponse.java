/*
 * Reads a friend's personal details such as sex, email, location, phone and introduction from the
 * "Data" object into a FriendPersonalInfo. parseDataToObject unwraps "Data" and passes the inner
 * object to parseFriendPersonalInfo.
 */
package cn.com.obdarix.learningbarapp.dataresponse;

import cn.com.obdarix.learningbarapp.bean.friend.FriendPersonalInfo;
import cn.com.obdarix.learningbarapp.utils.JsonHelper;

import org.json.JSONObject;

public class GetFriendPersonalInfoResponse extends JsonAndXmlBusinessResponse {

	FriendPersonalInfo mFriendPersonalInfo;

	public GetFriendPersonalInfoResponse(String xmlBody) {
		super(xmlBody);

	}

	public FriendPersonalInfo getFriendPersonalInfo() {
		return mFriendPersonalInfo;
	}

	@Override
	public void parseDataToObject(JSONObject respObj) {
		JSONObject jsonObject = JsonHelper.getSubObject(respObj, "Data");
		mFriendPersonalInfo = parseFriendPersonalInfo(jsonObject);
	}

	/**
	 * The new object is stored straight into the field and also returned, so calling this method
	 * directly replaces the held info even without parseDataToObject.
	 */
	public FriendPersonalInfo parseFriendPersonalInfo(JSONObject jsonObject) {
		mFriendPersonalInfo = new FriendPersonalInfo();
		mFriendPersonalInfo.setmUserID(JsonHelper.jsonToInt(jsonObject,
				"jUserID"));
		mFriendPersonalInfo.setmUserName(JsonHelper.jsonToString(jsonObject,
				"jUserName"));
		mFriendPersonalInfo.setmUserSex(JsonHelper.jsonToString(jsonObject,
				"jUserSex"));
		mFriendPersonalInfo.setmUserEmail(JsonHelper.jsonToString(jsonObject,
				"jUserEmail"));
		// The address is taken from the key "jUserLocal".
		mFriendPersonalInfo.setmUserAddress(JsonHelper.jsonToString(jsonObject,
				"jUserLocal"));
		mFriendPersonalInfo.setmUserPhoneNumber(JsonHelper.jsonToString(
				jsonObject, "jUserPhoneNumber"));
		mFriendPersonalInfo.setmUserIntroduce(JsonHelper.jsonToString(
				jsonObject, "jUserIntroduce"));
		mFriendPersonalInfo.setmUserIcon(JsonHelper.jsonToString(jsonObject,
				"jUserIcon"));
		return mFriendPersonalInfo;
	}

}
