/*
 * Holds the current user's posting permissions: one flag per kind of action, plus a general enable
 * flag and a begin and end time. The fields are public, and the flags default to false.
 */
package cn.com.obdarix.learningbarapp.bean.theme;

import cn.com.obdarix.learningbarapp.datamodel.Model;

import java.util.Date;

public class UserNoSpeakInfo extends Model<String>
{
	/**
	 * This flag is set apart from the per-action flags, and nothing in this class ties its value
	 * to theirs.
	 */
	public boolean enable;
	public boolean jIsReview;            //能否点评；
	public boolean jIsTranspond;            //能否转发；
	public boolean jIsSpeak;        //能否发表言论；
	public boolean jIsRevert;            //能否回复；
	/**
	 * Both times are stored as Date references, so a caller that changes a returned Date also
	 * changes this object.
	 */
	public Date jEndTime;     //结束时间；
	public Date jBeginTime;     //开始时间；

}
