package cn.com.obdarix.learningbarapp.bean.friend;

import cn.com.obdarix.learningbarapp.datamodel.Model;

/**
 * A friend in the list. sortKey is the name's pinyin; firstKey starts empty because the list
 * appends index letters to it.
 */
public class FriendItem extends Model<String> {
	private static final long serialVersionUID = 1L;

	private int mUserID;
	private String mUserName;
	private String mUserIcon;
	public String sortKey;
	public String firstKey = "";
	public boolean isFirstIndex;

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

	public String getSortKey() {
		return sortKey;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}
}
