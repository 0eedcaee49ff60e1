/*
 * Parses a user block-list response into a count and a list of UserBlockInfo. parseDataToObject
 * resets the list, reads the top-level totalCount and hands each element of the "Data" array to
 * dataToUserBlockInfo. That method appends to the shared list itself instead of returning the
 * item. So it needs the list to exist first, either from parseDataToObject or from
 * setCurUserBlockListt. Each entry also reads a nested jContent object.
 */
package cn.com.obdarix.learningbarapp.dataresponse;

import cn.com.obdarix.learningbarapp.bean.UserBlockInfo;
import cn.com.obdarix.learningbarapp.exception.BarException;
import cn.com.obdarix.learningbarapp.utils.ExtArrayList;
import cn.com.obdarix.learningbarapp.utils.JsonHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserBlockResponse extends JsonAndXmlBusinessResponse {
	ExtArrayList<UserBlockInfo> curUserBlockInfoList;
	/**
	 * Taken from the top level, separately from the array, so it need not equal the size of
	 * curUserBlockInfoList.
	 */
	public int totalCount;

	public GetUserBlockResponse(String content) {
		super(content);
	}

	public ExtArrayList<UserBlockInfo> getCurUserBlockList() {
		return curUserBlockInfoList;
	}

	public int getUserBlockotalCount() {
		return totalCount;
	}

	/**
	 * Replaces the list wholesale; later calls to dataToUserBlockInfo append to the list passed in
	 * here.
	 */
	public void setCurUserBlockListt(ExtArrayList<UserBlockInfo> curUserBlockInfo) {
		curUserBlockInfoList = curUserBlockInfo;
	}

	@Override
	public void parseJsonDataObject(JSONObject jsonData) {
		// Calls the parent's parseDataToObject, not this class's override, so this path does not
		// fill curUserBlockInfoList or totalCount.
		super.parseDataToObject(jsonData);

	}

	@Override
	public void parseDataToObject(JSONObject jsonData) {

		curUserBlockInfoList = new ExtArrayList<UserBlockInfo>();
		totalCount = JsonHelper.jsonToInt(jsonData, "totalCount");
		JSONArray array = JsonHelper.getSubArrayObject(jsonData, "Data");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {
					// adds the parsed item to curUserBlockInfoList
					dataToUserBlockInfo((JSONObject) array.get(i));

				} catch (JSONException ex) {
					throw new BarException("解析SubItems出错", ex);
				}
			}
		}

	}

	/**
	 * Calling this before the list exists gives a NullPointerException at the final add.
	 */
	public void dataToUserBlockInfo(JSONObject jsonData) {
		UserBlockInfo itemUserBlockInfo = new UserBlockInfo();
		itemUserBlockInfo.jUserID = JsonHelper.jsonToString(jsonData, "jUserID");
		itemUserBlockInfo.jUserName = JsonHelper.jsonToString(jsonData, "jUserName");
		itemUserBlockInfo.jUserIcon = JsonHelper.jsonToString(jsonData, "jUserIcon");
		itemUserBlockInfo.jSendDateTime = JsonHelper.jsonToDateLong(jsonData, "jSendDateTime");
		itemUserBlockInfo.jType = JsonHelper.jsonToInt(jsonData, "jType");
		itemUserBlockInfo.jCode = JsonHelper.jsonToInt(jsonData, "jCode");

		// content, rule and time fields live in the nested jContent object, not on the item
		// itself.
		JSONObject itemRespJsonObj = JsonHelper.getSubObject(jsonData, "jContent");
		itemUserBlockInfo.content = JsonHelper.jsonToString(itemRespJsonObj, "content");
		itemUserBlockInfo.mRule = JsonHelper.jsonToString(itemRespJsonObj, "rule");
		itemUserBlockInfo.mStartTime = JsonHelper.jsonToString(itemRespJsonObj, "beginTime");
		itemUserBlockInfo.mEndTime = JsonHelper.jsonToString(itemRespJsonObj, "endTime");

		curUserBlockInfoList.add(itemUserBlockInfo);
	}
}
