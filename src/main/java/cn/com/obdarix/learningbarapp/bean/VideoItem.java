/*
 * Plain data holder for one video: every field is public, so callers may read or write any of them
 * directly. Only the id, name, size and author name have getters and setters, and the url has a
 * setter but no getter.
 */
package cn.com.obdarix.learningbarapp.bean;

import cn.com.obdarix.learningbarapp.datamodel.Model;

import java.util.Date;

/**
 * One video of a course. videoSize is in KB.
 */
public class VideoItem extends Model<String> {
	/**
	 * Fixed, so Java serialization matches the class by this value rather than by a computed one.
	 */
	private static final long serialVersionUID = 1L;

	public int rowNum;
	public int videoId;
	public String videoName;
	public String videoUrl;
	public int videoSize;
	public int videoTime;
	public int videoStudyStatus;
	public Date VideoUploadDate;
	public Date VideoCreateDate;
	public int VideoAuthorID;
	public String videoAuthorName;
	public String VideoPicUrl;
	public String videoType;

	public int getVideoId() {
		return videoId;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public int getVideoSize() {
		return videoSize;
	}

	public void setVideoSize(int videoSize) {
		this.videoSize = videoSize;
	}

	public String getVideoAuthorName() {
		return videoAuthorName;
	}
}
