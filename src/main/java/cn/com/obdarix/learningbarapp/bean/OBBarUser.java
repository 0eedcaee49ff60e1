package cn.com.obdarix.learningbarapp.bean;

import cn.com.obdarix.learningbarapp.datamodel.Model;

import java.util.ArrayList;

/**
 * The logged-in user. Login fills the list mProfession; the database restores one profession
 * through setProfession. getmProfession gives that one, else the first of the list.
 */
public class OBBarUser extends Model<String> {
	private static final long serialVersionUID = 1L;

	public String userName;
	public String password;
	public String userId;
	public String userBaseID;
	public String userRoleType;
	public String faceUrl;
	public String nickname;
	public String token;
	public ArrayList<OBUserProfessionItem> mProfession;
	private OBUserProfessionItem profession;

	public OBUserProfessionItem getmProfession() {
		if (profession == null && mProfession != null && mProfession.size() > 0) {
			return mProfession.get(0);
		}
		return profession;
	}

	public void setProfession(OBUserProfessionItem profession) {
		this.profession = profession;
	}

	public String getStudentCode() {
		return getmProfession() != null ? getmProfession().jStudentCode : "";
	}
}
