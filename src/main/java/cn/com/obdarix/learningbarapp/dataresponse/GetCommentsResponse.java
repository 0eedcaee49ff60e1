/*
 * Parses course comments into commentsList, together with the total count stored in the inherited
 * totalRecords. parseDataToObject reads the nested "data" object, takes totalCount and walks its
 * "comments" array. parseJsonDataToArray walks an array it is given, after the superclass has seen
 * it. Both paths convert each element with dataToCourseComment and append the result.
 */
package cn.com.obdarix.learningbarapp.dataresponse;

import cn.com.obdarix.learningbarapp.bean.CourseCommentItem;
import cn.com.obdarix.learningbarapp.exception.BarException;
import cn.com.obdarix.learningbarapp.utils.ExtArrayList;
import cn.com.obdarix.learningbarapp.utils.JsonHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCommentsResponse extends JsonAndXmlBusinessResponse {


    /**
     * Created only in parseDataToObject; parseJsonDataToArray appends to it without creating it.
     */
    ExtArrayList<CourseCommentItem> commentsList;
    
    public ExtArrayList<CourseCommentItem> getCommentsList() {
        return commentsList;
    }

    public GetCommentsResponse(String jsonContent) {
        super(jsonContent);
    }

    @Override
    public void parseJsonDataToArray(JSONArray dataItems) {
        // The superclass runs first, even when dataItems is null.
        super.parseJsonDataToArray(dataItems);
        if (dataItems == null) {
            return;
        }
        for (int index = 0; index < dataItems.length(); index++) {
            try {
                CourseCommentItem commentItem =dataToCourseComment((JSONObject) dataItems.get(index));
                commentsList.add(commentItem);
            } catch (JSONException e) {
                throw new BarException("解析SubItems出错", e);
            }
        }
    }
    
    @Override
    public void parseDataToObject(JSONObject dataObject) {
        commentsList =new ExtArrayList<CourseCommentItem>();
        JSONObject data = JsonHelper.getSubObject(dataObject, "data");
        // totalRecords is inherited and comes from totalCount in the nested data object, not from
        // the list size.
        totalRecords = JsonHelper.jsonToInt(data, "totalCount");
        JSONArray dataItems = JsonHelper.getSubArrayObject(data, "comments");
        if (dataItems == null) {
            return;
        }
        for (int index = 0; index < dataItems.length(); index++) {
            try {
                CourseCommentItem commentItem = dataToCourseComment((JSONObject) dataItems.get(index));
                commentsList.add(commentItem);
            } catch (JSONException e) {
                throw new BarException("解析SubItems出错", e);
            }
        }
    }


    public CourseCommentItem dataToCourseComment(JSONObject dataObject){
        CourseCommentItem commentItem=new CourseCommentItem();       
        // This is the comment's own id; the user id below comes from the nested user object.
        commentItem.commentid=  JsonHelper.jsonToInt(dataObject, "id");
        commentItem.content =  JsonHelper.jsonToString(dataObject, "content");
        commentItem.dateCreated=  JsonHelper.jsonToDate(dataObject, "dateCreated");
        
        // Author details come from the nested user object: its id and username.
        JSONObject user = JsonHelper.getSubObject(dataObject,"user");
        commentItem.userId=  JsonHelper.jsonToInt(user, "id");
        commentItem.userName =  JsonHelper.jsonToString(user, "username");
        return commentItem;
       
    }

}
