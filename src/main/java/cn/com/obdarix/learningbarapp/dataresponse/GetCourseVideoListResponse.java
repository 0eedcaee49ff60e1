/*
 * Turns a course's video-list response into a list of VideoItem objects, read from either a
 * top-level JSON array or the "Data" array of a JSON object. parseDataToObject creates a new
 * videosList, and both parse paths fill it through dataToVideo, which maps one JSON object to one
 * VideoItem.
 */
package cn.com.obdarix.learningbarapp.dataresponse;

import cn.com.obdarix.learningbarapp.bean.VideoItem;
import cn.com.obdarix.learningbarapp.exception.BarException;
import cn.com.obdarix.learningbarapp.utils.ExtArrayList;
import cn.com.obdarix.learningbarapp.utils.JsonHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCourseVideoListResponse extends JsonAndXmlBusinessResponse{

	ExtArrayList<VideoItem> videosList;
	
	public ExtArrayList<VideoItem> getVideosList() {
		return videosList;
	}

	public GetCourseVideoListResponse(String xmlBody) {
		super(xmlBody);
		
	}

	@Override
	public void parseJsonDataToArray(JSONArray respArray) {
		super.parseJsonDataToArray(respArray);
		
		// Items are appended to videosList, which only parseDataToObject creates; this method
		// never creates it.
		if(respArray != null)
		{
			for(int i = 0; i < respArray.length(); i++)
			{
				try
				{
					// The cast is not guarded, so an element that is not a JSON object throws
					// ClassCastException instead of the wrapped BarException.
					VideoItem item = dataToVideo((JSONObject) respArray.get(i));
					videosList.add(item);
				}
				catch(JSONException e)
				{
					throw new BarException("解析SubItems出错", e);
				}
			}

		}
	}
	@Override
	public void parseDataToObject(JSONObject respObj) {
		
		// The list is replaced on every call, so a second parse replaces earlier items rather than
		// adding to them, and a missing "Data" array leaves an empty list rather than null.
		videosList = new ExtArrayList<VideoItem>();
		JSONArray videosArray = JsonHelper.getSubArrayObject(respObj, "Data");
		if(videosArray != null)
		{
			for(int i = 0; i < videosArray.length(); i++)
			{
				try
				{
					VideoItem item = dataToVideo((JSONObject) videosArray.get(i));
					videosList.add(item);
				}
				catch(JSONException e)
				{
					throw new BarException("解析SubItems出错", e);
				}
			}

		}
	}
	
	/**
	 * Keys must match the server's spelling and case exactly, such as "rownum" in lowercase next
	 * to "VideoID" in mixed case; the two date fields go through jsonToDate and the rest through
	 * the int or string readers.
	 */
	public VideoItem dataToVideo(JSONObject jObj)
	{
		VideoItem vItem = new VideoItem();
		
		vItem.rowNum = JsonHelper.jsonToInt(jObj, "rownum");
		vItem.videoId = JsonHelper.jsonToInt(jObj, "VideoID");
		vItem.videoName = JsonHelper.jsonToString(jObj, "VideoName");
		vItem.videoUrl = JsonHelper.jsonToString(jObj, "VideoUrl");
		vItem.videoSize = JsonHelper.jsonToInt(jObj, "VideoSize");
		vItem.videoTime = JsonHelper.jsonToInt(jObj, "VideoTime");
		vItem.videoStudyStatus = JsonHelper.jsonToInt(jObj, "VideoStudyStatus");
		vItem.VideoUploadDate = JsonHelper.jsonToDate(jObj, "VideoUploadDate");
		vItem.VideoCreateDate = JsonHelper.jsonToDate(jObj, "VideoCreateDate");
		vItem.VideoAuthorID = JsonHelper.jsonToInt(jObj, "VideoAuthorID");
		vItem.videoAuthorName = JsonHelper.jsonToString(jObj, "VideoAuthorName");
		vItem.VideoPicUrl = JsonHelper.jsonToString(jObj, "VideoPicUrl");
		
		return vItem;
	}
	
}
