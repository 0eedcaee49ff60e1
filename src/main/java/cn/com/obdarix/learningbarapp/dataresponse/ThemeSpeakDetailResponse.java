/*
 * Turns a JSON reply that holds one speak's details into a SpeakDetail. parseDataToObject creates
 * a fresh curSpeakDetail list and, when a "Data" object is present, passes it to
 * dataToSpeakDetail. That method fills a single SpeakDetail, appends it to the list and also keeps
 * it in mSpeakDetail. The list therefore holds at most one item, and getSpeakDetail returns the
 * same object as that entry. parseJsonDataObject hands its object to the base class's
 * parseDataToObject rather than to the override here.
 */
package cn.com.obdarix.learningbarapp.dataresponse;

import cn.com.obdarix.learningbarapp.bean.theme.SpeakDetail;
import cn.com.obdarix.learningbarapp.utils.ExtArrayList;
import cn.com.obdarix.learningbarapp.utils.JsonHelper;

import org.json.JSONObject;

public class ThemeSpeakDetailResponse extends JsonAndXmlBusinessResponse {
	ExtArrayList<SpeakDetail> curSpeakDetail;
	/**
	 * Holds the item last built by dataToSpeakDetail; stays null until parsing runs, or when the
	 * reply has no "Data" object.
	 */
	SpeakDetail mSpeakDetail;
	public ThemeSpeakDetailResponse(String content) {
		super(content);
	}

	public ExtArrayList<SpeakDetail> getCurSpeakDetail() {
		return curSpeakDetail;
	}

	public SpeakDetail getSpeakDetail() {
		return mSpeakDetail;
	}
	
	public void setCurSpeakDetail(ExtArrayList<SpeakDetail> curSpeakDetail) {
		this.curSpeakDetail = curSpeakDetail;
	}

	@Override
	public void parseJsonDataObject(JSONObject dataObject) {
		super.parseDataToObject(dataObject);
	}
	
	@Override
	public void parseDataToObject(JSONObject jsonDataSubObject) {
		curSpeakDetail = new ExtArrayList<SpeakDetail>();
		// Here "Data" is a single object, not an array as in the list replies.
		JSONObject subItemsObject = JsonHelper.getSubObject(jsonDataSubObject, "Data");
		if (subItemsObject != null) {
			dataToSpeakDetail(subItemsObject);
		}	
	}

	public void dataToSpeakDetail(JSONObject jsonObject) {
		SpeakDetail itemSpeakDetail = new SpeakDetail();
		itemSpeakDetail.jSpeakID = JsonHelper.jsonToString(jsonObject, "jSpeakID");
		itemSpeakDetail.jSpeakerID = JsonHelper.jsonToString(jsonObject, "jSpeakerID");
		itemSpeakDetail.jSpeakerName = JsonHelper.jsonToString(jsonObject, "jSpeakerName");
		itemSpeakDetail.jSpeakerIcon = JsonHelper.jsonToString(jsonObject, "jSpeakerIcon");
		// Only the date is converted, to a long through jsonToDateLong; the counts and states are
		// kept as strings, and the three flags below as booleans.
		itemSpeakDetail.jSpeakDateTime = JsonHelper.jsonToDateLong(jsonObject, "jSpeakDateTime");
		itemSpeakDetail.jSpeakContent = JsonHelper.jsonToString(jsonObject, "jSpeakContent");
		itemSpeakDetail.jBeForwardSpeakID = JsonHelper.jsonToString(jsonObject, "jBeForwardSpeakID");
		itemSpeakDetail.jThemeID = JsonHelper.jsonToString(jsonObject, "jThemeID");
		itemSpeakDetail.jThemeContent = JsonHelper.jsonToString(jsonObject, "jThemeContent");
		itemSpeakDetail.jThemeState = JsonHelper.jsonToString(jsonObject, "jThemeState");
		itemSpeakDetail.jOriginalSpeakID = JsonHelper.jsonToString(jsonObject, "jOriginalSpeakID");
		itemSpeakDetail.jOriginalSpeakName = JsonHelper.jsonToString(jsonObject, "jOriginalSpeakName");
		itemSpeakDetail.jOriginalSpeakContent = JsonHelper.jsonToString(jsonObject, "jOriginalSpeakContent");
		itemSpeakDetail.jOriginalSpeakState = JsonHelper.jsonToString(jsonObject, "jOriginalSpeakState");
		itemSpeakDetail.jSpeakTranspondCount = JsonHelper.jsonToString(jsonObject, "jSpeakTranspondCount");
		itemSpeakDetail.jSpeakSupportCount = JsonHelper.jsonToString(jsonObject, "jSpeakSupportCount");
		itemSpeakDetail.jSpeakReviewCount = JsonHelper.jsonToString(jsonObject, "jSpeakReviewCount");
		itemSpeakDetail.jSpeakState = JsonHelper.jsonToString(jsonObject, "jSpeakState");
		itemSpeakDetail.jIsFavorite = JsonHelper.jsonToBoolean(jsonObject, "jIsFavorite");
		itemSpeakDetail.jIsSupportByCurrentUser = JsonHelper.jsonToBoolean(jsonObject, "jIsSupportByCurrentUser");
		itemSpeakDetail.jIsFollowTheme = JsonHelper.jsonToBoolean(jsonObject, "jIsFollowTheme");
		// The picture field is filled from the "jSpeakUrl" key, not from a key of its own name.
		itemSpeakDetail.jSpeakPictures = JsonHelper.jsonToString(jsonObject, "jSpeakUrl");
		curSpeakDetail.add(itemSpeakDetail);
		mSpeakDetail=itemSpeakDetail;
	}
}
