/*
 * Parses the public-course reply into two lists of course items. The base constructor reads the
 * header and calls parseJsonDataObject only when isSuccess is true, so after a failed reply both
 * lists stay null. After a successful reply each list is non-null, and it is empty when its array
 * is missing. Both arrays go through toCourses, which copies six fields from each entry.
 */
package cn.com.obdarix.learningbarapp.dataresponse;

import cn.com.obdarix.learningbarapp.bean.PublicCourseItem;
import cn.com.obdarix.learningbarapp.exception.BarException;
import cn.com.obdarix.learningbarapp.utils.ExtArrayList;
import cn.com.obdarix.learningbarapp.utils.JsonHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The guest home's public courses: data{recommendCourses[], fineCourses[]}.
 */
public class GetPublicCoursesResponse extends JsonAndXmlBusinessResponse {

    /**
     * These fields have no initializer, which matters because they are assigned during the super
     * constructor; an initializer would run afterwards and reset them.
     */
    ExtArrayList<PublicCourseItem> recommendCourses;
    ExtArrayList<PublicCourseItem> fineCourses;

    public GetPublicCoursesResponse(String jsonContent) {
        super(jsonContent);
    }

    public ExtArrayList<PublicCourseItem> getRecommendCourses() {
        return recommendCourses;
    }

    public ExtArrayList<PublicCourseItem> getFineCourses() {
        return fineCourses;
    }

    @Override
    public void parseJsonDataObject(JSONObject dataObject) {
        // The key is lower-case data, unlike the Data key read by the exam response; toCourses
        // turns a null array into an empty list.
        JSONObject data = JsonHelper.getSubObject(dataObject, "data");
        recommendCourses = toCourses(JsonHelper.getSubArrayObject(data, "recommendCourses"));
        fineCourses = toCourses(JsonHelper.getSubArrayObject(data, "fineCourses"));
    }

    private ExtArrayList<PublicCourseItem> toCourses(JSONArray array) {
        ExtArrayList<PublicCourseItem> courses = new ExtArrayList<PublicCourseItem>();
        if (array != null) {
            for (int index = 0; index < array.length(); index++) {
                try {
                    JSONObject object = (JSONObject) array.get(index);
                    PublicCourseItem item = new PublicCourseItem();
                    // The id is numeric, while the other five fields, including the score, date
                    // and count, are kept as strings.
                    item.id = JsonHelper.jsonToInt(object, "id");
                    item.name = JsonHelper.jsonToString(object, "name");
                    item.iconUrl = JsonHelper.jsonToString(object, "iconUrl");
                    item.avgRatingScore = JsonHelper.jsonToString(object, "avgRatingScore");
                    item.dateCreated = JsonHelper.jsonToString(object, "dateCreated");
                    item.playCount = JsonHelper.jsonToString(object, "playCount");
                    courses.add(item);
                } catch (JSONException e) {
                    // Any entry that fails to parse aborts the whole reply instead of being
                    // skipped, so a partial list is never returned.
                    throw new BarException("解析SubItems出错", e);
                }
            }
        }
        return courses;
    }
}
