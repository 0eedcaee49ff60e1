/*
 * Reads one friend's profile summary from the "Data" object of a response into a FriendDetailInfo.
 * parseDataToObject passes the whole response object to parseFriendDetailInfo, which unwraps
 * "Data" itself.
 */
package cn.com.obdarix.learningbarapp.dataresponse;

import cn.com.obdarix.learningbarapp.bean.friend.FriendDetailInfo;
import cn.com.obdarix.learningbarapp.utils.JsonHelper;

import org.json.JSONObject;

public class GetFriendDetailResponse extends JsonAndXmlBusinessResponse {

	private FriendDetailInfo mFriendDetailInfo;

	public FriendDetailInfo getFriendDetailInfo() {
		return mFriendDetailInfo;
	}

	public GetFriendDetailResponse(String xmlBody) {
		super(xmlBody);

	}

	@Override
	public void parseDataToObject(JSONObject dataJsonObject) {
		mFriendDetailInfo = parseFriendDetailInfo(dataJsonObject);
	}

	/**
	 * Callers must pass the outer response object, not the "Data" object, because "Data" is looked
	 * up here; passing the inner object would search for a nested "Data" that is not there.
	 */
	public FriendDetailInfo parseFriendDetailInfo(JSONObject jsonObject) {
		JSONObject surbJsonObject = JsonHelper.getSubObject(jsonObject, "Data");
		FriendDetailInfo friendDetailInfo = new FriendDetailInfo();
		friendDetailInfo.setmUserID(JsonHelper.jsonToInt(surbJsonObject,"jUserID"));
		friendDetailInfo.setmUserName(JsonHelper.jsonToString(surbJsonObject,"jUserName"));
		friendDetailInfo.setmUserIcon(JsonHelper.jsonToString(surbJsonObject,"jUserIcon"));
		friendDetailInfo.setmFriendIntroduce(JsonHelper.jsonToString(surbJsonObject,"jPersonIntroduce"));
		friendDetailInfo.setmFriendScore(JsonHelper.jsonToInt(surbJsonObject,"jPersonalScore"));
		friendDetailInfo.setmThemeAttentionCount(JsonHelper.jsonToInt(surbJsonObject,"jAttentionThemeCount"));
		friendDetailInfo.setmFriendCount(JsonHelper.jsonToInt(surbJsonObject,"jFriendCount"));
		// The friendship flag is read as a boolean from "jIsFriend"; every other field comes from
		// a "j"-prefixed int or string key.
		friendDetailInfo.setFriend(JsonHelper.jsonToBoolean(surbJsonObject, "jIsFriend"));
		return friendDetailInfo;
	}
}
