/*
 * Parses one course from "data.course" into a ShowCourseItem, with its metadata and its videos.
 * parseDataToObject fills the course fields and builds the videos through dataToCourseVideos,
 * which maps each entry of "course.videos".
 */
package cn.com.obdarix.learningbarapp.dataresponse;

import cn.com.obdarix.learningbarapp.bean.ShowCourseItem;
import cn.com.obdarix.learningbarapp.bean.VideoItem;
import cn.com.obdarix.learningbarapp.exception.BarException;
import cn.com.obdarix.learningbarapp.utils.JsonHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetShowCourseResponse extends JsonAndXmlBusinessResponse {

	ShowCourseItem courseItem;
	
	public ShowCourseItem getCourse() {
		return courseItem;
	}

	public GetShowCourseResponse(String xmlBody) {
		super(xmlBody);
		
	}

	/**
	 * Only delegates to the base implementation; an array response adds nothing to courseItem.
	 */
	@Override
	public void parseJsonDataToArray(JSONArray respArray) {
		super.parseJsonDataToArray(respArray);
			
	}

	@Override
	public void parseDataToObject(JSONObject respObj) {
		// The keys here are lowercase "data" and "course", unlike the "Data" key used by the
		// friend responses.
		JSONObject dataObj = JsonHelper.getSubObject(respObj, "data");
		JSONObject course = JsonHelper.getSubObject(dataObj, "course");
		courseItem = new ShowCourseItem();
		courseItem.courseid = JsonHelper.jsonToInt(course, "id");
		courseItem.name = JsonHelper.jsonToString(course, "name");
		courseItem.description = JsonHelper.jsonToString(course, "description");
		courseItem.collegeName = JsonHelper.jsonToString(course, "collegeName");
		courseItem.subjectName = JsonHelper.jsonToString(course, "subjectName");
		courseItem.major = JsonHelper.jsonToString(course, "major");
		courseItem.playingCount = JsonHelper.jsonToInt(course, "playingCount");
		courseItem.commentCount = JsonHelper.jsonToInt(course, "commentCount");
		courseItem.size = JsonHelper.jsonToInt(course, "size");
		courseItem.videoCount = JsonHelper.jsonToInt(course, "videoCount");
		courseItem.ratingStatus = JsonHelper.jsonToInt(course, "ratingStatus");
		courseItem.avgRatingScore = JsonHelper.jsonToInt(course, "avgRatingScore");
		courseItem.availableVideoCount = JsonHelper.jsonToInt(course, "availableVideoCount");
		
		// courseItem.videosList is always set, to an empty list when "videos" is missing.
		ArrayList<VideoItem> list = new ArrayList<VideoItem>();
		JSONArray videosArray = JsonHelper.getSubArrayObject(course, "videos");
		if(videosArray != null)
		{
			for(int i = 0; i < videosArray.length(); i++)
			{
				try
				{
					VideoItem item = dataToCourseVideos((JSONObject) videosArray.get(i));
					list.add(item);
				}
				catch(JSONException e)
				{
					// Any element that fails to read aborts the whole course parse with a
					// BarException.
					throw new BarException("解析SubItems出错", e);
				}
			}

		}
		
		courseItem.videosList = list;
	}
	
	/**
	 * Only id, name, URL and size are read; the size key is capitalised "VideoSize" while the
	 * others are lowercase, and all other VideoItem fields keep their defaults.
	 */
	public VideoItem dataToCourseVideos(JSONObject videoJson)
	{
		VideoItem videoItem = new VideoItem();
		videoItem.setVideoId(JsonHelper.jsonToInt(videoJson, "id"));
		videoItem.setVideoName(JsonHelper.jsonToString(videoJson, "name"));
		videoItem.setVideoUrl(JsonHelper.jsonToString(videoJson, "videoUrl"));
		videoItem.setVideoSize(JsonHelper.jsonToInt(videoJson, "VideoSize"));
		return videoItem;
	}
}
