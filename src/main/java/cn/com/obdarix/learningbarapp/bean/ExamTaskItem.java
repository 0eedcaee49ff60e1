/*
 * Model of one exam task within a course, with status codes, answered counts and start and end
 * dates. The public fields and their getters and setters reach the same storage, so either route
 * gives the same values. Only the course id is private, reachable solely through getmCourseID and
 * setmCourseID.
 */
package cn.com.obdarix.learningbarapp.bean;

import cn.com.obdarix.learningbarapp.datamodel.Model;

import java.util.Date;

public class ExamTaskItem extends Model<String> {

	/**
	 * Course the task belongs to; stays 0 until setmCourseID is called.
	 */
	private int mCourseID;

	public int getmCourseID() {
		return mCourseID;
	}

	public void setmCourseID(int mCourseID) {
		this.mCourseID = mCourseID;
	}

	public int examTaskID;// 作业ID
	public String examTaskName;// 作业名称
	/**
	 * Question count is kept as text, unlike the int answered counts below.
	 */
	public String examTaskTopNum;// 作业题数
	public int examTaskStudyStatus;// 作业学习状态 0未学习 1学习中 2学习完毕
	public int examTaskStatus;// 作业状态 0未发布 1已发布 2已截止 3已开始/未截止
	public int examTaskAnsweredCount;// 作业已完成题数
	/**
	 * Paired with the answered count, e.g. 3 answered of 10 total leaves 7 questions still open.
	 */
	public int examTaskAnswerTotalCount;// 作业完成总题数
	/**
	 * Total points are held as a string, so no arithmetic is done here.
	 */
	public String examTaskTotalPoint;// 作业总分数
	public Date examStartDate;// 作业创建时间
	public Date examEndDate;// 作业结束时间

	/**
	 * These accessors read and write the public fields directly with no checks, so any status code
	 * is accepted.
	 */
	public int getExamTaskID() {
		return examTaskID;
	}

	public void setExamTaskID(int examTaskID) {
		this.examTaskID = examTaskID;
	}

	public String getExamTaskName() {
		return examTaskName;
	}

	public void setExamTaskName(String examTaskName) {
		this.examTaskName = examTaskName;
	}

	public String getExamTaskTopNum() {
		return examTaskTopNum;
	}

	public void setExamTaskTopNum(String examTaskTopNum) {
		this.examTaskTopNum = examTaskTopNum;
	}

	public int getExamTaskStudyStatus() {
		return examTaskStudyStatus;
	}

	public void setExamTaskStudyStatus(int examTaskStudyStatus) {
		this.examTaskStudyStatus = examTaskStudyStatus;
	}

	public int getExamTaskStatus() {
		return examTaskStatus;
	}

	public void setExamTaskStatus(int examTaskStatus) {
		this.examTaskStatus = examTaskStatus;
	}

	public int getExamTaskAnsweredCount() {
		return examTaskAnsweredCount;
	}

	public void setExamTaskAnsweredCount(int examTaskAnsweredCount) {
		this.examTaskAnsweredCount = examTaskAnsweredCount;
	}

	public int getExamTaskAnswerTotalCount() {
		return examTaskAnswerTotalCount;
	}

	public void setExamTaskAnswerTotalCount(int examTaskAnswerTotalCount) {
		this.examTaskAnswerTotalCount = examTaskAnswerTotalCount;
	}

	public String getExamTaskTotalPoint() {
		return examTaskTotalPoint;
	}

	public void setExamTaskTotalPoint(String examTaskTotalPoint) {
		this.examTaskTotalPoint = examTaskTotalPoint;
	}

	public Date getExamStartDate() {
		return examStartDate;
	}

	public void setExamStartDate(Date examStartDate) {
		this.examStartDate = examStartDate;
	}

	public Date getExamEndDate() {
		return examEndDate;
	}

	public void setExamEndDate(Date examEndDate) {
		this.examEndDate = examEndDate;
	}

}
