package cn.com.obdarix.learningbarapp.dataresponse;

import cn.com.obdarix.learningbarapp.bean.theme.CommentListByUserID;
import cn.com.obdarix.learningbarapp.exception.BarException;
import cn.com.obdarix.learningbarapp.utils.ExtArrayList;
import cn.com.obdarix.learningbarapp.utils.JsonHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects one CommentListByUserID for each element of the "Data" array.
 */
public class CommentListByUserResponse extends  JsonAndXmlBusinessResponse{

    
    ExtArrayList <CommentListByUserID> curCommentListByUserID;
    
    public CommentListByUserResponse(String jsonContent) {
        super(jsonContent);
    }

    public ExtArrayList<CommentListByUserID> getCurCommentListByUserID() {
        return curCommentListByUserID;
    }

    public void setCurCommentListByUserID(
            ExtArrayList<CommentListByUserID> curFavrioutListByUserID) {
        this.curCommentListByUserID = curFavrioutListByUserID;
    }
    
    @Override
    public void parseJsonDataObject(JSONObject dataObject) {
        super.parseDataToObject(dataObject);
    }
  
    
    public void parseDataToObject(JSONObject dataObject){
        // The list is replaced on every parse, so a missing "Data" array leaves it empty rather
        // than null.
        curCommentListByUserID=new  ExtArrayList<CommentListByUserID>();
        JSONArray dataItems = JsonHelper.getSubArrayObject(dataObject,"Data");
        if (dataItems == null) {
            return;
        }
        // A JSONException on any element stops the whole parse as BarException. Items already
        // added stay in the list.
        for (int index = 0; index < dataItems.length(); index++) {
            try {
                dataSpeakListByUserID((JSONObject) dataItems.get(index));
            } catch (JSONException e) {
                throw new BarException("解析SubItems出错", e);
            }
        }
    }
    /**
     * Maps one element and appends it to the list. Several JSON keys differ from the field names,
     * so rename with care: jReviewerID becomes jReviewerUserID, jOriginalCommentContent becomes
     * jOrignalContent, and jOriginalCommentState becomes jCommentedState.
     */
    public void dataSpeakListByUserID(JSONObject speakObjet){
        CommentListByUserID   itemSpeakListByUserID=new CommentListByUserID();       
        itemSpeakListByUserID.jReviewID=  JsonHelper.jsonToString(speakObjet, "jReviewID");//评论id  
        itemSpeakListByUserID.jReviewerUserID =  JsonHelper.jsonToString(speakObjet, "jReviewerID"); 
        itemSpeakListByUserID.jReviewName =  JsonHelper.jsonToString(speakObjet, "jReViewerName"); 
        itemSpeakListByUserID.jReviewerIcon =  JsonHelper.jsonToString(speakObjet, "jReviewerIcon"); 
        // The review time is read with the speak-date parser, not jsonToDate.
        itemSpeakListByUserID.jReviewDateTime =  JsonHelper.jsonToSpeakDate(speakObjet, "jReviewDateTime"); 
        itemSpeakListByUserID.jReviewContent =  JsonHelper.jsonToString(speakObjet, "jReviewContent");

        itemSpeakListByUserID.jSpeakId =  JsonHelper.jsonToString(speakObjet, "jSpeakId");
        itemSpeakListByUserID.jCommentPId =  JsonHelper.jsonToInt(speakObjet, "jCommentPId");
        itemSpeakListByUserID.jCommentSId =  JsonHelper.jsonToInt(speakObjet, "jCommentSId");
        itemSpeakListByUserID.jCommenterID=  JsonHelper.jsonToString(speakObjet, "jCommenterID");
        itemSpeakListByUserID.jThemeId= JsonHelper.jsonToString(speakObjet, "jThemeID");
        itemSpeakListByUserID.jSpeakContent=  JsonHelper.jsonToString(speakObjet, "jSpeakContent");
        itemSpeakListByUserID.jReviewParentID=  JsonHelper.jsonToString(speakObjet, "jReviewParentID");
        itemSpeakListByUserID.jReviewParentName=  JsonHelper.jsonToString(speakObjet, "jReviewParentName");       
        itemSpeakListByUserID.jOrignalContent=  JsonHelper.jsonToString(speakObjet, "jOriginalCommentContent");
  
        itemSpeakListByUserID.jCommentState=  JsonHelper.jsonToInt(speakObjet, "jCommentState");
        itemSpeakListByUserID.jCommentedState=  JsonHelper.jsonToInt(speakObjet, "jOriginalCommentState");
        itemSpeakListByUserID.jThemeState=  JsonHelper.jsonToInt(speakObjet, "jThemeState");
        itemSpeakListByUserID.jSpeakState=  JsonHelper.jsonToInt(speakObjet, "jSpeakState");
        itemSpeakListByUserID.jIsFollowTheme=  JsonHelper.jsonToBoolean(speakObjet, "jIsFollowTheme");
       
        curCommentListByUserID.add(itemSpeakListByUserID);
    }

}
