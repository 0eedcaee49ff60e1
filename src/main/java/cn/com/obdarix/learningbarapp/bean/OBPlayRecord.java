/*
 * Holds where a user stopped a video: user, video and course ids as ints, the exit position, and
 * course type, course name, video name and path as strings, each behind an accessor that only
 * reads or writes it. OBLV10MediaPlayer resumes from getExitLocation of the record it queries.
 * courseId is an int here but a String in that player.
 */
package cn.com.obdarix.learningbarapp.bean;

/**
 * Where the user left a video, kept per user and video.
 */
public class OBPlayRecord {
	private int userId;
	private int videoId;
	private int courseId;
	/**
	 * Milliseconds, since the player passes it to seekTo; 0 makes the player start from the
	 * beginning.
	 */
	private int exitLocation;
	private String courseType;
	private String courseName;
	private String videoName;
	private String videopath;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getVideoId() {
		return videoId;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}

	public int getCourseId() {
		return courseId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public int getExitLocation() {
		return exitLocation;
	}

	public void setExitLocation(int exitLocation) {
		this.exitLocation = exitLocation;
	}

	public String getCourseType() {
		return courseType;
	}

	public void setCourseType(String courseType) {
		this.courseType = courseType;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getVideopath() {
		return videopath;
	}

	public void setVideopath(String videopath) {
		this.videopath = videopath;
	}
}
