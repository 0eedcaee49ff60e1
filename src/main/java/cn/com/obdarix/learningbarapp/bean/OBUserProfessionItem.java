/*
 * Model of a user's profession record: student code, user id, status and name, all kept as
 * strings.
 */
package cn.com.obdarix.learningbarapp.bean;

import cn.com.obdarix.learningbarapp.datamodel.Model;

public class OBUserProfessionItem extends Model<String> {

	public String jStudentCode;
	public String jUserID;
	public String jProfessionStatus;
	public String jProfessionName;

}
