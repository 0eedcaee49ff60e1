/*
 * Turns a JSON reply about course exam results into a list of CourseExamResultInfo records.
 * jsonToObject parses the text, copies the header fields into the inherited status, code, message
 * and totalRecords, and then passes the same object to parseDataToObject. That method fills the
 * list from the "Data" array only when status is true, and getCourseExamResultInfo exposes the
 * result.
 */
package cn.com.obdarix.learningbarapp.dataresponse;

import cn.com.obdarix.learningbarapp.bean.CourseExamResultInfo;
import cn.com.obdarix.learningbarapp.exception.BarException;
import cn.com.obdarix.learningbarapp.utils.ExtArrayList;
import cn.com.obdarix.learningbarapp.utils.JsonHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCourseExamResultInfoResponse extends BusinessResponse {
    ExtArrayList<CourseExamResultInfo> courseExamResultInfo;

    /**
     * Delegates with isJson set to true, so the content reaches the base class flagged as JSON.
     */
    public GetCourseExamResultInfoResponse(String content) {
        this(content, true);
    }

    public GetCourseExamResultInfoResponse(String content, boolean isJson) {
        super(content, isJson);
    }

    @Override
    public void XmlToObject(String xmlData) {
    }

    @Override
    public void jsonToObject(String jsonData) {
        // A string that is not a JSON object makes this return at once, leaving status, code,
        // message and the list at their defaults; the caller is not told.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonData);
        } catch (JSONException e) {
            return;
        }
        // status has to be read before parseDataToObject runs, because that method uses it to
        // decide whether any rows are parsed.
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
        // With status false the list is never created, so getCourseExamResultInfo returns null
        // rather than an empty list.
        if (status) {
            parseJsonDataObject(json);
        }
    }

    public Map toDataMap() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        return null;
    }

    public void parseJsonDataObject(JSONObject json) {
        // A fresh list replaces any earlier one on every call, and a missing "Data" array leaves
        // it empty. Only JSONException is wrapped into BarException; an element that is not a
        // JSONObject fails the cast with a ClassCastException instead.
        courseExamResultInfo = new ExtArrayList<CourseExamResultInfo>();
        JSONArray array = JsonHelper.getSubArrayObject(json, "Data");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject elementObject = (JSONObject) array.get(i);
                    CourseExamResultInfo courseExamResult = this.dataToCourse(elementObject);
                    this.courseExamResultInfo.add(courseExamResult);
                } catch (JSONException e) {
                    throw new BarException("解析CourseExamResultInfo出错", e);
                }
            }
        }
    }

    public void parseJsonDataToArray(JSONArray array) {

    }

    /**
     * Credit hour and final grade stay as strings, while COURSESTATUS is read as an int.
     */
    public CourseExamResultInfo dataToCourse(JSONObject elementObject) {
        CourseExamResultInfo courseExamResultInfo = new CourseExamResultInfo();
        courseExamResultInfo.courseName = JsonHelper.jsonToString(elementObject, "UPBUILDCOURSENAME");
        courseExamResultInfo.courseStatus = JsonHelper.jsonToInt(elementObject, "COURSESTATUS");
        courseExamResultInfo.courseCreditHour = JsonHelper.jsonToString(elementObject, "CREDITHOUR");
        courseExamResultInfo.finalGrade = JsonHelper.jsonToString(elementObject, "SHOWFINALGRADE");
        return courseExamResultInfo;
    }

    public ExtArrayList<CourseExamResultInfo> getCourseExamResultInfo() {
        return this.courseExamResultInfo;
    }
}
