/*
 * Turns the "Data" object of a JSON reply into a single UserNoSpeakInfo that holds a begin time,
 * an end time and several boolean flags. parseDataToObject creates a fresh list and, when "Data"
 * is present, passes it to dataUserNoSpeakInfo. That method fills one item and appends it, so the
 * list holds at most one entry. parseJsonDataObject hands its object to the base class's
 * parseDataToObject rather than to the override here.
 */
package cn.com.obdarix.learningbarapp.dataresponse;

import cn.com.obdarix.learningbarapp.bean.theme.UserNoSpeakInfo;
import cn.com.obdarix.learningbarapp.utils.ExtArrayList;
import cn.com.obdarix.learningbarapp.utils.JsonHelper;

import org.json.JSONObject;

public class ThemeUserNoSpeakInfoResponse extends JsonAndXmlBusinessResponse {

	ExtArrayList<UserNoSpeakInfo> curUserNoSpeakInfo;
	public ThemeUserNoSpeakInfoResponse(String content) {
		super(content);
	}

	public ExtArrayList<UserNoSpeakInfo> getCurUserNoSpeakInfo() {
		return curUserNoSpeakInfo;
	}

	public void setCurUserNoSpeakInfo(ExtArrayList<UserNoSpeakInfo> curUserNoSpeakInfo) {
		this.curUserNoSpeakInfo = curUserNoSpeakInfo;
	}

	@Override
	public void parseJsonDataObject(JSONObject dataObject) {
		super.parseDataToObject(dataObject);
	}

	@Override
	public void parseDataToObject(JSONObject jsonDataSubObject) {
		curUserNoSpeakInfo = new ExtArrayList<UserNoSpeakInfo>();
		JSONObject subObject = JsonHelper.getSubObject(jsonDataSubObject, "Data");
		if (subObject != null) {
				dataUserNoSpeakInfo(subObject);	
		}	
	}

	public void dataUserNoSpeakInfo(JSONObject jsonObject) {
		UserNoSpeakInfo itemUserNoSpeakInfo = new UserNoSpeakInfo();
		// Both times go through jsonToLongDate, a different helper from the jsonToDateLong used in
		// the speak responses.
		itemUserNoSpeakInfo.jBeginTime = JsonHelper.jsonToLongDate(jsonObject, "jPenaltyBeginTime");
		itemUserNoSpeakInfo.jEndTime = JsonHelper.jsonToLongDate(jsonObject, "jPenaltyEndTime");
		itemUserNoSpeakInfo.enable = JsonHelper.jsonToBoolean(jsonObject, "enable");
		itemUserNoSpeakInfo.jIsSpeak = JsonHelper.jsonToBoolean(jsonObject, "jIsSpeak");
		// jIsRevert is filled from the "jIsComment" key, and jIsTranspond from
		// "jIsSpeakTranspond".
		itemUserNoSpeakInfo.jIsRevert = JsonHelper.jsonToBoolean(jsonObject, "jIsComment");
		itemUserNoSpeakInfo.jIsReview = JsonHelper.jsonToBoolean(jsonObject, "jIsReview");
		itemUserNoSpeakInfo.jIsTranspond = JsonHelper.jsonToBoolean(jsonObject, "jIsSpeakTranspond");
		curUserNoSpeakInfo.add(itemUserNoSpeakInfo);
	}
}
