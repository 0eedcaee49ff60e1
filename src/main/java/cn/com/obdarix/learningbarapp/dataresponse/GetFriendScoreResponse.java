/*
 * Parses a friend's score breakdown: a total from "Data.score" and per-activity scores from
 * "Data.items" into a FriendScoreInfo. parseDataToObject must set mTotalScore before calling
 * dataFriendScore, because that method copies the field into the result.
 */
package cn.com.obdarix.learningbarapp.dataresponse;

import cn.com.obdarix.learningbarapp.bean.friend.FriendScoreInfo;
import cn.com.obdarix.learningbarapp.utils.JsonHelper;

import org.json.JSONObject;

public class GetFriendScoreResponse  extends JsonAndXmlBusinessResponse{
	FriendScoreInfo mFriendScoreInfo;
	private int mTotalScore;
	public int getmTotalScore() {
		return mTotalScore;
	}

	public GetFriendScoreResponse(String xmlBody) {
		super(xmlBody);
		
	}

	public FriendScoreInfo getmFriendScoreInfo() {
		return mFriendScoreInfo;
	}
	
	/**
	 * Routes the JSON-object entry point to the base class's parseDataToObject rather than to this
	 * class's override.
	 */
	@Override
	public void parseJsonDataObject(JSONObject respObj) {

		super.parseDataToObject(respObj);
	}
	

	@Override
	public void parseDataToObject(JSONObject respObj) {
		
		JSONObject data = JsonHelper.getSubObject(respObj, "Data");
		// For example, {"Data":{"score":120,"items":{"login":5}}} gives a total of 120 and a login
		// score of 5.
		mTotalScore = JsonHelper.jsonToInt(data, "score");
		JSONObject item = JsonHelper.getSubObject(data, "items");
		mFriendScoreInfo = dataFriendScore(item);
	}

	public FriendScoreInfo dataFriendScore(JSONObject scoreJson)
	{
		FriendScoreInfo info= new FriendScoreInfo();
		// The total is copied from the field, not read from scoreJson, so it reflects the last
		// parseDataToObject call.
		info.setmTotalScore(mTotalScore);
		info.setmLoginScore(JsonHelper.jsonToInt(scoreJson, "login"));
		info.setmDownloadDocumentSocre(JsonHelper.jsonToInt(scoreJson, "downDoc"));
		info.setmLookVideo(JsonHelper.jsonToInt(scoreJson, "lookVideo"));
		info.setmDownloadVideoScore(JsonHelper.jsonToInt(scoreJson, "downVideo"));
		info.setmSubmitHomeworkScore(JsonHelper.jsonToInt(scoreJson, "homework"));
		info.setmSpeakScore(JsonHelper.jsonToInt(scoreJson, "speak"));
		info.setmSendMsgScore(JsonHelper.jsonToInt(scoreJson, "sendMsg"));
		info.setmAddTopicScore(JsonHelper.jsonToInt(scoreJson, "topic"));
		info.setCheckInScore(JsonHelper.jsonToInt(scoreJson, "checkIn"));
		info.setActiveScore(JsonHelper.jsonToInt(scoreJson, "activeScore"));
		return info;
	}
	
}
