/*
 * Turns a JSON reply that lists themes into ThemeList items and a total count. parseDataToObject
 * creates a fresh curThemeList, reads totalCount, then walks the "Data" array and passes each
 * element to dataToThemeFormat, which fills one item and appends it to that shared list.
 * parseJsonDataObject hands its object to the base class's parseDataToObject rather than to the
 * override here. Results are read back through getCurThemeList and getThemeTotalCount once parsing
 * has run.
 */
package cn.com.obdarix.learningbarapp.dataresponse;

import cn.com.obdarix.learningbarapp.bean.theme.ThemeList;
import cn.com.obdarix.learningbarapp.exception.BarException;
import cn.com.obdarix.learningbarapp.utils.ExtArrayList;
import cn.com.obdarix.learningbarapp.utils.JsonHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeListResponse extends JsonAndXmlBusinessResponse {
	ExtArrayList<ThemeList> curThemeList;
	public ThemeListResponse(String content) {
		super(content);
	}
	
	public ExtArrayList<ThemeList> getCurThemeList() {
		return curThemeList;
	}

	public int getThemeTotalCount() {
		return totalCount;
	}

	public void setCurThemeList(ExtArrayList<ThemeList> curThemeList) {
		this.curThemeList = curThemeList;
	}

	@Override
	public void parseJsonDataObject(JSONObject dataObject) {
		super.parseDataToObject(dataObject);
	}
	
	public int totalCount;
	
	@Override
	public void parseDataToObject(JSONObject jsonData) {
		// A new list is made on each parse, so a second parse drops the earlier items instead of
		// adding to them.
		curThemeList = new ExtArrayList<ThemeList>();
		totalCount = JsonHelper.jsonToInt(jsonData, "totalCount");
		JSONArray subArray = JsonHelper.getSubArrayObject(jsonData, "Data");
		// With no "Data" array the list stays empty, not null.
		if (subArray != null) {
			for (int i = 0; i < subArray.length(); i++) {
				try {
					dataToThemeFormat((JSONObject) subArray.get(i));
				} catch (JSONException e) {
					throw new BarException("解析SubItems出错",e);
				}
			}
		}
	}

	public void dataToThemeFormat(JSONObject jsonObject) {
		ThemeList itemThemeList = new ThemeList();
		itemThemeList.jThemeID = JsonHelper.jsonToString(jsonObject, "jThemeID");
		itemThemeList.jThemeName = JsonHelper.jsonToString(jsonObject, "jThemeName");
		itemThemeList.jThemeAuthorName = JsonHelper.jsonToString(jsonObject, "jThemeAuthorName");
		itemThemeList.jSpeakCount = JsonHelper.jsonToInt(jsonObject, "jThemeAuthorSpeakCount");
		itemThemeList.jAttentionUser = JsonHelper.jsonToBoolean(jsonObject, "jIsAttentionByCurrentUser");
		itemThemeList.jAttentionUserFixed = JsonHelper.jsonToBoolean(jsonObject, "jIsAttentionByCurrentUserFixed");
		itemThemeList.jThemeState = JsonHelper.jsonToInt(jsonObject, "jThemeState");
		curThemeList.add(itemThemeList);
	}

}
