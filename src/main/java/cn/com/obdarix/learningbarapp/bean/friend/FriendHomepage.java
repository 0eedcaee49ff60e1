/*
 * Carries the data for a user's home page: identity, several counters, a score and a list of
 * recent visits. All fields except the score pass through unchanged getters and setters.
 * getScoreRate turns the raw score into one of fifteen fixed steps from 1 to 98.
 */
package cn.com.obdarix.learningbarapp.bean.friend;

import cn.com.obdarix.learningbarapp.datamodel.Model;

import java.util.ArrayList;

public class FriendHomepage extends Model<String> {
	private int userId;
	private String userName;
	private String userIconUrl;
	private int messageCount;
	private int friendCount;
	private int noticeCount;
	private int	favoriteCount;
	private int userScore;
	
	/**
	 * The list stays null until setmFriendVisit is called. The getter hands back the stored list
	 * itself, not a copy, so a caller that adds or removes entries changes this object's list.
	 */
	private ArrayList<FriendVisit> mFriendVisit;
	public ArrayList<FriendVisit> getmFriendVisit() {
		return mFriendVisit;
	}

	public void setmFriendVisit(ArrayList<FriendVisit> mFriendVisit) {
		this.mFriendVisit = mFriendVisit;
	}

	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserIconUrl() {
		return userIconUrl;
	}
	public void setUserIconUrl(String userIconUrl) {
		this.userIconUrl = userIconUrl;
	}
	public int getMessageCount() {
		return messageCount;
	}
	public void setMessageCount(int messageCount) {
		this.messageCount = messageCount;
	}
	public int getFriendCount() {
		return friendCount;
	}
	public void setFriendCount(int friendCount) {
		this.friendCount = friendCount;
	}
	public int getNoticeCount() {
		return noticeCount;
	}
	public void setNoticeCount(int noticeCount) {
		this.noticeCount = noticeCount;
	}
	public int getFavoriteCount() {
		return favoriteCount;
	}
	public void setFavoriteCount(int favoriteCount) {
		this.favoriteCount = favoriteCount;
	}
	public int getUserScore() {
		return userScore;
	}
	public void setUserScore(int userScore) {
		this.userScore = userScore;
	}
	
	/**
	 * Compares userScore against ascending inclusive upper bounds and takes the first one that
	 * matches. Each bound maps to a value 7 higher than the one before, starting at 1, and any
	 * score above 20000 gives 98. For example, a score of 100 fails 4, 10, 20, 50 and 90 but
	 * passes 130, so the result is 35. A score of 4 gives 1 and 5 gives 7. A zero or negative
	 * score falls into the first branch and also gives 1.
	 */
	public int getScoreRate()
	{
		int rate=0;
		// The bounds are checked in increasing order, so a new threshold must be put in sorted
		// position; otherwise a smaller bound placed later could never be reached.
		if (userScore <= 4) 
        {
            rate = 1;
        }
        else if (userScore <= 10) 
        {
            rate = 7;
        }
        else if (userScore <= 20) 
        {
            rate = 14;
        }
        else if (userScore <= 50) 
        {
            rate = 21;
        }
        else if (userScore <= 90) 
        {
            rate = 28;
        }
        else if (userScore <= 130) 
        {
            rate = 35;
        }
        else if (userScore <= 180) 
        {
            rate = 42;
        }
        else if (userScore <= 240) 
        {
            rate = 49;
        }
        else if (userScore <= 320) 
        {
            rate = 56;
        }
        else if (userScore <= 450) 
        {
            rate = 63;
        }
        else if (userScore <= 650) 
        {
            rate = 70;
        }
        else if (userScore <= 1000) 
        {
            rate = 77;
        }
        else if (userScore <= 2000) 
        {
            rate = 84;
        }
        else if (userScore <= 20000) 
        {
            rate = 91;
        }
        else 
        {
            rate = 98;
        }
		return rate;
		
	}
}
