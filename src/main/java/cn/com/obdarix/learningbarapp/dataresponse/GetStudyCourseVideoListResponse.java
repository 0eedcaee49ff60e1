/*
 * Turns a video-list response into an ExtArrayList of VideoItem. parseDataToObject resets the list
 * and maps each element of data.course.videos through dataToVideo. parseJsonDataToArray feeds a
 * separate array through the same mapper into the same list. A JSONException on any element
 * becomes a BarException and ends the parse; elements already added stay in the list.
 */
package cn.com.obdarix.learningbarapp.dataresponse;

import cn.com.obdarix.learningbarapp.bean.VideoItem;
import cn.com.obdarix.learningbarapp.exception.BarException;
import cn.com.obdarix.learningbarapp.utils.ExtArrayList;
import cn.com.obdarix.learningbarapp.utils.JsonHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetStudyCourseVideoListResponse extends JsonAndXmlBusinessResponse {
	/**
	 * Null until parseDataToObject creates it, which is also what getStudyVideosList returns
	 * before then.
	 */
	ExtArrayList<VideoItem> studyVideosList;

	public GetStudyCourseVideoListResponse(String content) {
		super(content);
	}

	public ExtArrayList<VideoItem> getStudyVideosList() {

		return studyVideosList;
	}

	@Override
	public void parseJsonDataToArray(JSONArray array) {
		// Appends to studyVideosList, so parseDataToObject must have created it first.
		super.parseJsonDataToArray(array);
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {
					// A non-object element raises ClassCastException, which escapes this catch.
					VideoItem videoItem = dataToVideo((JSONObject) array.get(i));
					studyVideosList.add(videoItem);
				} catch (JSONException ex) {
					throw new BarException("解析SubItems出错", ex);
				}
			}
		}
	}

	@Override
	public void parseDataToObject(JSONObject jsonData) {

		// Replaced on every call, so repeated parses never accumulate old videos.
		studyVideosList = new ExtArrayList<VideoItem>();
		JSONObject responseJsonObjData = JsonHelper.getSubObject(jsonData, "data");
		JSONObject courseObject = JsonHelper.getSubObject(responseJsonObjData, "course");
		// The videos array is nested under course inside data; if it is missing, the list stays
		// empty rather than null.
		JSONArray array = JsonHelper.getSubArrayObject(courseObject, "videos");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {
					VideoItem videoItem = dataToVideo((JSONObject) array.get(i));
					studyVideosList.add(videoItem);
				} catch (JSONException ex) {
					throw new BarException("解析SubItems出错", ex);
				}
			}
		}

	}

	/**
	 * Keys are case-sensitive and mixed-case ("videoUrl" beside "VideoSize"), so a renamed server
	 * field leaves its VideoItem field with whatever JsonHelper returns for a missing key.
	 */
	public VideoItem dataToVideo(JSONObject jsonData) {
		VideoItem videoItem = new VideoItem();
		videoItem.rowNum = JsonHelper.jsonToInt(jsonData, "rownum");
		videoItem.videoId = JsonHelper.jsonToInt(jsonData, "id");
		videoItem.videoName = JsonHelper.jsonToString(jsonData, "name");
		videoItem.videoUrl = JsonHelper.jsonToString(jsonData, "videoUrl");

		videoItem.videoSize = JsonHelper.jsonToInt(jsonData, "VideoSize");
		videoItem.videoTime = JsonHelper.jsonToInt(jsonData, "VideoTime");
		videoItem.videoStudyStatus = JsonHelper.jsonToInt(jsonData, "VideoStudyStatus");

		videoItem.VideoUploadDate = JsonHelper.jsonToDate(jsonData, "VideoUploadDate");
		videoItem.VideoCreateDate = JsonHelper.jsonToDate(jsonData, "VideoCreateDate");

		videoItem.VideoAuthorID = JsonHelper.jsonToInt(jsonData, "VideoAuthorID");
		videoItem.videoAuthorName = JsonHelper.jsonToString(jsonData, "VideoAuthorName");
		videoItem.VideoPicUrl = JsonHelper.jsonToString(jsonData, "VideoPicUrl");

		return videoItem;
	}

}
