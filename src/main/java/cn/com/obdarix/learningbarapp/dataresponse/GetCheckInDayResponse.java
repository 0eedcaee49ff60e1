/*
 * Reads two counts, totalDay and checkDay, from the "Data" object of a reply. The array and object
 * hooks only defer to the superclass, and parseDataToObject does the work.
 */
package cn.com.obdarix.learningbarapp.dataresponse;

import cn.com.obdarix.learningbarapp.utils.JsonHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCheckInDayResponse extends JsonAndXmlBusinessResponse {

    /**
     * Set only by parseDataToObject or the setters, and 0 until then.
     */
    private int totalDay;
    private int checkDay;

    public GetCheckInDayResponse(String jsonContent) {
        super(jsonContent);

    }

    public int getTotalDay() {
        return totalDay;
    }

    public void setTotalDay(int totalDay) {
        this.totalDay = totalDay;
    }

    public int getCheckDay() {
        return checkDay;
    }

    public void setCheckDay(int checkDay) {
        this.checkDay = checkDay;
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
        // Both counts are read from this nested object, not from dataObject itself.
        JSONObject childObject = JsonHelper.getSubObject(dataObject, "Data");
        totalDay = JsonHelper.jsonToInt(childObject, "totalDay");
        checkDay = JsonHelper.jsonToInt(childObject, "checkDay");

    }

}
