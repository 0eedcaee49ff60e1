package cn.com.obdarix.learningbarapp.bean;

import cn.com.obdarix.learningbarapp.datamodel.Model;

import java.util.Date;

/**
 * A document record built around one file. fileType is free text such as pdf or doc.
 */
public class DocNewFormat extends Model<String> {

	/**
	 * fileUrl, docAuthor, docAuthorId, docStudyStatus, docID
	 */

	public String fileUrl;// 文件地址
	public String fileName;// 文件名
	public String fileType;// 文件类型，pdf,doc,xml等
	public Date fileUploadDate;// 上传日期
	public String docTitle;// 文档标题
	public Date docDate;// 文档修改日期
	public String docAuthor;// 文档作者 类型为String类型
	public int docAuthorId;// 文档作者ID 类型为整型
	public int docStudyStatus;// 文档学习状态 类型为int 0为新文档 1为老文档
	public int docID;// 文档ID

}
