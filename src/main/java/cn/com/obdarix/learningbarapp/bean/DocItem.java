package cn.com.obdarix.learningbarapp.bean;

import cn.com.obdarix.learningbarapp.datamodel.Model;

import java.util.ArrayList;
import java.util.Date;

/**
 * Here docStudyStatus means unstudied or studied, not the new-or-old meaning used in
 * DocCorrectFormat.
 */
public class DocItem extends Model<String> {

	/**
	 * rowNum, docId, docName, docAutherName, docAuthorId, docCreateDate,
	 * docUploadDate, docUrl, docSize docStudyStatus, docPageSize
	 */

	public int rowNum;// 章节行号
	public int docId;// 章节ID
	public String docName;// 文档名
	public String docAutherName;// 文档作者
	public int docAuthorId;// 文档作者ID 类型为整型
	public Date docCreateDate;// 文档创建日期
	public Date docUploadDate;// 文档上传日期
	public String docUrl;// 文档存放服务器上的URL
	public int docSize;// 文档大小
	public int docPageSize;// 文档页数
	public int docStudyStatus;// 文档学习状态，类型为int 0为未学习，1为已学习
	/**
	 * Attachment list. It stays null until assigned, so check it before iterating.
	 */
	public ArrayList<OBDocAdjunct> mDocList;

}
