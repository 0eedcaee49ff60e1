/*
 * Turns a JSON reply that lists reviews into ReviewList items and a total count. parseDataToObject
 * creates a fresh curReviewList, reads totalCount, then feeds each element of the "Data" array to
 * dataToReviewList. That method copies fourteen fields into one item and appends it to the shared
 * list. parseJsonDataObject hands its object to the base class's parseDataToObject rather than to
 * the override here.
 */
package cn.com.obdarix.learningbarapp.dataresponse;

import cn.com.obdarix.learningbarapp.bean.theme.ReviewList;
import cn.com.obdarix.learningbarapp.exception.BarException;
import cn.com.obdarix.learningbarapp.utils.ExtArrayList;
import cn.com.obdarix.learningbarapp.utils.JsonHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeReviewListResponse extends JsonAndXmlBusinessResponse {

	ExtArrayList<ReviewList> curReviewList;

	public ThemeReviewListResponse(String content) {
		super(content);
	}

	public ExtArrayList<ReviewList> getCurReviewList() {
		return curReviewList;
	}

	public void setCurReviewList(ExtArrayList<ReviewList> curReviewList) {
		this.curReviewList = curReviewList;
	}

	public int getReviewTotalCount() {
		return totalCount;
	}

	@Override
	public void parseJsonDataObject(JSONObject dataObject) {
		super.parseDataToObject(dataObject);
	}

	public int totalCount;//总数

	@Override
	public void parseDataToObject(JSONObject jsonData) {
		curReviewList = new ExtArrayList<ReviewList>();
		// The count is read as a string and converted with Integer.valueOf. That call throws
		// NumberFormatException unless the text is a decimal integer, so a "totalCount" of "12"
		// gives 12 but a non-numeric value ends the parse.
		totalCount = Integer.valueOf(JsonHelper.jsonToString(jsonData, "totalCount"));
		JSONArray subArray = JsonHelper.getSubArrayObject(jsonData, "Data");
		if (subArray != null) {
			for (int i = 0; i < subArray.length(); i++) {
				try {
					// Only a JSONException from get is wrapped into BarException, with the cause
					// kept; an element that is not a JSON object fails at the cast instead.
					dataToReviewList((JSONObject) subArray.get(i));
				} catch (JSONException e) {
					throw new BarException("解析SubItems出错",e);
				}
			}
		}
	}
	
	public void dataToReviewList(JSONObject jsonObject) {
		ReviewList itemReviewList = new ReviewList();
		itemReviewList.jReviewID = JsonHelper.jsonToString(jsonObject, "jReviewID");
		itemReviewList.jReviewerID = JsonHelper.jsonToString(jsonObject, "jReviewerID");
		itemReviewList.jReViewerName = JsonHelper.jsonToString(jsonObject, "jReViewerName");
		itemReviewList.jReviewerIcon = JsonHelper.jsonToString(jsonObject, "jReviewerIcon");
		// The date is stored as a long through jsonToDateLong, while every other field here stays
		// a string.
		itemReviewList.jReviewDateTime = JsonHelper.jsonToDateLong(jsonObject, "jReviewDateTime");
		itemReviewList.jReviewContent = JsonHelper.jsonToString(jsonObject, "jReviewContent");
		itemReviewList.jSpeakId = JsonHelper.jsonToString(jsonObject, "jSpeakId");
		itemReviewList.jCommentPId = JsonHelper.jsonToString(jsonObject, "jCommentPId");
		itemReviewList.jCommentSId = JsonHelper.jsonToString(jsonObject, "jCommentSId");
		itemReviewList.jThemeID = JsonHelper.jsonToString(jsonObject, "jThemeID");
		itemReviewList.jSpeakContent = JsonHelper.jsonToString(jsonObject, "jSpeakContent");
		itemReviewList.jReviewParentID = JsonHelper.jsonToString(jsonObject, "jReviewParentID");
		itemReviewList.jReviewParentName = JsonHelper.jsonToString(jsonObject, "jReviewParentName");
		itemReviewList.jCommentState = JsonHelper.jsonToString(jsonObject, "jCommentState");
		curReviewList.add(itemReviewList);
	}

}
