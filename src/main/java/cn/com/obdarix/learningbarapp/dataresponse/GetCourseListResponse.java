/*
 * Turns a course list reply into CourseItem objects. parseDataToObject builds coursesList from the
 * "Data" array. parseJsonDataToArray forwards an array to the base class and then appends items to
 * that same list. Each element passes through dataToCourse, which copies the row number, identity,
 * dates and per-kind counts.
 */
package cn.com.obdarix.learningbarapp.dataresponse;

import cn.com.obdarix.learningbarapp.bean.CourseItem;
import cn.com.obdarix.learningbarapp.exception.BarException;
import cn.com.obdarix.learningbarapp.utils.ExtArrayList;
import cn.com.obdarix.learningbarapp.utils.JsonHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCourseListResponse extends JsonAndXmlBusinessResponse {

	ExtArrayList<CourseItem> coursesList;

	/**
	 * Null until parseDataToObject has run.
	 */
	public ExtArrayList<CourseItem> getCoursesList() {
		return this.coursesList;
	}

	public GetCourseListResponse(String jsonContent) {
		super(jsonContent);
	}

	@Override
	public void parseJsonDataToArray(JSONArray array) {
		// Appends to the list created by parseDataToObject, which must therefore have run first.
		super.parseJsonDataToArray(array);
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {
					JSONObject elementObject = (JSONObject) array.get(i);
					CourseItem course = this.dataToCourse(elementObject);
					this.coursesList.add(course);
				} catch (JSONException e) {
					throw new BarException("解析SubItems出错", e);
				}
			}
		}
	}

	@Override
	public void parseDataToObject(JSONObject json) {
		// Replaced on each call; a missing "Data" array gives an empty list rather than null.
		coursesList = new ExtArrayList<CourseItem>();
		JSONArray array = JsonHelper.getSubArrayObject(json, "Data");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {
					JSONObject elementObject = (JSONObject) array.get(i);
					CourseItem course = this.dataToCourse(elementObject);
					this.coursesList.add(course);
				} catch (JSONException e) {
					throw new BarException("解析SubItems出错", e);
				}
			}
		}
	}

	public CourseItem dataToCourse(JSONObject elementObject) {
		CourseItem courseItem = new CourseItem();

		// The server's row number is kept as-is and is not recomputed from the loop index.
		courseItem.rowNum = JsonHelper.jsonToInt(elementObject, "rownum");

		courseItem.courseId = JsonHelper.jsonToInt(elementObject, "CourseID");
		courseItem.courseName = JsonHelper.jsonToString(elementObject,
				"CourseName");
		// The key is looked up exactly as spelled here, CourseCraeteDate; org.json keys are case-
		// and spelling-sensitive.
		courseItem.courseCreateDate = JsonHelper.jsonToDate(elementObject,
				"CourseCraeteDate");
		courseItem.courseSelectDate = JsonHelper.jsonToDate(elementObject,
				"CourseSelectDate");
		courseItem.videoCount = JsonHelper.jsonToInt(elementObject,
				"VideoCount");
		courseItem.pdfCount = JsonHelper.jsonToInt(elementObject, "PDFCount");
		courseItem.examTaskCount = JsonHelper.jsonToInt(elementObject,
				"ExamTaskCount");
		courseItem.noticeCount = JsonHelper.jsonToInt(elementObject,
				"NoticeCount");

		// Each "new" count is read from its own key and is not derived from the totals above.
		courseItem.newVideoCount = JsonHelper.jsonToInt(elementObject,
				"NewVideoCount");
		courseItem.newPDFCount = JsonHelper.jsonToInt(elementObject,
				"NewPDFCount");
		courseItem.newExamTaskCount = JsonHelper.jsonToInt(elementObject,
				"NewExamTaskCount");
		courseItem.newNoticeCount = JsonHelper.jsonToInt(elementObject,
				"NewNoticeCount");

		return courseItem;
	}

}
