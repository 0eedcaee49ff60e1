/*
 * Turns the "Data" array of a JSON reply into SpeakList items. parseDataToObject creates a fresh
 * curSpeakList and passes each element to dataToSpeakList, which copies one object's fields into
 * an item and appends it. dataToModelList fills the same item type from a different shape, a
 * "speak" sub-object with short keys, and appends it to the same list. parseJsonDataObject hands
 * its object to the base class's parseDataToObject rather than to the override here.
 */
package cn.com.obdarix.learningbarapp.dataresponse;

import cn.com.obdarix.learningbarapp.bean.theme.SpeakList;
import cn.com.obdarix.learningbarapp.exception.BarException;
import cn.com.obdarix.learningbarapp.utils.ExtArrayList;
import cn.com.obdarix.learningbarapp.utils.JsonHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeSpeakListResponse extends JsonAndXmlBusinessResponse {

	/**
	 * Both fill methods share this list. It is null until parseDataToObject creates it, so
	 * dataToModelList needs that call first or its add throws NullPointerException.
	 */
	ExtArrayList<SpeakList> curSpeakList;

	public ThemeSpeakListResponse(String content) {
		super(content);
	}

	public ExtArrayList<SpeakList> getCurSpeakListl() {
		return curSpeakList;
	}

	public void setCurSpeakList(ExtArrayList<SpeakList> curSpeakList) {
		this.curSpeakList = curSpeakList;
	}

	@Override
	public void parseJsonDataObject(JSONObject dataObject) {
		super.parseDataToObject(dataObject);
	}
	
	@Override
	public void parseDataToObject(JSONObject jsonDataSubObject) {
		curSpeakList = new ExtArrayList<SpeakList>();
		// A missing "Data" array leaves an empty list.
		JSONArray subItemsArray = JsonHelper.getSubArrayObject(jsonDataSubObject, "Data");
		if (subItemsArray != null) {
			for (int i = 0; i < subItemsArray.length(); i++) {
				try {
					dataToSpeakList((JSONObject) subItemsArray.get(i));
				} catch (JSONException e) {
					// Only a JSONException is wrapped, with the cause kept; an element that is not
					// an object fails at the cast above.
					throw new BarException("解析SubItems出错", e);
				}
			}
		}	
	}

	public void dataToSpeakList(JSONObject jsonObject) {
		SpeakList itemSpeakList = new SpeakList();
		// The speak ID is read as an int here, whereas the other speak responses keep it as a
		// string.
		itemSpeakList.jSpeakID = JsonHelper.jsonToInt(jsonObject,
				"jSpeakID");
		itemSpeakList.jSpeakerName = JsonHelper.jsonToString(jsonObject,
				"jSpeakerName");
		itemSpeakList.jUserId = JsonHelper.jsonToString(jsonObject,
				"jSpeakerID");
		itemSpeakList.jSpeakerIcon = JsonHelper.jsonToString(jsonObject,
				"jSpeakerIcon");
		itemSpeakList.jSpeakContent = JsonHelper.jsonToString(jsonObject,
				"jSpeakContent");
		itemSpeakList.jThemeID = JsonHelper.jsonToString(jsonObject,
				"jThemeID");
		itemSpeakList.jPId = JsonHelper.jsonToString(jsonObject,
				"jBeForwardSpeakID");
		itemSpeakList.jSId = JsonHelper.jsonToString(jsonObject,
				"jOriginalSpeakID");
		// jOriginalUserId is filled from the "jOriginalSpeakName" key, and jPId and jSId above
		// come from the forwarded and the original speak IDs.
		itemSpeakList.jOriginalUserId = JsonHelper.jsonToString(jsonObject,
				"jOriginalSpeakName");
		itemSpeakList.jOriginalSpeakContent = JsonHelper.jsonToString(
				jsonObject, "jOriginalSpeakContent");
		itemSpeakList.jSpeakDateTime = JsonHelper.jsonToDateLong(jsonObject,
				"jSpeakDateTime");
		itemSpeakList.jSpeakReviewCount = JsonHelper.jsonToInt(jsonObject,
				"jSpeakReviewCount");
		itemSpeakList.jSpeakSupportCount = JsonHelper.jsonToInt(jsonObject,
				"jSpeakSupportCount");
		itemSpeakList.jSpeakTranspondCount = JsonHelper.jsonToInt(jsonObject,
				"jSpeakTranspondCount");
		itemSpeakList.jSpeakState = JsonHelper.jsonToInt(jsonObject,
				"jSpeakState");
		itemSpeakList.jOriginalStatus = JsonHelper.jsonToInt(jsonObject,
				"jOriginalSpeakState");
		itemSpeakList.jIsThemeFixedFollowByUser = JsonHelper.jsonToBoolean(
				jsonObject, "jIsThemeFixedFollowByUser");
		itemSpeakList.jSpeakPictures = JsonHelper.jsonToString(jsonObject,
				"jSpeakUrl");
		curSpeakList.add(itemSpeakList);
	}
	
	public void dataToModelList(JSONObject jsonObject){
		// Reads the nested "speak" object; every field below comes from it, not from jsonObject
		// itself.
		JSONObject subItemsObject = JsonHelper.getSubObject(jsonObject, "speak");
		SpeakList itemSpeakList = new SpeakList();
		// The keys here are short names such as "id", "topic" and "user", while the three counts
		// keep the long names.
		itemSpeakList.jSpeakID = JsonHelper.jsonToInt(subItemsObject, "id");
		itemSpeakList.jThemeID = JsonHelper.jsonToString(subItemsObject, "topic");
		itemSpeakList.jPId = JsonHelper.jsonToString(subItemsObject, "pid");
		itemSpeakList.jSId = JsonHelper.jsonToString(subItemsObject, "sid");
		itemSpeakList.jSpeakContent = JsonHelper.jsonToString(subItemsObject, "content");
		itemSpeakList.jSpeakPictures = JsonHelper.jsonToString(subItemsObject, "jSpeakPictures");
		itemSpeakList.jUserId = JsonHelper.jsonToString(subItemsObject, "user");
		// The time uses jsonToDate rather than the jsonToDateLong of dataToSpeakList.
		itemSpeakList.jSpeakDateTime = JsonHelper.jsonToDate(subItemsObject, "time");
		itemSpeakList.jSpeakReviewCount = JsonHelper.jsonToInt(subItemsObject, "jSpeakReviewCount");
		itemSpeakList.jSpeakSupportCount = JsonHelper.jsonToInt(subItemsObject, "jSpeakSupportCount");
		itemSpeakList.jSpeakTranspondCount = JsonHelper.jsonToInt(subItemsObject, "jSpeakTranspondCount");
		curSpeakList.add(itemSpeakList);
		
	}
}
