/*
 * Builds a list of FavoriteListByUserID items from the "Data" array of a JSON reply.
 * parseDataToObject creates a new list and passes each element to dataFavoriteListByUserID. That
 * helper fills one item and appends it to the shared list. A JSONException while reading an
 * element stops the parse as a BarException.
 */
package cn.com.obdarix.learningbarapp.dataresponse;

import cn.com.obdarix.learningbarapp.bean.theme.FavoriteListByUserID;
import cn.com.obdarix.learningbarapp.exception.BarException;
import cn.com.obdarix.learningbarapp.utils.ExtArrayList;
import cn.com.obdarix.learningbarapp.utils.JsonHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavorListByUserResponse extends  JsonAndXmlBusinessResponse{

    
    /**
     * Null until parseDataToObject runs; every parse replaces it with a new list.
     */
    ExtArrayList <FavoriteListByUserID> curFavrioutListByUserID;
    
    public FavorListByUserResponse(String jsonContent) {
        super(jsonContent);
    }

    public ExtArrayList<FavoriteListByUserID> getCurFavrioutListByUserID() {
        return curFavrioutListByUserID;
    }

    public void setCurFavrioutListByUserID(
            ExtArrayList<FavoriteListByUserID> curFavrioutListByUserID) {
        this.curFavrioutListByUserID = curFavrioutListByUserID;
    }
    
    /**
     * Hands the object to the superclass's parseDataToObject, not to the override below.
     */
    @Override
    public void parseJsonDataObject(JSONObject dataObject) {
        super.parseDataToObject(dataObject);
    }
  
    
    public void parseDataToObject(JSONObject dataObject){
        curFavrioutListByUserID=new  ExtArrayList<FavoriteListByUserID>();
        JSONArray dataItems = JsonHelper.getSubArrayObject(dataObject,"Data");
        // Without a "Data" array the list stays empty, not null.
        if (dataItems == null) {
            return;
        }
        for (int index = 0; index < dataItems.length(); index++) {
            try {
                dataFavoriteListByUserID((JSONObject) dataItems.get(index));
            } catch (JSONException e) {
                throw new BarException("解析SubItems出错", e);
            }
        }
    }
    /**
     * Requires curFavrioutListByUserID to exist, since it appends to it.
     */
    public void dataFavoriteListByUserID(JSONObject speakObjet){
        FavoriteListByUserID   itemFavoriteListByUserID=new FavoriteListByUserID();       
        itemFavoriteListByUserID.jSpeakID=  JsonHelper.jsonToString(speakObjet, "jSpeakID");
        itemFavoriteListByUserID.jThemeId =  JsonHelper.jsonToString(speakObjet, "jThemeID"); 
        itemFavoriteListByUserID.jSpeakerID=  JsonHelper.jsonToString(speakObjet, "jSpeakerID"); 
        // The support keys fill the favorite fields: jSupportId, jSupportName and jSupportIcon
        // here, and jSupportDate below.
        itemFavoriteListByUserID.jFavoriteUserId =  JsonHelper.jsonToString(speakObjet, "jSupportId"); 
        itemFavoriteListByUserID.jFavoriteName =  JsonHelper.jsonToString(speakObjet, "jSupportName"); 
        itemFavoriteListByUserID.jFavoriteIcon =  JsonHelper.jsonToString(speakObjet, "jSupportIcon");
        itemFavoriteListByUserID.jSpeakContent =  JsonHelper.jsonToString(speakObjet, "jSpeakContent");
        
        // Read with the speak-date converter; jSpeakState below fills jspeakState.
        itemFavoriteListByUserID.jFavoriteDateTime =  JsonHelper.jsonToSpeakDate(speakObjet, "jSupportDate");
        itemFavoriteListByUserID.jThemeState=  JsonHelper.jsonToInt(speakObjet, "jThemeState");
        itemFavoriteListByUserID.jspeakState=  JsonHelper.jsonToInt(speakObjet, "jSpeakState");

        curFavrioutListByUserID.add(itemFavoriteListByUserID);
    }

}
