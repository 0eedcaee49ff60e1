package cn.com.obdarix.learningbarapp.dataresponse;

import cn.com.obdarix.learningbarapp.bean.VideoItem;
import cn.com.obdarix.learningbarapp.exception.BarException;
import cn.com.obdarix.learningbarapp.utils.ExtArrayList;
import cn.com.obdarix.learningbarapp.utils.JsonHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the videos of one course, read from data.course.videos.
 */
public class GetStudyCourseVideoListResponse extends JsonAndXmlBusinessResponse {
	ExtArrayList<VideoItem> studyCoursesList;

	public GetStudyCourseVideoListResponse(String content) {
		super(content);
	}

	public ExtArrayList<VideoItem> getStudyCoursesList() {

		return studyCoursesList;
	}

	@Override
	public void parseJsonDataToArray(JSONArray array) {
		// Appends to studyCoursesList, so parseDataToObject must have created it first.
		super.parseJsonDataToArray(array);
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {
					VideoItem ImageItem = dataToCourse((JSONObject) array.get(i));
					studyCoursesList.add(ImageItem);
				} catch (JSONException ex) {
					// A bad element aborts the parse. Items already added are kept.
					throw new BarException("解析SubItems出错", ex);
				}
			}
		}
	}

	@Override
	public void parseDataToObject(JSONObject jsonData) {

		// Replaced on each call, so earlier results are dropped.
		studyCoursesList = new ExtArrayList<VideoItem>();
		JSONObject responseJsonObjData = JsonHelper.getSubObject(jsonData, "data");
		JSONObject responseJsonObjData2 = JsonHelper.getSubObject(responseJsonObjData, "course");
		// If data, course or videos is absent, array is null and the list stays empty.
		JSONArray array = JsonHelper.getSubArrayObject(responseJsonObjData2, "videos");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {
					VideoItem ImageItem = dataToCourse((JSONObject) array.get(i));
					studyCoursesList.add(ImageItem);
				} catch (JSONException ex) {
					throw new BarException("解析SubItems出错", ex);
				}
			}
		}

	}

	/**
	 * Maps one entry of videos to a VideoItem. Key case matters: id, name and videoUrl are lower
	 * case, the rest capitalised.
	 */
	public VideoItem dataToCourse(JSONObject jsonData) {
		VideoItem bxCourse = new VideoItem();
		bxCourse.rowNum = JsonHelper.jsonToInt(jsonData, "rownum");
		bxCourse.videoId = JsonHelper.jsonToInt(jsonData, "id");
		bxCourse.videoName = JsonHelper.jsonToString(jsonData, "name");
		bxCourse.videoUrl = JsonHelper.jsonToString(jsonData, "videoUrl");

		bxCourse.videoSize = JsonHelper.jsonToInt(jsonData, "VideoSize");
		bxCourse.videoTime = JsonHelper.jsonToInt(jsonData, "VideoTime");
		bxCourse.videoStudyStatus = JsonHelper.jsonToInt(jsonData, "VideoStudyStatus");

		// Both dates go through jsonToDate, unlike the plain strings around them.
		bxCourse.VideoUploadDate = JsonHelper.jsonToDate(jsonData, "VideoUploadDate");
		bxCourse.VideoCreateDate = JsonHelper.jsonToDate(jsonData, "VideoCreateDate");

		bxCourse.VideoAuthorID = JsonHelper.jsonToInt(jsonData, "VideoAuthorID");
		bxCourse.videoAuthorName = JsonHelper.jsonToString(jsonData, "VideoAuthorName");
		bxCourse.VideoPicUrl = JsonHelper.jsonToString(jsonData, "VideoPicUrl");

		return bxCourse;
	}

}
