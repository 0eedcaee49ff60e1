/*
 * Turns the "Data" array of a response into an ExtArrayList of FriendItem entries. Each entry is
 * built by parseFriend, which chooses between two id keys and sets the sort key from the user's
 * name.
 */
package cn.com.obdarix.learningbarapp.dataresponse;

import cn.com.obdarix.learningbarapp.bean.friend.FriendItem;
import cn.com.obdarix.learningbarapp.exception.BarException;
import cn.com.obdarix.learningbarapp.utils.ExtArrayList;
import cn.com.obdarix.learningbarapp.utils.JsonHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetFriendListResponse extends JsonAndXmlBusinessResponse {
	ExtArrayList<FriendItem> mFriendItems;

	public ExtArrayList<FriendItem> getFriendList() {
		return mFriendItems;
	}

	public GetFriendListResponse(String xmlBody) {
		super(xmlBody);

	}

	@Override
	public void parseDataToObject(JSONObject respObj) {
		// A fresh list is made on each call, so a missing "Data" array gives an empty list, not
		// null.
		mFriendItems = new ExtArrayList<FriendItem>();
		JSONArray friendArray = JsonHelper.getSubArrayObject(respObj, "Data");
		if (friendArray != null) {
			for (int i = 0; i < friendArray.length(); i++) {
				try {
					FriendItem item = parseFriend(friendArray
							.getJSONObject(i));
					mFriendItems.add(item);
				} catch (Exception e) {
					throw new BarException("解析SubItems出错", e);
				}
			}

		}
	}

	public FriendItem parseFriend(JSONObject jObj) {
		FriendItem friendItem = new FriendItem();
		int userId = JsonHelper.jsonToInt(jObj, "jUserID");
		// fall back to the base user id when no user id is present
		if(userId == -1 || userId == 0){
			// For example, {"jUserID":0,"jUserBaseID":42} gives a user id of 42, and a positive
			// jUserID is kept as it is.
			userId = JsonHelper.jsonToInt(jObj, "jUserBaseID");
		}
		friendItem.setmUserID(userId);
		friendItem.setmUserName(JsonHelper.jsonToString(jObj, "jUserName"));
		friendItem.setmUserIcon(JsonHelper.jsonToString(jObj, "jUserIcon"));
		// The sort key is copied from the user name already set, so it must come after
		// setmUserName.
		friendItem.setSortKey(friendItem.getmUserName());
		return friendItem;
	}

}
