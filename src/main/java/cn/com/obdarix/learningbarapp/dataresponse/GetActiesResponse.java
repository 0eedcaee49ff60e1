/*
 * Parses the "payload" array of a reply into ActinfoItem objects held in infoList. Unlike its
 * neighbours, it extends JsonAndXmlObsBusinessResponse and reads lowercase keys. Each element
 * passes through dataToItem, and the loop adds the result to the list, so the helper keeps no
 * state.
 */
package cn.com.obdarix.learningbarapp.dataresponse;

import cn.com.obdarix.learningbarapp.exception.BarException;
import cn.com.obdarix.learningbarapp.utils.ExtArrayList;
import cn.com.obdarix.learningbarapp.utils.JsonHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetActiesResponse extends JsonAndXmlObsBusinessResponse {


    ExtArrayList<ActinfoItem> infoList;
    
    public ExtArrayList<ActinfoItem> getInfoList() {
        return infoList;
    }

    public GetActiesResponse(String jsonContent) {
        super(jsonContent);
    }
    
    @Override
    public void parseDataToObject(JSONObject dataObject) {
        infoList =new ExtArrayList<ActinfoItem>();
        // A missing payload leaves infoList empty rather than null.
        JSONArray dataItems = JsonHelper.getSubArrayObject(dataObject, "payload");
        if (dataItems == null) {
            return;
        }
        for (int index = 0; index < dataItems.length(); index++) {
            try {
                // A JSONException here becomes a BarException and ends the loop.
                ActinfoItem infoItem =dataToItem((JSONObject) dataItems.get(index));
                infoList.add(infoItem);
            } catch (JSONException e) {
                throw new BarException("解析SubItems出错", e);
            }
        }
    }



    private ActinfoItem dataToItem(JSONObject dataObject) {
        ActinfoItem infoItem = new ActinfoItem();
        // The id goes through Model's setter, while the other fields are assigned directly.
        infoItem.setId(JsonHelper.jsonToString(dataObject, "id"));
        infoItem.pubTime =JsonHelper.jsonToString(dataObject, "time");
        infoItem.actImgUrl = JsonHelper.jsonToString(dataObject, "imageurl");
        infoItem.loadUrl= JsonHelper.jsonToString(dataObject, "url");
        return infoItem;
    }

}
