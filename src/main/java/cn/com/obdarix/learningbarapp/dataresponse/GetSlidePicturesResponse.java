/*
 * Extracts slide image URLs from the "payload" array of a response into a list of strings. It
 * extends JsonAndXmlObsBusinessResponse rather than the base class the other responses share.
 */
package cn.com.obdarix.learningbarapp.dataresponse;

import cn.com.obdarix.learningbarapp.exception.BarException;
import cn.com.obdarix.learningbarapp.utils.ExtArrayList;
import cn.com.obdarix.learningbarapp.utils.JsonHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSlidePicturesResponse extends JsonAndXmlObsBusinessResponse {

	ExtArrayList<String> picturesList;
	
	public ExtArrayList<String> getPicturesList() {
		return picturesList;
	}

	public GetSlidePicturesResponse(String xmlBody) {
		super(xmlBody);
		
	}

	@Override
	public void parseJsonDataToArray(JSONArray respArray) {
		super.parseJsonDataToArray(respArray);

	}

	@Override
	public void parseDataToObject(JSONObject respObj) {
		
		// A new list each call; a missing "payload" leaves it empty, and the order of URLs follows
		// the array.
		picturesList = new ExtArrayList<String>();
		JSONArray dataArray = JsonHelper.getSubArrayObject(respObj, "payload");
		if(dataArray != null)
		{
			for(int i = 0; i < dataArray.length(); i++)
			{
				try
				{
					String item = dataToPicture((JSONObject) dataArray.get(i));
					picturesList.add(item);
				}
				catch(JSONException e)
				{
					throw new BarException("解析SubItems出错", e);
				}
			}

		}
	}

	/**
	 * Returns only the element's "imageurl" string; other keys are ignored.
	 */
	public String dataToPicture(JSONObject jObj)
	{
		return JsonHelper.jsonToString(jObj, "imageurl");
	}
	
}
