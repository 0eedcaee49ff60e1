/*
 * Holds one row of a theme list: its name, author, a count kept as text, and a concern-or-exit
 * value. Plain getters and setters expose the fields.
 */
package cn.com.obdarix.learningbarapp.bean;

import cn.com.obdarix.learningbarapp.datamodel.Model;

public class ThemeListItem extends Model<String> {
	public String themeListName;
	public String authorName;
	public String speakNum;
	public String concernOrExit;

	public String getThemeListName() {
		return themeListName;
	}

	public void setThemeListName(String themeListName) {
		this.themeListName = themeListName;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public String getSpeakNum() {
		return speakNum;
	}

	public void setSpeakNum(String speakNum) {
		this.speakNum = speakNum;
	}

	/**
	 * The getter and setter for concernOrExit use the shorter name ConcernExit, so look for that
	 * name when searching for callers.
	 */
	public String getConcernExit() {
		return concernOrExit;
	}

	public void setConcernExit(String concernExit) {
		this.concernOrExit = concernExit;
	}

}
