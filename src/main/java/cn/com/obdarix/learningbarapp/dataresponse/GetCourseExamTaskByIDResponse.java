/*
 * Turns the "Data" array of an exam-task reply into ExamTaskItem objects. parseDataToObject
 * creates examTaskList and fills it, and parseJsonDataToArray can append rows after the base class
 * has seen an array. getExamTask exposes only the first item. Every key read here carries a j or J
 * prefix, unlike those in GetCourseExamTaskListResponse.
 */
package cn.com.obdarix.learningbarapp.dataresponse;

import cn.com.obdarix.learningbarapp.bean.ExamTaskItem;
import cn.com.obdarix.learningbarapp.exception.BarException;
import cn.com.obdarix.learningbarapp.utils.ExtArrayList;
import cn.com.obdarix.learningbarapp.utils.JsonHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCourseExamTaskByIDResponse extends JsonAndXmlBusinessResponse {

	ExtArrayList<ExamTaskItem> examTaskList;

	/**
	 * Returns null both before parsing and when "Data" held no rows; rows after the first are
	 * never returned.
	 */
	public ExamTaskItem getExamTask() {
		if(examTaskList!=null&&examTaskList.size()>0){
			return this.examTaskList.get(0);
		}
		return null;
	}

	public GetCourseExamTaskByIDResponse(String jsonContent) {
		super(jsonContent);
	}

	@Override
	public void parseJsonDataToArray(JSONArray array) {
		// Appends to examTaskList without creating it, so parseDataToObject must have run first.
		// The base class sees the array before any rows are added here.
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
		// A new list on each call keeps a second parse from doubling the rows; no status check is
		// made here.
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

	/**
	 * org.json keys are case-sensitive, so each key must match the reply exactly, including the
	 * capital J on the start-date key. This is the only mapping in these files that sets the
	 * course ID.
	 */
	public ExamTaskItem dataToExamTask(JSONObject elementObject) {
		ExamTaskItem examTaskItem = new ExamTaskItem();
		 examTaskItem.setmCourseID( JsonHelper.jsonToInt(elementObject, "jCourseID"));
		 examTaskItem.examTaskID = JsonHelper.jsonToInt(elementObject,"jExamTaskID");
		 examTaskItem.examTaskName = JsonHelper.jsonToString(elementObject,"jExamTaskTopNum");
		 examTaskItem.setExamTaskTopNum( JsonHelper.jsonToString(elementObject,"jExamTaskTopNum1"));
		 examTaskItem.examTaskStudyStatus = JsonHelper.jsonToInt(elementObject,"jExamTaskStudyStatus");
		 examTaskItem.examTaskStatus = JsonHelper.jsonToInt(elementObject,"jExamTaskStatus");
		 examTaskItem.examTaskAnsweredCount = JsonHelper.jsonToInt(elementObject,"jExamTaskAnsweredCount");
		 examTaskItem.examTaskAnswerTotalCount =
		 JsonHelper.jsonToInt(elementObject,"jExamTaskAnswerTotalCount");
		 examTaskItem.setExamTaskTotalPoint( JsonHelper.jsonToString(elementObject,
		 "jExamTaskTotalPoint"));
		 examTaskItem.examStartDate = JsonHelper.jsonToDate(elementObject,
		 "JExamTaskStartDate" );
		 examTaskItem.examEndDate = JsonHelper.jsonToDate(elementObject,
		 "jExamTaskEndDate");

		return examTaskItem;
	}

}
