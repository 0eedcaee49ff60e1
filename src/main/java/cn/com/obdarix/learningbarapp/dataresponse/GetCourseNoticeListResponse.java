/*
 * Turns a course notice list reply into NoticeItem objects, each with an optional list of
 * attachment strings. parseDataToObject builds noticeList from the "Data" array. dataToNotice maps
 * each element and calls parseNoticeAddtion when "jNoticePDF" holds something.
 * parseJsonDataToArray appends more rows to the same list after the base class has handled the
 * array.
 */
package cn.com.obdarix.learningbarapp.dataresponse;

import cn.com.obdarix.learningbarapp.bean.NoticeItem;
import cn.com.obdarix.learningbarapp.exception.BarException;
import cn.com.obdarix.learningbarapp.utils.ExtArrayList;
import cn.com.obdarix.learningbarapp.utils.JsonHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCourseNoticeListResponse extends JsonAndXmlBusinessResponse {

	ExtArrayList<NoticeItem> noticeList;

	/**
	 * Null until parseDataToObject has run.
	 */
	public ExtArrayList<NoticeItem> getNoticeList() {
		return this.noticeList;
	}

	public GetCourseNoticeListResponse(String jsonContent) {
		super(jsonContent);
	}

	@Override
	public void parseJsonDataToArray(JSONArray array) {
		// Depends on noticeList already existing; rows are added after the base class has
		// processed the array.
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
		// Each call starts a fresh list, so repeated parsing does not duplicate notices.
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

	public NoticeItem dataToNotice(JSONObject elementObject) {
		NoticeItem noticeItem = new NoticeItem();

		noticeItem.noticeId = JsonHelper.jsonToInt(elementObject, "jNoticeID");
		noticeItem.noticeTitle = JsonHelper.jsonToString(elementObject,
				"jNoticeName");
		noticeItem.noticeDate = JsonHelper.jsonToDate(elementObject,
				"jNoticeDateTime");
		// The jIsReaded flag is stored as the notice's study status.
		noticeItem.noticeStudyStatus = JsonHelper.jsonToInt(elementObject,
				"jIsReaded");
		noticeItem.noticeContent = JsonHelper.jsonToString(elementObject,
				"jNoticeContent");
		// jNoticePDF is read once as a string only to test that it is present and non-empty. It is
		// then fetched again as an array, so an absent or empty value leaves noticAddtionList as
		// NoticeItem set it.
		String noticePdf = JsonHelper.jsonToString(elementObject, "jNoticePDF");

		if (noticePdf != null && noticePdf.length() > 0) {

			JSONArray noticeAddtionArray = JsonHelper.getSubArrayObject(
					elementObject, "jNoticePDF");
			if (noticeAddtionArray != null) {
				noticeItem.noticAddtionList = parseNoticeAddtion(noticeAddtionArray);
			}
		}

		return noticeItem;
	}

	/**
	 * Expects a non-null array, which dataToNotice checks first. Entries are copied in order, so
	 * ["a.pdf","b.pdf"] yields a two-element list in that order.
	 */
	public ArrayList<String> parseNoticeAddtion(JSONArray jsonArray) {
		ArrayList<String> noticeAddtion = new ArrayList<String>();

		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				String noticeElment = jsonArray.getString(i);
				noticeAddtion.add(noticeElment);
			} catch (JSONException e) {
				// One unreadable entry escapes as a BarException through dataToNotice and aborts
				// the whole notice list, not just this notice.
				throw new BarException("解析parseNoticeAddtion出错", e);
			}

		}

		return noticeAddtion;

	}

}
