/*
 * A friend's profile: a numeric user id plus name, sex, email, address, phone number, introduction
 * and icon, all stored as strings except the id. Each field is private with a plain getter and
 * setter, and nothing checks or converts a value, so a null from the caller is kept as it is. The
 * String id inherited from Model is separate from mUserID, and neither is set from the other here.
 */
package cn.com.obdarix.learningbarapp.bean.friend;

import cn.com.obdarix.learningbarapp.datamodel.Model;

public class FriendPersonalInfo extends Model<String> {
	private int mUserID;
	private String mUserName;
	private String mUserSex;
	private String mUserEmail;
	private String mUserAddress;
	private String mUserPhoneNumber;
	private String mUserIntroduce;
	private String mUserIcon;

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

	public String getmUserSex() {
		return mUserSex;
	}

	public void setmUserSex(String mUserSex) {
		this.mUserSex = mUserSex;
	}

	public String getmUserEmail() {
		return mUserEmail;
	}

	public void setmUserEmail(String mUserEmail) {
		this.mUserEmail = mUserEmail;
	}

	public String getmUserAddress() {
		return mUserAddress;
	}

	public void setmUserAddress(String mUserAddress) {
		this.mUserAddress = mUserAddress;
	}

	public String getmUserPhoneNumber() {
		return mUserPhoneNumber;
	}

	public void setmUserPhoneNumber(String mUserPhoneNumber) {
		this.mUserPhoneNumber = mUserPhoneNumber;
	}

	public String getmUserIntroduce() {
		return mUserIntroduce;
	}

	public void setmUserIntroduce(String mUserIntroduce) {
		this.mUserIntroduce = mUserIntroduce;
	}

	public String getmUserIcon() {
		return mUserIcon;
	}

	public void setmUserIcon(String mUserIcon) {
		this.mUserIcon = mUserIcon;
	}
}
