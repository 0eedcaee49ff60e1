/*
 * Turns a notice reply into NoticeItem objects, each carrying a single file URL. parseDataToObject
 * builds noticeList from the "Data" array through dataToNotice. parseJsonDataToArray hands an
 * array to the base class and then appends items to the same list. Keys here have no j prefix,
 * unlike GetCourseNoticeListResponse.
 */
package cn.com.obdarix.learningbarapp.dataresponse;

import cn.com.obdarix.learningbarapp.bean.NoticeItem;
import cn.com.obdarix.learningbarapp.bean.OBNoticeAccessory;
import cn.com.obdarix.learningbarapp.exception.BarException;
import cn.com.obdarix.learningbarapp.utils.ExtArrayList;
import cn.com.obdarix.learningbarapp.utils.JsonHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCourseNoticePdfListResponse extends JsonAndXmlBusinessResponse {

	ExtArrayList<NoticeItem> noticeList;

	/**
	 * Null until parseDataToObject has run.
	 */
	public ExtArrayList<NoticeItem> getNoticeList() {
		return this.noticeList;
	}

	public GetCourseNoticePdfListResponse(String jsonContent) {
		super(jsonContent);
	}

	@Override
	public void parseJsonDataToArray(JSONArray array) {
		// Requires noticeList to have been created by parseDataToObject, since it only appends.
		super.parseJsonDataToArray(array);
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {
					JSONObject elementObject = (JSONObject) array.get(i);
					NoticeItem notice = this.dataToNotice(elementObject);
					this.noticeList.add(notice);
				} catch (JSONException e) {
					throw new BarException("解析SubItems出错", e);
				}
			}
		}
	}

	@Override
	public void parseDataToObject(JSONObject json) {
		// Recreated per call; a missing "Data" array yields an empty list.
		noticeList = new ExtArrayList<NoticeItem>();
		JSONArray array = JsonHelper.getSubArrayObject(json, "Data");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {
					JSONObject elementObject = (JSONObject) array.get(i);
					NoticeItem notice = this.dataToNotice(elementObject);
					this.noticeList.add(notice);
				} catch (JSONException e) {
					throw new BarException("解析SubItems出错", e);
				}
			}
		}
	}

	/**
	 * Fills content, title, date, author, author ID and study status from unprefixed keys. No
	 * attachment array is read here.
	 */
	public NoticeItem dataToNotice(JSONObject elementObject) {
		NoticeItem noticeItem = new NoticeItem();

		noticeItem.noticeId = JsonHelper.jsonToInt(elementObject, "NoticeID");
	
		noticeItem.noticeContent = JsonHelper.jsonToString(elementObject,
				"NoticeContent");
		// The file link is kept as one string in mFileUrl, not in the attachment list.
		noticeItem.mFileUrl = JsonHelper.jsonToString(elementObject,
				"NoticeFileUrl");
		
		noticeItem.noticeTitle = JsonHelper.jsonToString(elementObject,
				"NoticeTitle");

		noticeItem.noticeDate = JsonHelper.jsonToDate(elementObject,
				"NoticeDate");
		
		noticeItem.noticeAuthor = JsonHelper.jsonToString(elementObject,
				"NoticeAuthor");
		
		noticeItem.noticeAuthorId = JsonHelper.jsonToInt(elementObject,
				"NoticeAuthorID");
		
		noticeItem.noticeStudyStatus = JsonHelper.jsonToInt(elementObject,
				"NoticeStudyStatus");

		return noticeItem;
	}

	private OBNoticeAccessory parseNoticeAccessory(JSONObject noticeObj) {
		OBNoticeAccessory object = new OBNoticeAccessory();
		object.setmFileName(JsonHelper.jsonToString(noticeObj,
				"FileName"));
		object.setmFilePath(JsonHelper.jsonToString(noticeObj,
				"FileUrl"));
		object.setmUpdateDate(JsonHelper.jsonToDate(noticeObj,
				"FileUploadDate"));
		object.setmType(JsonHelper.jsonToString(noticeObj,
				"FileType"));

		return object;

	}

}
