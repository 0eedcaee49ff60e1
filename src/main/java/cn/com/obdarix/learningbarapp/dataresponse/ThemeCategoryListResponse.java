/*
 * Parses a theme category page into curThemeCategoryList plus a total count. parseDataToObject
 * reads "totalRecords", then passes each element of the "Data" array to dataToThemeFormat. That
 * method maps id, parent id, app, name, creator, creation time, status and theme count onto a
 * ThemeCategory and appends it. The list is rebuilt on every parse, so a value given through the
 * setter lasts only until the next parse.
 */
package cn.com.obdarix.learningbarapp.dataresponse;

import cn.com.obdarix.learningbarapp.bean.ThemeCategory;
import cn.com.obdarix.learningbarapp.exception.BarException;
import cn.com.obdarix.learningbarapp.utils.ExtArrayList;
import cn.com.obdarix.learningbarapp.utils.JsonHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeCategoryListResponse extends JsonAndXmlBusinessResponse {

	public int totalCount;

	ExtArrayList<ThemeCategory> curThemeCategoryList;
	
	public ThemeCategoryListResponse(String responseBody) {
		super(responseBody);
	}
	
	public ExtArrayList<ThemeCategory> getCurThemeCategoryList() {
		return curThemeCategoryList;
	}
	
	public int getThemeCategoryTotalCount() {
		return totalCount;
	}
	
	public void setCurThemeCategoryList(ExtArrayList<ThemeCategory> themelist) {
		this.curThemeCategoryList = themelist;
	}

	@Override
	public void parseJsonDataObject(JSONObject obj) {
		super.parseDataToObject(obj);
	}

	@Override
	public void parseDataToObject(JSONObject obj) {
		curThemeCategoryList = new ExtArrayList<ThemeCategory>();
		// The total comes from its own key, not from the array length, so it can differ from the
		// number of parsed items.
		totalCount = JsonHelper.jsonToInt(obj, "totalRecords");
		JSONArray arr = JsonHelper.getSubArrayObject(obj, "Data");

		if (arr != null) {
			for (int i = 0; i < arr.length(); i++) {
				try {
					// Nothing is returned here; dataToThemeFormat adds the item itself. A
					// JSONException while reading an element becomes a BarException.
					dataToThemeFormat((JSONObject) arr.get(i));
				} catch (JSONException e) {
					throw new BarException("解析SubItems出错", e);
				}
			}
		}
	}

	/**
	 * Appends to curThemeCategoryList instead of returning the item, so it needs parseDataToObject to have
	 * created the list first.
	 */
	public void dataToThemeFormat(JSONObject obj) {
		ThemeCategory mThemeCategory = new ThemeCategory();
		mThemeCategory.id = JsonHelper.jsonToString(obj,"id");
		mThemeCategory.pid = JsonHelper.jsonToString(obj,"pid");
		mThemeCategory.app = JsonHelper.jsonToString(obj,"app");

		mThemeCategory.jCategoryName = JsonHelper.jsonToString(obj,"name");
		mThemeCategory.jCategoryAuthorID = JsonHelper.jsonToString(obj, "createUser");
		mThemeCategory.jCategoryCreatTime = JsonHelper.jsonToString(obj,"createTime");
		mThemeCategory.status = JsonHelper.jsonToString(obj, "status");
		mThemeCategory.jCategoryAuthorName = JsonHelper.jsonToString(obj, "createUserName");
		// The theme count is the only int field; the others are kept as strings.
		mThemeCategory.jCategoryThemeCountt = JsonHelper.jsonToInt(obj, "categoryThemeCount");
		curThemeCategoryList.add(mThemeCategory);
	}

}
