/*
 * Holds information about a user block as public fields: the user's id, name and icon, a send
 * time, a code, a type, content text, and a start time, end time and rule kept as strings.
 */
package cn.com.obdarix.learningbarapp.bean;

import cn.com.obdarix.learningbarapp.datamodel.Model;

import java.util.Date;

public class UserBlockInfo extends Model<String> {

	public String jUserID;
	public Date jSendDateTime;
	public int jCode;
	public String jContent;
	public int jType;
	public String jUserName;
	public String jUserIcon;
	public String content;
	public String mStartTime;
	public String mEndTime;
	public String mRule;

}
