/*
 * Reads a JSON reply holding credit-hour totals into CourseSumcredithour records. jsonToObject
 * parses the text and copies the header fields into the inherited state. It then calls
 * parseDataToObject, which builds the list from "Data" only when status is true.
 * getCourseSumcredithour exposes the list, which stays null if parsing was skipped or the text was
 * not JSON.
 */
package cn.com.obdarix.learningbarapp.dataresponse;

import cn.com.obdarix.learningbarapp.bean.CourseSumcredithour;
import cn.com.obdarix.learningbarapp.exception.BarException;
import cn.com.obdarix.learningbarapp.utils.ExtArrayList;
import cn.com.obdarix.learningbarapp.utils.JsonHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCourseSumcredithourResponse extends BusinessResponse {

	ExtArrayList<CourseSumcredithour> courseSumcredithour;
	protected boolean isJson = true;

	/**
	 * Always passes true to the base class, so the content is treated as JSON whatever it holds.
	 */
	public GetCourseSumcredithourResponse(String content) {
		super(content,true);
	}

	@Override
	public void XmlToObject(String xmlData) {
	}

	@Override
	public void jsonToObject(String jsonData) {
		// Malformed JSON makes this return silently with every field at its default.
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonData);
		} catch (JSONException e) {
			return;
		}
		// status must be set before parseDataToObject, which uses it to decide whether "Data" is
		// read.
		status = JsonHelper.jsonToBoolean(jsonObject, "isSuccess");
		code = JsonHelper.jsonToString(jsonObject, "Code");
		message = JsonHelper.jsonToString(jsonObject, "Message");
		totalRecords = JsonHelper.jsonToInt(jsonObject, "totalRecords");
		parseDataToObject(jsonObject);
	}

	public String ObjectToJsonString() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("status", status);
		map.put("code", code);
		Map dMap = toDataMap();
		if (dMap == null) {
			map.put("data", "");
		} else {
			map.put("data", dMap);
		}	
		return "";
	}

	public void parseDataToObject(JSONObject json) {
		// A false status leaves courseSumcredithour null, not empty.
		if (status) {
			parseJsonDataObject(json);
		}
	}

	public Map toDataMap() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		return null;
	}

	public void parseJsonDataObject(JSONObject json) {
		// A fresh list per call. Only JSONException becomes BarException; a non-object element
		// fails the cast with ClassCastException.
		courseSumcredithour = new ExtArrayList<CourseSumcredithour>();
		JSONArray array = JsonHelper.getSubArrayObject(json, "Data");  
		if(array != null){
			for (int i = 0; i < array.length(); i++) {
				try {
					JSONObject elementObject = (JSONObject) array.get(i);
					CourseSumcredithour courseSumcredit = this.dataToCourse(elementObject);
					this.courseSumcredithour.add(courseSumcredit);
				} catch (JSONException e) {
					throw new BarException("解析CourseSumcredithour出错",e);
				}
			}
		}
	}
	
	public void parseJsonDataToArray(JSONArray array) {
			
	}
	
	public CourseSumcredithour dataToCourse(JSONObject elementObject) {
		CourseSumcredithour courseSumcredithour = new CourseSumcredithour();
		// Both values are read as ints, so fractional hours in the reply are not kept as fractions
		// here.
		courseSumcredithour.sumCreditHour = JsonHelper.jsonToInt(elementObject, "SUMCREDITHOUR");
		courseSumcredithour.finishCredit = JsonHelper.jsonToInt(elementObject, "FINISHCREDIT");
		return courseSumcredithour;
	}
	
	public ExtArrayList<CourseSumcredithour> getCourseSumcredithour() {
		return this.courseSumcredithour;
	}
}
