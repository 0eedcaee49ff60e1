/*
 * Flattens each document in the "Data" array into one DocNewFormat entry per attachment.
 * dataToDocFormat reads the document's shared fields once. For every DocAccessoryData element it
 * copies those fields into a new entry and adds the file name, type, URL and upload date. The
 * entry goes into docFormatList when its URL passes the filter. A document with no attachments
 * contributes nothing.
 */
package cn.com.obdarix.learningbarapp.dataresponse;

import cn.com.obdarix.learningbarapp.bean.DocNewFormat;
import cn.com.obdarix.learningbarapp.exception.BarException;
import cn.com.obdarix.learningbarapp.utils.ExtArrayList;
import cn.com.obdarix.learningbarapp.utils.JsonHelper;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCourseDocPdfListResponse extends JsonAndXmlBusinessResponse {


    /**
     * Read through getDocFromatList; null until parseDataToObject creates it.
     */
    ExtArrayList<DocNewFormat> docFormatList;
    public ExtArrayList<DocNewFormat> getDocFromatList() {
        return docFormatList;
    }
    public GetCourseDocPdfListResponse(String jsonContent) {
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
        docFormatList =new ExtArrayList<DocNewFormat>();
        JSONArray dataItems = JsonHelper.getSubArrayObject(dataObject, "Data");
        if (dataItems == null) {
            return;
        }
        for (int index = 0; index < dataItems.length(); index++) {
            try {
               dataToDocFormat((JSONObject) dataItems.get(index));
            } catch (JSONException e) {
                // A JSONException on a document becomes a BarException and stops the parse.
                throw new BarException("解析SubItems出错", e);
            }
        }
    }


    public void dataToDocFormat(JSONObject dataObject){
        int docID=  JsonHelper.jsonToInt(dataObject, "DocID");
        String docTitle =  JsonHelper.jsonToString(dataObject, "DocTitle");
        int docStudyStatus=  JsonHelper.jsonToInt(dataObject, "DocStudyStatus");
        Date docDate=  JsonHelper.jsonToDate(dataObject, "DocDate");
        int docAuthorId  =  JsonHelper.jsonToInt(dataObject, "DocAuthorID");
        String docAuthor    =  JsonHelper.jsonToString(dataObject, "DocAuthor"); 
        JSONArray dataItems = JsonHelper.getSubArrayObject(dataObject, "DocAccessoryData");
        // An empty or missing attachment array skips the document entirely, so it never appears in
        // the list.
        if (dataItems == null || dataItems.length() == 0) {
            return;
        }
        for (int index = 0; index < dataItems.length(); index++) {
            // A new entry per attachment repeats the document fields, so a document with three
            // attachments yields up to three entries sharing DocID and title.
            DocNewFormat docFormatItem=  new DocNewFormat();       
            docFormatItem.docID=docID;
            docFormatItem.docTitle=docTitle;  
            docFormatItem.docAuthor=docAuthor;
            docFormatItem.docAuthorId=docAuthorId;
            docFormatItem.docDate=docDate;
            docFormatItem.docStudyStatus=docStudyStatus;
            try {
                JSONObject accessDoc = (JSONObject) dataItems.get(index);
                docFormatItem.fileName=  JsonHelper.jsonToString(accessDoc, "FileName");
                docFormatItem.fileType =  JsonHelper.jsonToString(accessDoc, "FileType");
                docFormatItem.fileUrl =  JsonHelper.jsonToString(accessDoc, "FileUrl");
                docFormatItem.fileUploadDate =  JsonHelper.jsonToDate(accessDoc, "FileUploadDate");
            } catch (JSONException e) {
                // An unreadable attachment is only logged, not rethrown, and the entry still
                // reaches the filter with whatever file fields were set before the failure.
                e.printStackTrace();
            }
            // only attachments under lms/article are listed
            if (docFormatItem != null
                    && docFormatItem.fileUrl.contains("lms/article")) {
                docFormatList.add(docFormatItem);
            }
            
        }
       
    }

}
