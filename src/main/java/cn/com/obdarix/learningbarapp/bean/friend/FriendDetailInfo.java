/*
 * Holds one user's profile as shown to another user: identity, icon and introduction, a score, two
 * counts and whether the two are already friends. It is a plain bean, and each field is read and
 * written only through its own getter and setter, with no checks or derived values.
 */
package cn.com.obdarix.learningbarapp.bean.friend;

import cn.com.obdarix.learningbarapp.datamodel.Model;

public class FriendDetailInfo extends Model<String>
{
	private int mUserID;
	private String mUserName;
	private String mUserIcon;
	private String mFriendIntroduce;
	private int mFriendScore;
	private int mThemeAttentionCount;		//关注的主题；
	private int mFriendCount;						//好友数量；
	/**
	 * The field starts with "is", so the bean accessors are isFriend() and setFriend() rather than
	 * the m-prefixed names used for every other field here; it is false until setFriend is called.
	 */
	private boolean isFriend;						//是否是好友；
	
	public int getmUserID() {
		return mUserID;
	}
	public void setmUserID(int mUserID) {
		this.mUserID = mUserID;
	}
	public String getmUserName() {
		return mUserName;
	}
	public void setmUserName(String mUserName) {
		this.mUserName = mUserName;
	}
	public String getmUserIcon() {
		return mUserIcon;
	}
	public void setmUserIcon(String mUserIcon) {
		this.mUserIcon = mUserIcon;
	}	
    public String getmFriendIntroduce() {
		return mFriendIntroduce;
	}
	public void setmFriendIntroduce(String mFriendIntroduce) {
		this.mFriendIntroduce = mFriendIntroduce;
	}
	public int getmFriendScore() {
		return mFriendScore;
	}
	public void setmFriendScore(int mFriendScore) {
		this.mFriendScore= mFriendScore;
	}
	public int getmThemeAttentionCount() {
		return mThemeAttentionCount;
	}
	public void setmThemeAttentionCount(int mThemeAttentionCount) {
		this.mThemeAttentionCount = mThemeAttentionCount;
	}
	public int getmFriendCount() {
		return mFriendCount;
	}
	public void setmFriendCount(int mFriendCount) {
		this.mFriendCount = mFriendCount;
	}
	public boolean isFriend() {
		return isFriend;
	}
	public void setFriend(boolean isFriend) {
		this.isFriend = isFriend;
	}
}
