package cn.com.obdarix.learningbarapp.bean;

/**
 * A row of the user's course results: name, credit hours and final grade.
 */
public class MySelectedCourses {
	private String courseName;
	private String courseScore;
	private String courseMark;

	public MySelectedCourses(String courseName, String courseScore, String courseMark) {
		this.courseName = courseName;
		this.courseScore = courseScore;
		this.courseMark = courseMark;
	}

	public String getCourseName() {
		return courseName;
	}

	public String getCourseScore() {
		return courseScore;
	}

	public String getCourseMark() {
		return courseMark;
	}
}
