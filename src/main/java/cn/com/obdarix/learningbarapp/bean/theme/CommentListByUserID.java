/*
 * Describes one comment made by a user, together with the speech it was made on, that speech's
 * theme and the state of each. Every field is public with no accessors, so callers fill and read
 * the fields directly.
 */
package cn.com.obdarix.learningbarapp.bean.theme;

import cn.com.obdarix.learningbarapp.datamodel.Model;

import java.util.Date;

public class CommentListByUserID extends Model<String>
{
	/**
	 * These two ids are ints here but Strings in ReviewList, so values cannot be copied between
	 * the two beans without conversion.
	 */
	public int jCommentPId;
	public int jCommentSId;
	public String jCommenterID;
	/**
	 * Two separate int states are kept, one for the comment itself and one for the item that was
	 * commented on.
	 */
	public int jCommentState;
	public int jCommentedState;
	public String jOrignalContent;
	public String jSpeakId;
	public int jSpeakState;
	public String jSpeakContent;
	public boolean jIsFollowTheme;			//主题是否固定并取消关注；
	public String jReviewID;                 //评论标识；
	public String jReviewerUserID;                //评论人标识；
	public String jReviewerIcon;                  //评论人头像；
	public String jReviewName;                  //评论人昵称；
	public String jReviewParentID;              //父级评论标识；
	public String jReviewParentName;            //父级评论昵称；
	public Date jReviewDateTime;			//评论时间；
	public String jReviewContent;                //评论内容；
	
	public String jThemeId;
	public int jThemeState;
}
