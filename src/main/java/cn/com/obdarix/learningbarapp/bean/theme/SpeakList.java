/*
 * Describes one entry in a list of speeches: author, time, content, counters and state, plus the
 * original speech when it is a forward. The fields are public with no accessors.
 */
package cn.com.obdarix.learningbarapp.bean.theme;

import cn.com.obdarix.learningbarapp.datamodel.Model;

import java.util.Date;

public class SpeakList extends Model<String>
{
	/**
	 * The speech id is an int here but a String in SpeakDetail and SpeakListByUserID, so it needs
	 * converting when passed between them.
	 */
	public int jSpeakID;            //言论Id；
	public String jThemeID;       //主题ID；
	public String jUserId;       //发言用户；
	public String jSpeakerName;     //发言人姓名；
	public String jSpeakerIcon;     //发言人头像；
	public Date jSpeakDateTime;     //发布时间；
	public String jSpeakContent;     //言论内容；
	public String jPId;     //工作点标识；
	public String jSId;     //分次标识；
	/**
	 * The state and counters are ints, so they default to 0 when no value is set.
	 */
	public int jSpeakState;      //言论状态；ObjectState
	public int jSpeakSupportCount;     //支持次数；
	public int jSpeakTranspondCount;     //转发次数；
	public int jSpeakReviewCount;     //评论次数；
	public String jOriginalUserId;     //原始言论创建用户标识；原始言论人；指第一次创建此条言论的人；
	public String jOriginalSpeakContent;     //原始言论内容；
	public int jOriginalStatus;     //原始言论状态；ObjectState
	public boolean jIsThemeFixedFollowByUser;     //此主题是否是制定并且用户已经关注此主题；
	public String jSpeakPictures;  //言论中包含的附件；
}
