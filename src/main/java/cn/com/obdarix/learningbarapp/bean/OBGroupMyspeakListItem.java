/*
 * Model of a speech entry with name, time, content and original theme. All four are strings held
 * in public fields that also have plain getters and setters.
 */
package cn.com.obdarix.learningbarapp.bean;

import cn.com.obdarix.learningbarapp.datamodel.Model;

public class OBGroupMyspeakListItem extends Model<String>{
	
	public String speakName;
	/**
	 * Time is kept as a string, so no date parsing or ordering happens here.
	 */
	public String speakTime;
	public String speakContent;
	public String originalTheme;
	
	public String getSpeakName() {
		return speakName;
	}
	public void setSpeakName(String speakName) {
		this.speakName = speakName;
	}
	public String getSpeakTime() {
		return speakTime;
	}
	public void setSpeakTime(String speakTime) {
		this.speakTime = speakTime;
	}
	public String getSpeakContent() {
		return speakContent;
	}
	public void setSpeakContent(String speakContent) {
		this.speakContent = speakContent;
	}
	public String getOriginalTheme() {
		return originalTheme;
	}
	public void setOriginalTheme(String originalTheme) {
		this.originalTheme = originalTheme;
	}
	
	

}
