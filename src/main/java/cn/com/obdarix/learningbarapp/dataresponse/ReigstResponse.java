/*
 * Parses a registration reply into the user's IDs, role and a list of profession entries, each
 * built by dataTomProfession from an element of the "Data" array. XmlToObject takes another path
 * and only stores the quote-stripped body as the message. Each call to parseDataToObject starts a
 * fresh profession list, so repeat calls replace the list rather than append to it.
 */
package cn.com.obdarix.learningbarapp.dataresponse;

import cn.com.obdarix.learningbarapp.bean.OBUserProfessionItem;
import cn.com.obdarix.learningbarapp.exception.BarException;
import cn.com.obdarix.learningbarapp.utils.ExtArrayList;
import cn.com.obdarix.learningbarapp.utils.JsonHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReigstResponse extends JsonAndXmlBusinessResponse {

	private String mUserId;
	private String mUserBaseID;
	private String mUserRole;
	private ExtArrayList<OBUserProfessionItem> mProfessions;

	public String getmUserBaseID() {
		return mUserBaseID;
	}

	public String getmUserRole() {
		return mUserRole;
	}

	public ReigstResponse(String responseBody) {
		super(responseBody);
	}

	@Override
	public void XmlToObject(String xml) {
		// Removes every double quote, not just the outer pair: "\"ok\"" becomes ok.
		String json = xml.replaceAll("\"", "");
		setMessage(json);
	}

	@Override
	public void parseDataToObject(JSONObject obj) {
		// The list is created before the loop, so the getter yields an empty list when no "Data"
		// array comes back. If a later element fails, the items already added stay in the list.
		mProfessions = new ExtArrayList<OBUserProfessionItem>();
		mUserId = JsonHelper.jsonToString(obj,
				"jUserID");
		mUserBaseID = JsonHelper.jsonToString(obj,
				"jID");
		mUserRole = JsonHelper.jsonToString(obj,
				"jUserTypeLms");
		JSONArray array = JsonHelper.getSubArrayObject(obj,
				"Data");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {
					OBUserProfessionItem item = dataTomProfession((JSONObject) array
							.get(i));
					mProfessions.add(item);
				} catch (JSONException e) {
					throw new BarException("解析SubItems出错", e);
				}
			}
		}
	}

	public OBUserProfessionItem dataTomProfession(JSONObject object) {
		OBUserProfessionItem item = new OBUserProfessionItem();
		item.jProfessionStatus = JsonHelper.jsonToString(object,
				"jProfessionStatus");
		item.jProfessionName = JsonHelper.jsonToString(object,
				"jProfessionName");
		item.jStudentCode = JsonHelper.jsonToString(object,
				"jStudentCode");
		return item;
	}

	public String getmUserId() {
		return mUserId;
	}

	public ExtArrayList<OBUserProfessionItem> getmProfessions() {
		return mProfessions;
	}
}
