/*
 * Breaks a user's score down by the activity that earned it, with one int per activity plus a
 * separate total. Each per-activity getter clamps a negative stored value to zero. Setters store
 * whatever they are given. The total is a field of its own and is never computed from, or checked
 * against, the per-activity parts.
 */
package cn.com.obdarix.learningbarapp.bean.friend;

import cn.com.obdarix.learningbarapp.datamodel.Model;

public class FriendScoreInfo extends Model<String>
{
	private int mLoginScore;									//当日登录所得的分数；
	private int mLookVideo;									//当日观看所得的分数；
	private int mDownloadVideoScore;				//下载视频得到的分数；
	private int mDownloadDocumentSocre;		//下载文档；
	private int mSpeakScore;									//发表言论得到的分数；
	private int mSendMsgScore;								//发送私信得到的分数；
	private int mAddTopicScore;							//自建主题得到的分数；
	private int mSubmitHomeworkScore;				//提交作业获取的分数；
	private int mCheckInScore;								//签到得到的分数；
	private int mActiveScore;									//参加活动获取的分数；
	private int mTotalScore;									//总分数；
	
	/**
	 * Unlike the per-activity getters, this one does no clamping, so a negative total set by a
	 * caller is returned as is.
	 */
	public int getmTotalScore() {
		return mTotalScore;
	}
	public void setmTotalScore(int mTotalScore) {
		this.mTotalScore = mTotalScore;
	}
	/**
	 * The clamp writes 0 back into the field, so the getter also changes state. After
	 * setmLoginScore(-5), the first call to getmLoginScore() returns 0, and the field stays 0
	 * afterwards. Every per-activity getter below follows this same pattern.
	 */
	public int getmLoginScore() {
		if (mLoginScore < 0) {
			mLoginScore = 0;
		}
		return mLoginScore;
	}
	public void setmLoginScore(int mLoginScore) {
		this.mLoginScore = mLoginScore;
	}
	public int getmLookVideo() {
		if (mLookVideo < 0) {
			mLookVideo = 0;
		}
		return mLookVideo;
	}
	public void setmLookVideo(int mLookVideo) {
		this.mLookVideo = mLookVideo;
	}
	public int getmDownloadVideoScore() {
		if (mDownloadVideoScore < 0) {
			mDownloadVideoScore = 0;
		}
		return mDownloadVideoScore;
	}
	public void setmDownloadVideoScore(int mDownloadVideoScore) {
		this.mDownloadVideoScore = mDownloadVideoScore;
	}
	public int getmDownloadDocumentSocre() {
		if (mDownloadDocumentSocre < 0) {
			mDownloadDocumentSocre = 0;
		}
		return mDownloadDocumentSocre;
	}
	public void setmDownloadDocumentSocre(int mDownloadDocumentSocre) {
		this.mDownloadDocumentSocre = mDownloadDocumentSocre;
	}
	public int getmSpeakScore() {
		if (mSpeakScore < 0) {
			mSpeakScore = 0;
		}
		return mSpeakScore;
	}
	public void setmSpeakScore(int mSpeakScore) {
		this.mSpeakScore = mSpeakScore;
	}
	public int getmSendMsgScore() {
		if (mSendMsgScore < 0) {
			mSendMsgScore = 0;
		}
		return mSendMsgScore;
	}
	public void setmSendMsgScore(int mSendMsgScore) {
		this.mSendMsgScore = mSendMsgScore;
	}
	public int getmAddTopicScore() {
		if (mAddTopicScore < 0) {
			mAddTopicScore = 0;
		}
		return mAddTopicScore;
	}
	public void setmAddTopicScore(int mAddTopicScore) {
		this.mAddTopicScore = mAddTopicScore;
	}
	public int getmSubmitHomeworkScore() {
		if (mSubmitHomeworkScore < 0) {
			mSubmitHomeworkScore = 0;
		}
		return mSubmitHomeworkScore;
	}
	public void setmSubmitHomeworkScore(int mSubmitHomeworkScore) {
		this.mSubmitHomeworkScore = mSubmitHomeworkScore;
	}
	
	/**
	 * The check-in and activity accessors are named without the m prefix that the other score
	 * accessors carry, so code that finds accessors by name has to allow for both forms.
	 */
	public int getCheckInScore() {
		if (mCheckInScore < 0) {
			mCheckInScore = 0;
		}
		return mCheckInScore;
	}
	public void setCheckInScore(int mCheckInScore) {
		this.mCheckInScore = mCheckInScore;
	}
	public int getActiveScore() {
		if (mActiveScore < 0) {
			mActiveScore = 0;
		}
		return mActiveScore;
	}
	public void setActiveScore(int mActiveScore) {
		this.mActiveScore = mActiveScore;
	}

}
