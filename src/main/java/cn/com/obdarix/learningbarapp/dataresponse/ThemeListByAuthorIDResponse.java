/*
 * Turns the "payload" array of an author's theme list into ThemeListByAuthorID items. Each item
 * holds the theme ID, author name, theme name, speak count and attention flag. parseDataToObject
 * creates the list and walks the array, and dataThemeListByAuthorID builds each item and appends
 * it.
 */
package cn.com.obdarix.learningbarapp.dataresponse;

import cn.com.obdarix.learningbarapp.bean.theme.ThemeListByAuthorID;
import cn.com.obdarix.learningbarapp.exception.BarException;
import cn.com.obdarix.learningbarapp.utils.ExtArrayList;
import cn.com.obdarix.learningbarapp.utils.JsonHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeListByAuthorIDResponse extends JsonAndXmlBusinessResponse {

	ExtArrayList<ThemeListByAuthorID> curThemeListByAuthorID;
	public ThemeListByAuthorIDResponse(String responseBody) {
		super(responseBody);
	}
	
	public ExtArrayList<ThemeListByAuthorID> getCurThemeListByAuthorID() {
		return curThemeListByAuthorID;
	}
	
	public void setCurThemeListByAuthorID(ExtArrayList<ThemeListByAuthorID> data) {
		this.curThemeListByAuthorID = data;
	}

	@Override
	public void parseJsonDataObject(JSONObject obj) {
		super.parseDataToObject(obj);
	}

	@Override
	public void parseDataToObject(JSONObject obj) {
		// The list is replaced on every parse and stays empty when no "payload" array comes back.
		curThemeListByAuthorID = new ExtArrayList<ThemeListByAuthorID>();
		JSONArray arr = JsonHelper.getSubArrayObject(obj,
				"payload");
		if (arr != null) {
			for (int i = 0; i < arr.length(); i++) {
				try {
					dataThemeListByAuthorID((JSONObject) arr.get(i));
				} catch (JSONException e) {
					// A JSONException is wrapped in BarException, and items added before the
					// failing element stay in the list.
					throw new BarException("解析SubItems出错", e);
				}
			}
		}
	}

	public void dataThemeListByAuthorID(JSONObject obj) {
		ThemeListByAuthorID mThemeListByAuthorID = new ThemeListByAuthorID();
		mThemeListByAuthorID.jThemeID = JsonHelper.jsonToString(obj,
				"jThemeID");
		mThemeListByAuthorID.jThemeAuthorName = JsonHelper.jsonToString(obj,
				"jThemeAuthorName");
		mThemeListByAuthorID.jThemeName = JsonHelper.jsonToString(obj,
				"jThemeName");
		mThemeListByAuthorID.jSpeakCount = JsonHelper.jsonToInt(obj,
				"jSpeakCount");
		mThemeListByAuthorID.jIsAttentionByCurrentUser = JsonHelper
				.jsonToBoolean(obj,
						"jIsAttentionByCurrentUser");
		// The method appends rather than returns, so it needs curThemeListByAuthorID to exist,
		// which parseDataToObject or the setter provides.
		curThemeListByAuthorID.add(mThemeListByAuthorID);
	}
}
