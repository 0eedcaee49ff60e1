/*
 * Describes one review in a discussion thread: which speech and theme it belongs to, who wrote it
 * and when, and the parent review it answers. The fields are public with no accessors.
 */
package cn.com.obdarix.learningbarapp.bean.theme;

import cn.com.obdarix.learningbarapp.datamodel.Model;

import java.util.Date;

public class ReviewList extends Model<String>
{
	public String jReviewID;       //讨论ID；
	public String jSpeakId;       //言论Id；
	public String jThemeID;       //主题ID；
	public String jSpeakContent; //言论内容；
	public String jReviewerID;         //发言ID；
	public String jReViewerName;         //发言人姓名；
	public String jReviewerIcon;         //发言人头像；
	public Date jReviewDateTime;       //发布时间；
	public String jReviewContent;       //讨论内容；
	public String jReviewParentID;       //父级点评Id；
	public String jReviewParentName;       //父级点评人姓名；
	
	/**
	 * All three comment fields are Strings here, including the state, whereas CommentListByUserID
	 * holds the same names as ints.
	 */
	public String jCommentPId;
	public String jCommentSId;
	public String jCommentState;
}
