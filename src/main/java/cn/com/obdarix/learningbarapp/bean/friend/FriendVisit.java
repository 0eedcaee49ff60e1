/*
 * Records one visit by a friend: the friend's id, name, icon and when the visit happened. Lists of
 * these are held by the home-page bean.
 */
package cn.com.obdarix.learningbarapp.bean.friend;

import cn.com.obdarix.learningbarapp.datamodel.Model;

import java.util.Date;

public class FriendVisit extends Model<String>
{
	private int mFriendID;
	private String mFriendName;
	private String mFriendIcon;
	/**
	 * The getter returns the stored Date object itself, so a caller that changes it also changes
	 * the visit time held here.
	 */
	private Date mFriendVisitTime;
	
	public int getmFriendID() {
		return mFriendID;
	}
	public void setmFriendID(int mFriendID) {
		this.mFriendID = mFriendID;
	}
	public String getmFriendName() {
		return mFriendName;
	}
	public void setmFriendName(String mFriendName) {
		this.mFriendName = mFriendName;
	}
	public String getmFriendIcon() {
		return mFriendIcon;
	}
	public void setmFriendIcon(String mFriendIcon) {
		this.mFriendIcon = mFriendIcon;
	}
	public Date getmFriendVisitTime() {
		return mFriendVisitTime;
	}
	public void setmFriendVisitTime(Date mFriendVisitTime) {
		this.mFriendVisitTime = mFriendVisitTime;
	}
	
}
