/*
 * Model of one course's exam result, Serializable so it can travel as an object; credit hours and
 * grade are kept as strings.
 */
package cn.com.obdarix.learningbarapp.bean;

import cn.com.obdarix.learningbarapp.datamodel.Model;

import java.io.Serializable;

public class CourseExamResultInfo extends Model<String> implements
		Serializable {
	private static final long serialVersionUID = 1L;
	public int courseStatus;// 课程发布状态
	public String courseName;// 课程名称
	public String courseCreditHour;// 课程课时
	public String finalGrade;// 课程成绩

}
