/*
 * Model of one course comment with its id, author id and name, text and creation date.
 */
package cn.com.obdarix.learningbarapp.bean;

import cn.com.obdarix.learningbarapp.datamodel.Model;

import java.util.Date;

public class CourseCommentItem extends Model<String>{
	//commentid, userid, username, content, datecreated
	public int commentid;
	public Date dateCreated;
	public int userId;
	public String userName;
	public String content;
}
