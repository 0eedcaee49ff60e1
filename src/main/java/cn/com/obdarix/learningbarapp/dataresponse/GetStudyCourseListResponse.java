/*
 * Turns a course-list response into an ExtArrayList of CourseItem. parseDataToObject creates a
 * fresh list, walks the array at data.courses and maps each element through dataToCourse.
 * parseJsonDataToArray appends more elements from a given array to that same list, so it needs
 * parseDataToObject to have run first. A JSONException on any element is rethrown as BarException,
 * which stops the parse partway.
 */
package cn.com.obdarix.learningbarapp.dataresponse;

import cn.com.obdarix.learningbarapp.bean.CourseItem;
import cn.com.obdarix.learningbarapp.exception.BarException;
import cn.com.obdarix.learningbarapp.utils.ExtArrayList;
import cn.com.obdarix.learningbarapp.utils.JsonHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetStudyCourseListResponse extends JsonAndXmlBusinessResponse {
	/**
	 * Stays null until parseDataToObject runs, and the getter hands it out as-is, so callers can
	 * see null.
	 */
	ExtArrayList<CourseItem> studyCoursesList;

	public ExtArrayList<CourseItem> getStudyCoursesList() {

		return studyCoursesList;
	}

	public GetStudyCourseListResponse(String content) {
		super(content);
	}

	@Override
	public void parseJsonDataToArray(JSONArray array) {
		super.parseJsonDataToArray(array);
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {
					// The cast throws ClassCastException when an element is not a JSON object, and
					// the catch below does not handle that.
					CourseItem courseItem = dataToCourse((JSONObject) array.get(i));
					studyCoursesList.add(courseItem);
				} catch (JSONException ex) {
					throw new BarException("解析SubItems出错", ex);
				}
			}
		}
	}

	@Override
	public void parseDataToObject(JSONObject jsonData) {

		// A new list on each call means a second parse replaces earlier results rather than adding
		// to them.
		studyCoursesList = new ExtArrayList<CourseItem>();
		JSONObject responseJsonObj = JsonHelper.getSubObject(jsonData, "data");
		// The course array sits two levels down, at data.courses; when it is absent the null check
		// below leaves the list empty.
		JSONArray array = JsonHelper.getSubArrayObject(responseJsonObj, "courses");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {
					CourseItem courseItem = dataToCourse((JSONObject) array.get(i));
					studyCoursesList.add(courseItem);
				} catch (JSONException ex) {
					throw new BarException("解析SubItems出错", ex);
				}
			}
		}

	}

	/**
	 * Reads flat, case-sensitive keys that mix lower camel case and capitalised forms, so each
	 * must match the server's spelling exactly; pdfCount is filled from "docCount".
	 */
	public CourseItem dataToCourse(JSONObject jsonData) {
		CourseItem courseItem = new CourseItem();
		JsonHelper.jsonToInt(jsonData, "id");
		courseItem.rowNum = JsonHelper.jsonToInt(jsonData, "rownum");
		courseItem.courseId = JsonHelper.jsonToInt(jsonData, "id");
		courseItem.courseName = JsonHelper.jsonToString(jsonData, "name");
		courseItem.courseCreateDate = JsonHelper.jsonToDate(jsonData, "CourseCraeteDate");
		courseItem.courseSelectDate = JsonHelper.jsonToDate(jsonData, "CourseSelectDate");

		courseItem.videoCount = JsonHelper.jsonToInt(jsonData, "videoCount");
		courseItem.pdfCount = JsonHelper.jsonToInt(jsonData, "docCount");
		courseItem.examTaskCount = JsonHelper.jsonToInt(jsonData, "ExamTaskCount");
		courseItem.noticeCount = JsonHelper.jsonToInt(jsonData, "NoticeCount");

		courseItem.newVideoCount = JsonHelper.jsonToInt(jsonData, "NewVideoCount");
		courseItem.newPDFCount = JsonHelper.jsonToInt(jsonData, "NewPDFCount");
		courseItem.newExamTaskCount = JsonHelper.jsonToInt(jsonData, "NewExamTaskCount");
		courseItem.newNoticeCount = JsonHelper.jsonToInt(jsonData, "NewNoticeCount");
		return courseItem;
	}

}
