/*
 * Parses a theme list reply by reading "totalCount" and turning each element of the "Data" array
 * into a ThemeList. Each ThemeList holds an ID, a name and a count, and dataToThemeFormat appends
 * it to curThemeList. The list is rebuilt on every parse.
 */
package cn.com.obdarix.learningbarapp.dataresponse;

import cn.com.obdarix.learningbarapp.bean.theme.ThemeList;
import cn.com.obdarix.learningbarapp.exception.BarException;
import cn.com.obdarix.learningbarapp.utils.ExtArrayList;
import cn.com.obdarix.learningbarapp.utils.JsonHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeClassResponse extends JsonAndXmlBusinessResponse {

	public int totalCount;

	ExtArrayList<ThemeList> curThemeList;
	
	public ThemeClassResponse(String responseBody) {
		super(responseBody);
	}
	
	public ExtArrayList<ThemeList> getCurThemeList() {
		return curThemeList;
	}
	
	public int getThemeTotalCount() {
		return totalCount;
	}
	
	
	public void setCurThemeList(ExtArrayList<ThemeList> themelist) {
		this.curThemeList = themelist;
	}

	@Override
	public void parseJsonDataObject(JSONObject obj) {
		super.parseDataToObject(obj);
	}

	@Override
	public void parseDataToObject(JSONObject obj) {
		curThemeList = new ExtArrayList<ThemeList>();
		totalCount = JsonHelper.jsonToInt(obj,
				"totalCount");
		JSONArray arr = JsonHelper.getSubArrayObject(obj,
				"Data");

		if (arr != null) {
			for (int i = 0; i < arr.length(); i++) {
				try {
					// dataToThemeFormat appends directly to curThemeList, so it relies on the list
					// created at the top of this method.
					dataToThemeFormat((JSONObject) arr.get(i));
				} catch (JSONException e) {
					throw new BarException("解析SubItems出错", e);
				}
			}
		}
	}

	public void dataToThemeFormat(JSONObject obj) {
		
		ThemeList mThemeList = new ThemeList();
		mThemeList.jThemeID = JsonHelper.jsonToString(obj, "id");
		mThemeList.jThemeName = JsonHelper.jsonToString(obj,"name");
		// jSpeakCount is filled from the "categoryThemeCount" key, the same key the category list
		// uses for its theme count.
		mThemeList.jSpeakCount = JsonHelper.jsonToInt(obj,"categoryThemeCount");
		
		curThemeList.add(mThemeList);
	}

}
