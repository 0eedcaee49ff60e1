/*
 * Turns a public-course search reply into a list of SearchPublicCourseItem objects, read from the
 * "courses" array under the lowercase "data" object. parseJsonDataObject walks that array, and
 * dataToCourse maps each element's id, name, college, subject and icon fields onto one item.
 */
package cn.com.obdarix.learningbarapp.dataresponse;

import cn.com.obdarix.learningbarapp.bean.SearchPublicCourseItem;
import cn.com.obdarix.learningbarapp.exception.BarException;
import cn.com.obdarix.learningbarapp.utils.ExtArrayList;
import cn.com.obdarix.learningbarapp.utils.JsonHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: SearchPublicCoursesResponse
 * @Description: 检索公开课
 */
public class SearchPublicCoursesResponse extends JsonAndXmlBusinessResponse {

    private static final long serialVersionUID = 4768835923182478016L;
    ExtArrayList<SearchPublicCourseItem> searchCourses;

    public ExtArrayList<SearchPublicCourseItem> getSerachCourses() {return searchCourses;}

    public SearchPublicCoursesResponse(String responseBody) {
        super(responseBody);
    }

    @Override
    public void parseJsonDataObject(JSONObject obj) {
        // A new list is made on each parse. It stays empty when no array comes back, and a failing
        // element leaves the earlier items in it.
        searchCourses = new ExtArrayList<SearchPublicCourseItem>();
        JSONObject data = JsonHelper.getSubObject(obj, "data");
        JSONArray array = JsonHelper.getSubArrayObject(data, "courses");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    // Each element is cast to JSONObject. Only a JSONException is wrapped in
                    // BarException, so other failures pass through unchanged.
                    SearchPublicCourseItem item = dataToCourse((JSONObject) array.get(i));
                    searchCourses.add(item);
                } catch (JSONException e) {
                    throw new BarException("解析SubItems出错", e);
                }
            }
        }
    }

    public SearchPublicCourseItem dataToCourse(JSONObject object) {
        SearchPublicCourseItem item = new SearchPublicCourseItem();
        // The id is the one field read as an int; the rest are read as strings.
        item.id = JsonHelper.jsonToInt(object, "id");
        item.name = JsonHelper.jsonToString(object, "name");
        item.collegeName = JsonHelper.jsonToString(object, "collegeName");
        item.subjectName = JsonHelper.jsonToString(object, "subjectName");
        item.iconUrl = JsonHelper.jsonToString(object, "iconUrl");
        return item;
    }
}
