/*
 * Turns the "payload" array of a user's theme list into ThemeListByUserID items with theme ID,
 * author name, theme name and speak count. parseDataToObject builds a fresh list and passes each
 * element to dataThemeListByUserID, which fills one item and appends it. Unlike the by-author
 * list, no attention flag is read.
 */
package cn.com.obdarix.learningbarapp.dataresponse;

import cn.com.obdarix.learningbarapp.bean.theme.ThemeListByUserID;
import cn.com.obdarix.learningbarapp.exception.BarException;
import cn.com.obdarix.learningbarapp.utils.ExtArrayList;
import cn.com.obdarix.learningbarapp.utils.JsonHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeListByUserIdResponse extends JsonAndXmlBusinessResponse {

    ExtArrayList<ThemeListByUserID> curThemeListByUserID;

    public ThemeListByUserIdResponse(String responseBody) {super(responseBody);}

    public ExtArrayList<ThemeListByUserID> getCurThemeListByUserID(){return curThemeListByUserID;}

    public void setCurThemeListByUserID(ExtArrayList<ThemeListByUserID> curThemeListByUserID){
        this.curThemeListByUserID = curThemeListByUserID;
    }

    @Override
    public void parseJsonDataObject(JSONObject obj) {
        super.parseDataToObject(obj);
    }

    @Override
    public void parseDataToObject(JSONObject obj) {
        curThemeListByUserID = new ExtArrayList<ThemeListByUserID>();
        // When getSubArrayObject returns null, the new list stays empty rather than null.
        JSONArray arr = JsonHelper.getSubArrayObject(obj, "payload");
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++){
                try{
                    // Each element is cast to JSONObject. A JSONException becomes a BarException
                    // and stops the loop, and earlier items stay in the list.
                    dataThemeListByUserID((JSONObject) arr.get(i));
                } catch (JSONException e) {
                    throw new BarException("解析SubItems出错", e);
                }
            }
        }
    }

    public void dataThemeListByUserID(JSONObject obj) {
        ThemeListByUserID mThemeListByUserID = new ThemeListByUserID();
        mThemeListByUserID.jThemeID = JsonHelper.jsonToString(obj, "jThemeID");
        mThemeListByUserID.jThemeAuthorName = JsonHelper.jsonToString(obj, "jThemeAuthorName");
        mThemeListByUserID.jThemeName = JsonHelper.jsonToString(obj, "jThemeName");
        mThemeListByUserID.jSpeakCount = JsonHelper.jsonToInt(obj, "jSpeakCount");
        // Needs curThemeListByUserID to exist, which parseDataToObject or the setter provides.
        curThemeListByUserID.add(mThemeListByUserID);
    }

}
