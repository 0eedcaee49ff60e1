/*
 * Parses two lists, colleges and subjects, from the "data" object of a reply, both built from
 * id/name pairs by dataToColOrSub. Parsing happens in parseJsonDataObject, which recreates both
 * lists and then walks each array separately. A missing array leaves its list empty. A
 * JSONException on any element aborts the parse as a BarException.
 */
package cn.com.obdarix.learningbarapp.dataresponse;

import cn.com.obdarix.learningbarapp.bean.ColOrSub;
import cn.com.obdarix.learningbarapp.exception.BarException;
import cn.com.obdarix.learningbarapp.utils.ExtArrayList;
import cn.com.obdarix.learningbarapp.utils.JsonHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetColsAndSubjectsResponse extends JsonAndXmlBusinessResponse {

    /**
     * Both lists are null until parseJsonDataObject runs.
     */
    ExtArrayList<ColOrSub> colleges;
    ExtArrayList<ColOrSub> subjects;
    
    public ExtArrayList<ColOrSub> getColleges() {
        return colleges;
    }

    public ExtArrayList<ColOrSub> getSubjects() {
        return subjects;
    }

    public GetColsAndSubjectsResponse(String jsonContent) {
        super(jsonContent);
    }

    @Override
    public void parseJsonDataObject(JSONObject dataObject) {
        colleges=new  ExtArrayList<ColOrSub>();
        subjects=new  ExtArrayList<ColOrSub>();
        // Rebinds the parameter to the nested object; its key is lowercase "data", unlike the
        // "Data" key used by sibling responses.
        dataObject=JsonHelper.getSubObject(dataObject, "data");
        JSONArray collegesArray = JsonHelper.getSubArrayObject(dataObject, "colleges");
        JSONArray subjectsArray = JsonHelper.getSubArrayObject(dataObject, "subjects");
        // The two arrays are independent: colleges may be filled while subjects stays empty.
        if (collegesArray != null) {
            for (int index = 0; index < collegesArray.length(); index++) {
                try {
                    ColOrSub ColOrSubItem = dataToColOrSub((JSONObject)collegesArray.get(index));
                    colleges.add( ColOrSubItem);
                } catch (JSONException e) {
                    throw new BarException("解析SubItems出错", e);
                }
            }
        }
        if (subjectsArray != null) {
            for (int index = 0; index < subjectsArray.length(); index++) {
                try {
                    ColOrSub ColOrSubItem = dataToColOrSub((JSONObject)subjectsArray.get(index));   
                    subjects.add( ColOrSubItem);
                } catch (JSONException e) {
                    throw new BarException("解析SubItems出错", e);
                }
            }
        }
    }

    /**
     * Reads id as an int and name as a string; no other keys are used.
     */
    public ColOrSub dataToColOrSub(JSONObject dataObject){
        ColOrSub colOrSub=new ColOrSub();       
        colOrSub.id=  JsonHelper.jsonToInt(dataObject, "id");
        colOrSub.name =  JsonHelper.jsonToString(dataObject, "name");
        return colOrSub;
       
    }
    
}
