/*
 * Reads a single integer, checkInFlag, from the "Data" object of a reply into mCheckInFlag. The
 * array and object hooks only call the superclass, and parseDataToObject does the reading.
 */
package cn.com.obdarix.learningbarapp.dataresponse;

import cn.com.obdarix.learningbarapp.utils.JsonHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCheckInFlagResponse extends JsonAndXmlBusinessResponse {

    /**
     * Stays 0 until parseDataToObject or setCheckInFlag assigns it.
     */
    private int mCheckInFlag;

    public GetCheckInFlagResponse(String jsonContent) {
        super(jsonContent);
    }

    public int getCheckInFlag() {
        return mCheckInFlag;
    }

    public void setCheckInFlag(int checkInFlag) {
        this.mCheckInFlag = checkInFlag;
    }

    @Override
    public void parseJsonDataToArray(JSONArray dataItems) {
        super.parseJsonDataToArray(dataItems);
    }

    @Override
    public void parseJsonDataObject(JSONObject dataObject) {
        super.parseJsonDataObject(dataObject);
    }

    @Override
    public void parseDataToObject(JSONObject dataObject) {
        // The flag sits inside the nested Data object, not at the top level.
        JSONObject childObject = JsonHelper.getSubObject(dataObject, "Data");
        mCheckInFlag = JsonHelper.jsonToInt(childObject, "checkInFlag");
    }

}
