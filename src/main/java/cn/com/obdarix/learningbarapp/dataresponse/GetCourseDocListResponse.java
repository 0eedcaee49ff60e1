/*
 * Parses the "Data" array of a reply into DocCorrectFormat records, one per element, kept in
 * docCorrectList. parseDataToObject creates the list and calls dataToDocFormat for each element.
 * That method fills a record and appends it itself, so it depends on the list already existing.
 * Any JSONException while reading elements becomes a BarException.
 */
package cn.com.obdarix.learningbarapp.dataresponse;

import cn.com.obdarix.learningbarapp.bean.DocCorrectFormat;
import cn.com.obdarix.learningbarapp.exception.BarException;
import cn.com.obdarix.learningbarapp.utils.ExtArrayList;
import cn.com.obdarix.learningbarapp.utils.JsonHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCourseDocListResponse extends JsonAndXmlBusinessResponse {


    /**
     * Null until parseDataToObject runs; each parse replaces it.
     */
    ExtArrayList<DocCorrectFormat> docCorrectList;
    public ExtArrayList<DocCorrectFormat> getDocCorrectList() {
        return docCorrectList;
    }
    public GetCourseDocListResponse(String jsonContent) {
        super(jsonContent);
    }
    
    /**
     * Passes the object to the superclass's parseDataToObject instead of the override below.
     */
    @Override
    public void parseJsonDataObject(JSONObject dataObject) {
        super.parseDataToObject(dataObject);
    }

    @Override
    public void parseDataToObject(JSONObject dataObject) {
        docCorrectList =new ExtArrayList<DocCorrectFormat>();
        JSONArray dataItems = JsonHelper.getSubArrayObject(dataObject, "Data");
        // Without a Data array the list stays empty.
        if (dataItems == null) {
            return;
        }
        for (int index = 0; index < dataItems.length(); index++) {
            try {
               dataToDocFormat((JSONObject) dataItems.get(index));
            } catch (JSONException e) {
                throw new BarException("解析SubItems出错", e);
            }
        }
    }


    public void dataToDocFormat(JSONObject dataObject){
        DocCorrectFormat docFormatItem=new DocCorrectFormat();       
        // Keys are capitalised (DocID, DocTitle and so on); ids and the status are ints, and
        // DocDate is read as a date.
        docFormatItem.docID=  JsonHelper.jsonToInt(dataObject, "DocID");
        docFormatItem.docTitle =  JsonHelper.jsonToString(dataObject, "DocTitle");
        docFormatItem.docContent =  JsonHelper.jsonToString(dataObject, "DocContent");
        docFormatItem.docFileUrl =  JsonHelper.jsonToString(dataObject, "DocFileUrl");
        docFormatItem.docStudyStatus=  JsonHelper.jsonToInt(dataObject, "DocStudyStatus");
        docFormatItem.docDate=  JsonHelper.jsonToDate(dataObject, "DocDate");
        docFormatItem.docAuthorId  =  JsonHelper.jsonToInt(dataObject, "DocAuthorID");
        docFormatItem.docAuthor    =  JsonHelper.jsonToString(dataObject, "DocAuthor");
        docCorrectList.add(docFormatItem);
       
    }

}
