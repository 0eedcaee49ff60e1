/*
 * Model of a study-count record for a user, student and course, with timing fields and a video id.
 * toString writes all nine fields as label and value joined by "=" signs.
 */
package cn.com.obdarix.learningbarapp.bean;

import cn.com.obdarix.learningbarapp.datamodel.Model;

public class CountScore extends Model<String> {
	public String UserId;
	public String StudentCode;
	public String CourseCode;
	public int TotalCount;
	public int CountType;
	public long StartTime;
	public long nearClick;
	public int lockScreenTime;
	public String VideoId;

	@Override
	public String toString() {
		return "userid=" + UserId + "=studentcode=" + StudentCode
				+ "=CourseCode=" + CourseCode + "=TotalCount=" + TotalCount
				+ "=CountType=" + CountType + "=StartTime=" +  StartTime+"=lockScreenTime=" + lockScreenTime +"=nearClick="+ nearClick + "=VideoId="+VideoId;
	}

}
