/*
 * Builds a friend's home page from the "Data" object of a response: counts, icon, score and a list
 * of recent visitors. parseDataToObject unwraps "Data" and then hands only that inner object to
 * parseFriendHomePage.
 */
package cn.com.obdarix.learningbarapp.dataresponse;

import cn.com.obdarix.learningbarapp.bean.friend.FriendHomepage;
import cn.com.obdarix.learningbarapp.bean.friend.FriendVisit;
import cn.com.obdarix.learningbarapp.utils.JsonHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFriendHomePageResponse extends JsonAndXmlBusinessResponse {

	FriendHomepage mFriendHomepage;

	public FriendHomepage getFriendHomepage() {
		return mFriendHomepage;
	}

	public GetFriendHomePageResponse(String xmlBody) {
		super(xmlBody);

	}

	@Override
	public void parseDataToObject(JSONObject respObj) {

		JSONObject jsonObject = JsonHelper.getSubObject(respObj, "Data");
		mFriendHomepage = parseFriendHomePage(jsonObject);
	}

	/**
	 * Expects the already-unwrapped "Data" object, unlike GetFriendDetailResponse, which unwraps
	 * "Data" inside its parse method.
	 */
	public FriendHomepage parseFriendHomePage(JSONObject jsonObject) {
		FriendHomepage friendHomepage = new FriendHomepage();
		friendHomepage.setUserId(JsonHelper.jsonToInt(jsonObject, "jUserID"));
		friendHomepage.setUserName(JsonHelper.jsonToString(jsonObject, "jUserName"));
		// The message count comes from the unread-letter key "jNoReadLetterCount", not a
		// total-message key.
		friendHomepage.setMessageCount(JsonHelper.jsonToInt(jsonObject, "jNoReadLetterCount"));
		friendHomepage.setFriendCount(JsonHelper.jsonToInt(jsonObject, "jFriendCount"));
		friendHomepage.setNoticeCount(JsonHelper.jsonToInt(jsonObject, "jNoReadNoticeCount"));
		friendHomepage.setUserIconUrl(JsonHelper.jsonToString(jsonObject, "jUserIcon"));
		friendHomepage.setFavoriteCount(JsonHelper.jsonToInt(jsonObject, "jSpeakFavoriteCount"));
		friendHomepage.setUserScore(JsonHelper.jsonToInt(jsonObject, "jUserScore"));
		
		JSONArray visitorArray = JsonHelper.getSubArrayObject(jsonObject, "jVisitors");
		ArrayList<FriendVisit> visitList = new ArrayList<FriendVisit>();
		// When "jVisitors" is absent, setmFriendVisit is never called, so the homepage keeps
		// whatever visitor list it was constructed with.
		if(visitorArray != null)
		{
			for(int i = 0; i < visitorArray.length(); i++)
			{
				FriendVisit friendVisit = new FriendVisit();
				JSONObject object = null;
				// An element that is not an object makes getJSONObject throw; the error is only
				// printed and the element is skipped, so for example a three-element array with
				// one bad entry yields two visits.
				try {
					object = visitorArray.getJSONObject(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(object != null){
					friendVisit.setmFriendID(JsonHelper.jsonToInt(object, "jUserID"));
					friendVisit.setmFriendName(JsonHelper.jsonToString(object, "jUserName"));
					friendVisit.setmFriendIcon(JsonHelper.jsonToString(object, "jUserIcon"));
					// The visit time is read from the plain key "time" through jsonToLongDate, not
					// from a "j"-prefixed key.
					friendVisit.setmFriendVisitTime(JsonHelper.jsonToLongDate(object, "time"));
					visitList.add(friendVisit);
				}
			}
			friendHomepage.setmFriendVisit(visitList);
		}
		return friendHomepage;
	}

}
