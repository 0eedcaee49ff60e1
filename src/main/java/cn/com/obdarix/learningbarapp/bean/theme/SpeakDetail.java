/*
 * Holds the full view of a single speech: its author, theme, content, counters and state. If it
 * was forwarded, it also holds the original speech, and it records how the current user relates to
 * it. The fields are public and set directly, with no accessors.
 */
package cn.com.obdarix.learningbarapp.bean.theme;

import cn.com.obdarix.learningbarapp.datamodel.Model;

import java.util.Date;

public class SpeakDetail extends Model<String>
{
	public String jSpeakID;                //言论标识；
	
	public String jSpeakerID;              //创建言论用户标识；
	public String jSpeakerName;              //创建言论人名称；
	public String jSpeakerIcon;              //创建言论用户图标；
	public Date jSpeakDateTime;      //创建日期；
	public String jThemeID;              //主题ID；
	public String jThemeContent;               //主题名称；
	public String jSpeakContent;   //言论内容；
	/**
	 * The state and counter fields are Strings here, while SpeakList and SpeakListByUserID use
	 * ints. Any arithmetic or comparison on them needs parsing first, and a null value has to be
	 * handled before that.
	 */
	public String jSpeakState;               //言论状态；ObjectState
	public String jThemeState;               //主题状态；ObjectState
	public String jSpeakSupportCount;               //支持次数；
	public String jSpeakTranspondCount;               //转发次数；
	public String jSpeakReviewCount;               //评论次数；
	
	/**
	 * These fields describe the speech that was first posted. They differ from jBeForwardSpeakID,
	 * which names the speech that was directly forwarded, so in a chain of forwards the two can
	 * point to different speeches.
	 */
	public String jOriginalSpeakID;       //原始言论ID；
	public String jOriginalSpeakName;       //原始言论人；指第一次创建此条言论的人；
	public String jOriginalSpeakContent;       //原始言论内容；
	public String jOriginalSpeakState;       //原始言论状态；ObjectState
	public String jBeForwardSpeakID;       //被转发的言论ID；
	public String jSpeakPictures;       //言论中包含的附件；
	
	/**
	 * The three flags are relative to the user who is viewing the speech. When no value is set,
	 * Java defaults them to false.
	 */
	public boolean jIsSupportByCurrentUser;     //当前用户言论是否赞过；
	public boolean jIsFavorite;     //当前用户是否收藏该言论；
	public boolean jIsFollowTheme;           //是否已经关注此主题；
}
