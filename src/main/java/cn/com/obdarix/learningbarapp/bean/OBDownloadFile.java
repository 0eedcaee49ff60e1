/*
 * Model of a downloadable learning file tied to a user, student and course. It tracks a byte
 * range, size, type, study status and several download progress figures.
 */
package cn.com.obdarix.learningbarapp.bean;

import cn.com.obdarix.learningbarapp.datamodel.Model;

public class OBDownloadFile extends Model<String> {

	public String fileId; // fileid 作为唯一表示
	public String fileName;// 文件名称
	public String fileUrl;// 文件地址
	public String userId;
	public String studentCode;
	public String courseId;
	public String courseName;
	public String courseType; // 过程性考核 普通课程
	/**
	 * Held as a long rather than a Date.
	 */
	public long uploadData;
	public int fileStartPos;
	public int fileEndPos;
	public int fileSize;
	public int fileType; // 1为视频 2为文档
	public int fileStatus; // 0未学习 1学习中 2学习结束
	public int PrgogressRate;
	public int DataSize;
	public int RemainRate;
	public int RemainSize;
	public int RemainTime;
	public int fileSecondStatus;

}
