/*
 * Turns the "Data" array of a JSON reply into SpeakListByUserID items. parseDataToObject creates a
 * fresh curSpeakListByUserID, then passes each array element to dataSpeakListByUserID, which
 * copies eighteen fields into one item and appends it to the shared list. parseJsonDataObject
 * hands its object to the base class's parseDataToObject rather than to the override here. No
 * total count is read.
 */
package cn.com.obdarix.learningbarapp.dataresponse;

import cn.com.obdarix.learningbarapp.bean.theme.SpeakListByUserID;
import cn.com.obdarix.learningbarapp.exception.BarException;
import cn.com.obdarix.learningbarapp.utils.ExtArrayList;
import cn.com.obdarix.learningbarapp.utils.JsonHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeSpeakListByUserIDResponse extends JsonAndXmlBusinessResponse {

	/**
	 * Null until parseDataToObject runs; each parse replaces the list instead of extending it.
	 */
	ExtArrayList<SpeakListByUserID> curSpeakListByUserID;

	public ThemeSpeakListByUserIDResponse(String content) {
		super(content);
	}

	public ExtArrayList<SpeakListByUserID> getCurSpeakListByUserID() {
		return curSpeakListByUserID;
	}

	public void setCurSpeakListByUserID(ExtArrayList<SpeakListByUserID> curSpeakListByUserID) {
		this.curSpeakListByUserID = curSpeakListByUserID;
	}

	@Override
	public void parseJsonDataObject(JSONObject dataObject) {
		super.parseDataToObject(dataObject);
	}

	@Override
	public void parseDataToObject(JSONObject jsonDataSubObject) {
		curSpeakListByUserID = new ExtArrayList<SpeakListByUserID>();
		JSONArray subItemsArray = JsonHelper.getSubArrayObject(jsonDataSubObject, "Data");
		// A missing "Data" array leaves an empty list.
		if (subItemsArray != null) {
			for (int i = 0; i < subItemsArray.length(); i++) {
				try {
					// Only a JSONException from get is wrapped into BarException, with the cause
					// kept; an element that is not an object fails at the cast.
					dataSpeakListByUserID((JSONObject) subItemsArray.get(i));
				} catch (JSONException e) {
					throw new BarException("解析SubItems出错",e);
				}
			}
		}	
	}

	public void dataSpeakListByUserID(JSONObject jsonObject) {
		SpeakListByUserID itemSpeakListByUserID = new SpeakListByUserID();
		// Several fields take differently named keys: jOriginalID comes from "jOriginalSpeakID",
		// jSpeakLikeId from "jBeForwardSpeakID", and the three counts below from the
		// jSpeak...Count keys.
		itemSpeakListByUserID.jOriginalID = JsonHelper.jsonToString(jsonObject, "jOriginalSpeakID");
		itemSpeakListByUserID.jOriginalSpeakName = JsonHelper.jsonToString(jsonObject, "jOriginalSpeakName");
		itemSpeakListByUserID.jSpeakLikeId = JsonHelper.jsonToString(jsonObject, "jBeForwardSpeakID");
		itemSpeakListByUserID.jThemeId = JsonHelper.jsonToString(jsonObject, "jThemeID");
		itemSpeakListByUserID.jSpeakID = JsonHelper.jsonToString(jsonObject, "jSpeakID");
		itemSpeakListByUserID.jSpeakerName = JsonHelper.jsonToString(jsonObject, "jSpeakerName");
		itemSpeakListByUserID.jSpeakerIcon = JsonHelper.jsonToString(jsonObject, "jSpeakerIcon");
		itemSpeakListByUserID.jSpeakContent = JsonHelper.jsonToString(jsonObject, "jSpeakContent");
		itemSpeakListByUserID.jOriginalSpeakContent = JsonHelper.jsonToString(jsonObject, "jOriginalSpeakContent");
		// This date goes through jsonToSpeakDate, unlike the jsonToDateLong used for speaks in the
		// other responses.
		itemSpeakListByUserID.jSpeakDateTime = JsonHelper.jsonToSpeakDate(jsonObject, "jSpeakDateTime");
		// States and counts are parsed as ints here, while the detail response keeps the same keys
		// as strings.
		itemSpeakListByUserID.jSpeakState = JsonHelper.jsonToInt(jsonObject, "jSpeakState");
		itemSpeakListByUserID.jSpeakerID = JsonHelper.jsonToString(jsonObject, "jSpeakerID");
		itemSpeakListByUserID.jThemeState = JsonHelper.jsonToInt(jsonObject, "jThemeState");
		itemSpeakListByUserID.jThemeContent = JsonHelper.jsonToString(jsonObject, "jThemeContent");
		itemSpeakListByUserID.jOriginalState = JsonHelper.jsonToInt(jsonObject, "jOriginalSpeakState");
		itemSpeakListByUserID.jSupportNum = JsonHelper.jsonToInt(jsonObject, "jSpeakSupportCount");
		itemSpeakListByUserID.jReviewNum = JsonHelper.jsonToInt(jsonObject, "jSpeakReviewCount");
		itemSpeakListByUserID.jTranspondNum = JsonHelper.jsonToInt(jsonObject, "jSpeakTranspondCount");
		curSpeakListByUserID.add(itemSpeakListByUserID);
	}

}
