/*
 * Reads the state code and the new speak ID returned after posting a speak entry, both taken from
 * the "Data" object.
 */
package cn.com.obdarix.learningbarapp.dataresponse;

import android.util.Log;

import cn.com.obdarix.learningbarapp.utils.JsonHelper;

import org.json.JSONObject;

public class ThemeAddSpeakResponse extends JsonAndXmlBusinessResponse {

	public int mState;
	public String speakId;
	
	public ThemeAddSpeakResponse(String responseBody) {
		super(responseBody);
	}
	
	public int getCurSpeakState() {
		return mState;
	}
	public String getspeakId(){
		return speakId;
	}
	
	
	
	@Override
	public void parseJsonDataObject(JSONObject obj) {
		super.parseDataToObject(obj);
	}

	@Override
	public void parseDataToObject(JSONObject obj) {
		JSONObject data = JsonHelper.getSubObject(obj, "Data");
		// Without a "Data" object, both mState and speakId keep their previous values.
		if (data != null) {
			dataCurSpeakState(data);
		}
	}

	public void dataCurSpeakState(JSONObject obj) {
		mState = JsonHelper.jsonToInt(obj,
				"jSpeakState");
		speakId= JsonHelper.jsonToString(obj, "jSpeakID");
		// Logs the whole data object and the ID at error level on every read.
		Log.e("ThemeAddSpeakResponse", "---jsonToObject----"+obj+":"+speakId);
	}
	
}
