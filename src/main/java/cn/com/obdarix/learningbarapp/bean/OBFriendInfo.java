/*
 * Holds one friend's id, user name, session id and two icon references as plain strings, each
 * behind a getter and setter that only read or write the field. Nothing validates or converts the
 * values, so null and empty strings are stored as given.
 */
package cn.com.obdarix.learningbarapp.bean;

import cn.com.obdarix.learningbarapp.datamodel.Model;

public class OBFriendInfo extends Model<String> {
	private String mFriendId;
	private String mFriendUserName;
	private String mFriendSessionID;
	private String mFriendUserLocalIconUrl;
	private String mFriendUserIconUrl;

	public String getmFriendId() {
		return mFriendId;
	}

	public void setmFriendId(String mFriendId) {
		this.mFriendId = mFriendId;
	}

	public String getmFriendUserName() {
		return mFriendUserName;
	}

	public void setmFriendUserName(String mFriendUserName) {
		this.mFriendUserName = mFriendUserName;
	}

	public String getmFriendSessionID() {
		return mFriendSessionID;
	}

	public void setmFriendSessionID(String mFriendSessionID) {
		this.mFriendSessionID = mFriendSessionID;
	}

	public String getmFriendUserLocalIconUrl() {
		return mFriendUserLocalIconUrl;
	}

	public void setmFriendUserLocalIconUrl(String mFriendUserLocalIconUrl) {
		this.mFriendUserLocalIconUrl = mFriendUserLocalIconUrl;
	}

	public String getmFriendUserIconUrl() {
		return mFriendUserIconUrl;
	}

	public void setmFriendUserIconUrl(String mFriendUserIconUrl) {
		this.mFriendUserIconUrl = mFriendUserIconUrl;
	}
}
