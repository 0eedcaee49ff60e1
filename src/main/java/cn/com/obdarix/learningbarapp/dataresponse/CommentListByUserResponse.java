/*
 * Turns a JSON reply into a list of CommentListByUserID items, one per element of the "Data"
 * array. parseDataToObject first replaces the list, then hands each element to
 * dataCommentListByUserID. That helper copies the fields into a new item and appends it to the
 * shared list, so the list must exist before the helper runs. A JSONException while reading an
 * element aborts the whole parse with a BarException.
 */
package cn.com.obdarix.learningbarapp.dataresponse;

import cn.com.obdarix.learningbarapp.bean.theme.CommentListByUserID;
import cn.com.obdarix.learningbarapp.exception.BarException;
import cn.com.obdarix.learningbarapp.utils.ExtArrayList;
import cn.com.obdarix.learningbarapp.utils.JsonHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentListByUserResponse extends  JsonAndXmlBusinessResponse{

    
    /**
     * Filled by parseDataToObject and null until that method runs; each parse replaces it rather
     * than clearing it.
     */
    ExtArrayList <CommentListByUserID> curCommentListByUserID;
    
    public CommentListByUserResponse(String jsonContent) {
        super(jsonContent);
    }

    public ExtArrayList<CommentListByUserID> getCurCommentListByUserID() {
        return curCommentListByUserID;
    }

    public void setCurCommentListByUserID(
            ExtArrayList<CommentListByUserID> curCommentListByUserID) {
        this.curCommentListByUserID = curCommentListByUserID;
    }
    
    /**
     * Routes the data object to the superclass's parseDataToObject, not to this class's version
     * below.
     */
    @Override
    public void parseJsonDataObject(JSONObject dataObject) {
        super.parseDataToObject(dataObject);
    }
  
    
    public void parseDataToObject(JSONObject dataObject){
        // A fresh list per call, so a second parse never keeps items from the first.
        curCommentListByUserID=new  ExtArrayList<CommentListByUserID>();
        JSONArray dataItems = JsonHelper.getSubArrayObject(dataObject,"Data");
        // A missing "Data" array leaves an empty list rather than null.
        if (dataItems == null) {
            return;
        }
        for (int index = 0; index < dataItems.length(); index++) {
            try {
                // A JSONException from get is wrapped in BarException, which stops the loop and
                // drops the remaining elements.
                dataCommentListByUserID((JSONObject) dataItems.get(index));
            } catch (JSONException e) {
                throw new BarException("解析SubItems出错", e);
            }
        }
    }
    /**
     * Appends to curCommentListByUserID, so the list must already exist; parseDataToObject creates
     * it first.
     */
    public void dataCommentListByUserID(JSONObject speakObjet){
        CommentListByUserID   itemCommentListByUserID=new CommentListByUserID();       
        itemCommentListByUserID.jReviewID=  JsonHelper.jsonToString(speakObjet, "jReviewID");//评论id  
        // Several JSON keys differ from the field names: jReviewerID fills jReviewerUserID and
        // jReViewerName fills jReviewName.
        itemCommentListByUserID.jReviewerUserID =  JsonHelper.jsonToString(speakObjet, "jReviewerID"); 
        itemCommentListByUserID.jReviewName =  JsonHelper.jsonToString(speakObjet, "jReViewerName"); 
        itemCommentListByUserID.jReviewerIcon =  JsonHelper.jsonToString(speakObjet, "jReviewerIcon"); 
        // The date goes through the speak-date converter, unlike the plain string fields around
        // it.
        itemCommentListByUserID.jReviewDateTime =  JsonHelper.jsonToSpeakDate(speakObjet, "jReviewDateTime"); 
        itemCommentListByUserID.jReviewContent =  JsonHelper.jsonToString(speakObjet, "jReviewContent");

        itemCommentListByUserID.jSpeakId =  JsonHelper.jsonToString(speakObjet, "jSpeakId");
        itemCommentListByUserID.jCommentPId =  JsonHelper.jsonToInt(speakObjet, "jCommentPId");
        itemCommentListByUserID.jCommentSId =  JsonHelper.jsonToInt(speakObjet, "jCommentSId");
        itemCommentListByUserID.jCommenterID=  JsonHelper.jsonToString(speakObjet, "jCommenterID");
        // jThemeID fills jThemeId, and jOriginalCommentContent below fills jOrignalContent.
        itemCommentListByUserID.jThemeId= JsonHelper.jsonToString(speakObjet, "jThemeID");
        itemCommentListByUserID.jSpeakContent=  JsonHelper.jsonToString(speakObjet, "jSpeakContent");
        itemCommentListByUserID.jReviewParentID=  JsonHelper.jsonToString(speakObjet, "jReviewParentID");
        itemCommentListByUserID.jReviewParentName=  JsonHelper.jsonToString(speakObjet, "jReviewParentName");       
        itemCommentListByUserID.jOrignalContent=  JsonHelper.jsonToString(speakObjet, "jOriginalCommentContent");
  
        // State fields are read as ints; jOriginalCommentState is stored in jCommentedState.
        itemCommentListByUserID.jCommentState=  JsonHelper.jsonToInt(speakObjet, "jCommentState");
        itemCommentListByUserID.jCommentedState=  JsonHelper.jsonToInt(speakObjet, "jOriginalCommentState");
        itemCommentListByUserID.jThemeState=  JsonHelper.jsonToInt(speakObjet, "jThemeState");
        itemCommentListByUserID.jSpeakState=  JsonHelper.jsonToInt(speakObjet, "jSpeakState");
        itemCommentListByUserID.jIsFollowTheme=  JsonHelper.jsonToBoolean(speakObjet, "jIsFollowTheme");
       
        curCommentListByUserID.add(itemCommentListByUserID);
    }

}
