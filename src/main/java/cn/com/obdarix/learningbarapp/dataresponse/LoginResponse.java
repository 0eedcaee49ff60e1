/*
 * Parses a login reply into user ids, a role and a list of OBUserProfessionItem. parseDataToObject
 * reads the ids and role from top-level keys, then maps each element of the "Data" array through
 * dataTomProfession into a freshly created list. A JSONException on an element is rethrown as
 * BarException, which ends the loop.
 */
package cn.com.obdarix.learningbarapp.dataresponse;

import cn.com.obdarix.learningbarapp.bean.OBUserProfessionItem;
import cn.com.obdarix.learningbarapp.exception.BarException;
import cn.com.obdarix.learningbarapp.utils.ExtArrayList;
import cn.com.obdarix.learningbarapp.utils.JsonHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginResponse extends JsonAndXmlBusinessResponse {
	private ExtArrayList<OBUserProfessionItem> mProfessions;

	/**
	 * mUserId comes from "jUserID" and mUserBaseID from "jID"; they are separate values, not two
	 * names for one.
	 */
	private String mUserId, mUserBaseID, mUserRole;;

	public String getmUserBaseID() {
		return mUserBaseID;
	}

	public String getmUserRole() {
		return mUserRole;
	}

	public LoginResponse(String content) {
		super(content);
	}

	@Override
	public void parseDataToObject(JSONObject jsonData) {
		// Recreated on every call, so a repeated parse does not keep professions from an earlier
		// response.
		mProfessions = new ExtArrayList<OBUserProfessionItem>();
		mUserId = JsonHelper.jsonToString(jsonData, "jUserID");
		mUserBaseID = JsonHelper.jsonToString(jsonData, "jID");
		mUserRole = JsonHelper.jsonToString(jsonData, "jUserTypeLms");
		JSONArray array = JsonHelper.getSubArrayObject(jsonData, "Data");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {
					// An element that is not a JSON object causes a ClassCastException, which this
					// catch does not handle.
					OBUserProfessionItem item = dataTomProfession((JSONObject) array.get(i));
					mProfessions.add(item);
				} catch (JSONException ex) {
					throw new BarException("解析SubItems出错", ex);
				}
			}
		}
	}

	public OBUserProfessionItem dataTomProfession(JSONObject jsonData) {
		OBUserProfessionItem item = new OBUserProfessionItem();
		item.jProfessionStatus = JsonHelper.jsonToString(jsonData, "jProfessionStatus");
		item.jProfessionName = JsonHelper.jsonToString(jsonData, "jProfessionName");
		item.jStudentCode = JsonHelper.jsonToString(jsonData, "jStudentCode");
		return item;
	}

	public String getmUserId() {
		return mUserId;
	}

	public ExtArrayList<OBUserProfessionItem> getmProfessions() {
		return mProfessions;
	}

}
