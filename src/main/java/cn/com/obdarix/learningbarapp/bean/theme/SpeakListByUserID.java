/*
 * Describes one speech in the list of a single user's speeches, with its theme, counters and any
 * original speech it forwards. The fields are public with no accessors.
 */
package cn.com.obdarix.learningbarapp.bean.theme;

import cn.com.obdarix.learningbarapp.datamodel.Model;

import java.util.Date;

public class SpeakListByUserID extends Model<String>
{
	public String jSpeakID;           //言论ID；
	public String jThemeId;           //主题ID；
	public int jSpeakState;           //言论状态；
	public String jSpeakContent;      //言论内容；
	public Date jSpeakDateTime;       //创建日期；
	public String jSpeakerID;            //创建言论用户标识；
	public String jSpeakerIcon;             //创建言论用户图标；
	public String jSpeakerName;             //创建言论人名称；
	/**
	 * The counters use the names jSupportNum, jReviewNum and jTranspondNum, where SpeakList uses
	 * jSpeak...Count names, so the two beans cannot share name-based mapping.
	 */
	public int jSupportNum;           //点赞人数；
	public String jSpeakLikeId;       //相关赞Id；
	public int jReviewNum;            //点评数量；
	public int jTranspondNum;         //转发言论数量；
	public String jOriginalSpeakName ;   //原始言论人；
	public String jOriginalSpeakContent; //原始言论内容；
	/**
	 * The original-speech state is kept as its own int next to jSpeakState, so each of the two can
	 * be checked on its own.
	 */
	public int jOriginalState;        //原始言论状态；
	public String jThemeContent;      //主题内容；
	public String jOriginalID;        //原始言论标识；
	public int jThemeState;           //主题状态；
}
