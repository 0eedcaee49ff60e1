package cn.com.obdarix.learningbarapp.bean;

import cn.com.obdarix.learningbarapp.datamodel.Model;

import java.util.Date;

/**
 * Each new* count sits beside its total counterpart. Both are ints and read 0 when never set.
 */
public class CourseItem extends Model<String> {

	public int rowNum;// 课程行号
	public int courseId;// 课程ID
	public String courseName;// 课程名
	public Date courseCreateDate;// 课程创建日期
	public Date courseSelectDate;// 课程分配日期
	public int videoCount;// 课程视频数量
	public int pdfCount;// 课程文件数量
	public int examTaskCount;// 章节作业数量
	public int noticeCount;// 通知数量
	public int newVideoCount;// 新更新视频数量
	public int newPDFCount;// 新更新文件数量
	public int newExamTaskCount;// 新添加章节作业数量
	public int newNoticeCount;// 新增通知数量
}
