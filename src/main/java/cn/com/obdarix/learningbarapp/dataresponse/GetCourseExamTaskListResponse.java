/*
 * Turns the "Data" array of an exam-task list reply into ExamTaskItem objects held in
 * examTaskList. parseDataToObject creates and fills the list. parseJsonDataToArray lets the base
 * class see an array and then appends rows built the same way. getExamTask-style access is not
 * offered; getExamTaskList returns the whole list.
 */
package cn.com.obdarix.learningbarapp.dataresponse;

import cn.com.obdarix.learningbarapp.bean.ExamTaskItem;
import cn.com.obdarix.learningbarapp.exception.BarException;
import cn.com.obdarix.learningbarapp.utils.ExtArrayList;
import cn.com.obdarix.learningbarapp.utils.JsonHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCourseExamTaskListResponse extends JsonAndXmlBusinessResponse {

	ExtArrayList<ExamTaskItem> examTaskList;

	/**
	 * Stays null until parseDataToObject has run.
	 */
	public ExtArrayList<ExamTaskItem> getExamTaskList() {
		return this.examTaskList;
	}

	public GetCourseExamTaskListResponse(String jsonContent) {
		super(jsonContent);
	}

	@Override
	public void parseJsonDataToArray(JSONArray array) {
		// Relies on examTaskList already existing from parseDataToObject; rows are appended, not
		// replaced.
		super.parseJsonDataToArray(array);
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {
					JSONObject elementObject = (JSONObject) array.get(i);
					ExamTaskItem task = this.dataToExamTask(elementObject);
					this.examTaskList.add(task);
				} catch (JSONException e) {
					throw new BarException("解析SubItems出错", e);
				}
			}
		}
	}

	@Override
	public void parseDataToObject(JSONObject json) {
		// Recreated on every call, so repeated parsing does not accumulate rows.
		examTaskList = new ExtArrayList<ExamTaskItem>();
		JSONArray array = JsonHelper.getSubArrayObject(json, "Data");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {
					JSONObject elementObject = (JSONObject) array.get(i);
					ExamTaskItem task = this.dataToExamTask(elementObject);
					this.examTaskList.add(task);
				} catch (JSONException e) {
					throw new BarException("解析SubItems出错", e);
				}
			}
		}
	}

	public ExamTaskItem dataToExamTask(JSONObject elementObject) {
		ExamTaskItem examTaskItem = new ExamTaskItem();
		// Keys here have no prefix, and the dates come from lowercase "startdate" and "enddate".
		// The course ID is not read, so items from this reply keep whatever ExamTaskItem sets by
		// default.
		examTaskItem.examTaskID = JsonHelper.jsonToInt(elementObject,
				"ExamTaskID");
		examTaskItem.examTaskName = JsonHelper.jsonToString(elementObject,
				"ExamTaskName");
		examTaskItem.setExamTaskTopNum(JsonHelper.jsonToString(elementObject,
				"ExamTaskTopNum"));

		examTaskItem.examTaskStudyStatus = JsonHelper.jsonToInt(elementObject,
				"ExamTaskStudyStatus");
		examTaskItem.examTaskStatus = JsonHelper.jsonToInt(elementObject,
				"ExamTaskStatus");
		examTaskItem.examTaskAnsweredCount = JsonHelper.jsonToInt(
				elementObject, "ExamTaskAnsweredCount");
		examTaskItem.examTaskAnswerTotalCount = JsonHelper.jsonToInt(
				elementObject, "ExamTaskAnswerTotalCount");
		examTaskItem.setExamTaskTotalPoint(JsonHelper.jsonToString(elementObject,
				"ExamTaskTotalPoint"));
		examTaskItem.examStartDate = JsonHelper.jsonToDate(elementObject,
				"startdate");
		examTaskItem.examEndDate = JsonHelper.jsonToDate(elementObject,
				"enddate");

		return examTaskItem;
	}

}
