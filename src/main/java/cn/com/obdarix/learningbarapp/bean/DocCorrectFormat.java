package cn.com.obdarix.learningbarapp.bean;

import cn.com.obdarix.learningbarapp.datamodel.Model;

import java.util.Date;

/**
 * Uses the same status convention as DocNewFormat: 0 marks a new document and 1 an old one.
 */
public class DocCorrectFormat extends Model<String> {

	/**
	 * docContent, docFileUrl, docID, docTitle, docDate, docAuthor,
	 * docAuthorId, docStudyStatus, docType
	 */

	public String docContent;// 文档内容
	public String docFileUrl;// 文档文件URL
	public int docID;// 文档ID
	public String docTitle;// 文档标题
	public Date docDate;// 文档修改日期
	public String docAuthor;// 文档作者 类型为String类型
	public int docAuthorId;// 文档作者ID 类型为整型
	public int docStudyStatus;// 文档学习状态 类型为int 0为新文档 1为老文档
	public String docType;// 文档类型
}
