/*
 * Collects a course's documents from "data.course.docs" into a list of DocCorrectFormat.
 * parseDataToObject creates the list, and dataToDocFormat builds one entry per element and appends
 * it to that shared list itself. parseJsonDataObject sends JSON-object responses to the base
 * class's parseDataToObject.
 */
package cn.com.obdarix.learningbarapp.dataresponse;

import cn.com.obdarix.learningbarapp.bean.DocCorrectFormat;
import cn.com.obdarix.learningbarapp.exception.BarException;
import cn.com.obdarix.learningbarapp.utils.ExtArrayList;
import cn.com.obdarix.learningbarapp.utils.JsonHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetStudyCourseDocListResponse extends JsonAndXmlBusinessResponse {
	ExtArrayList<DocCorrectFormat> studyDocCorrectList;
	public GetStudyCourseDocListResponse(String xmlBody) {
		super(xmlBody);
		
	}

	public ExtArrayList<DocCorrectFormat> getStudyDocCorrectList() {
		return studyDocCorrectList;
	}
	
	/**
	 * Sends the JSON-object entry point to the base class's parseDataToObject instead of this
	 * override.
	 */
	@Override
	public void parseJsonDataObject(JSONObject respObj) {
		super.parseDataToObject(respObj);
	}


	@Override
	public void parseDataToObject(JSONObject respObj) {
		
		// The list must exist before the loop, because dataToDocFormat appends to this field
		// rather than returning its item.
		studyDocCorrectList = new ExtArrayList<DocCorrectFormat>();
		
		JSONObject dataObj = JsonHelper.getSubObject(respObj, "data");
		JSONObject courseObj = JsonHelper.getSubObject(dataObj, "course");
		JSONArray docArray = JsonHelper.getSubArrayObject(courseObj, "docs");
		if(docArray != null)
		{
			for(int i = 0; i < docArray.length(); i++)
			{
				try
				{
					dataToDocFormat((JSONObject) docArray.get(i));
				}
				catch(JSONException e)
				{
					throw new BarException("解析SubItems出错", e);
				}
			}

		}
		
	}

	/**
	 * Appends to studyDocCorrectList instead of returning, so calling it directly adds to the
	 * current list. The id, name and URL use lowercase keys, while the content, status, date and
	 * author keys are capitalised.
	 */
	public void dataToDocFormat(JSONObject jObj)
	{
		DocCorrectFormat docFormatItem = new DocCorrectFormat();
		docFormatItem.docID = JsonHelper.jsonToInt(jObj, "id");
		docFormatItem.docTitle = JsonHelper.jsonToString(jObj, "name");
		docFormatItem.docContent = JsonHelper.jsonToString(jObj, "DocContent");
		docFormatItem.docFileUrl = JsonHelper.jsonToString(jObj, "docUrl");
		docFormatItem.docStudyStatus = JsonHelper.jsonToInt(jObj, "DocStudyStatus");
		docFormatItem.docDate = JsonHelper.jsonToDate(jObj, "DocDate");
		docFormatItem.docAuthorId = JsonHelper.jsonToInt(jObj, "DocAuthorID");
		docFormatItem.docAuthor = JsonHelper.jsonToString(jObj, "DocAuthor");
		studyDocCorrectList.add(docFormatItem);
	}
	
}
