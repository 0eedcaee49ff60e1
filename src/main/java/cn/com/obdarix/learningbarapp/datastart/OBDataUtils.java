/*
 * Wraps one OBDataManager in a process-wide singleton and converts app objects to and from rows of
 * the logininfo, DownloadManager, SpicificCourse, MessageRecord, NoticeMessageRecord, FriendInfo
 * and PlayRecord tables. Most methods build a WHERE text with getQueryString or getQueryInt and
 * join the parts with getArrayString. They pass that text to OBDataManager, then map the returned
 * cursor with putDownloadDBData, putMessageData or putNoticeData and close it. Many writers and a
 * few counters are synchronized on the single instance, so they run one at a time with each other;
 * most readers and the login, friend and play-record methods do not take that lock.
 */
package cn.com.obdarix.learningbarapp.datastart;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.com.obdarix.learningbarapp.bean.CountScore;
import cn.com.obdarix.learningbarapp.bean.OBBarUser;
import cn.com.obdarix.learningbarapp.bean.OBDownloadFile;
import cn.com.obdarix.learningbarapp.bean.OBFriendInfo;
import cn.com.obdarix.learningbarapp.bean.OBLFriendMessage;
import cn.com.obdarix.learningbarapp.bean.OBPlayRecord;
import cn.com.obdarix.learningbarapp.bean.OBUserProfessionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Callers reach the one instance through getInstance. The instance holds the shared database
 * manager and the last account fields loaded by isCheckSaveAccout.
 */
public class OBDataUtils {

	/**
	 * Set once in the constructor and never replaced, so every query, insert, update and delete in
	 * this class goes through the same manager.
	 */
	private OBDataManager mOBDataManager;
	/**
	 * Volatile, so a thread that sees a non-null value in getInstance's unlocked first check also
	 * sees the fully constructed object.
	 */
	private static volatile OBDataUtils mDataUtils;
	/**
	 * These three public fields are filled only by isCheckSaveAccout from the first logininfo row.
	 * They stay "" until a call finds a row, and a later call that finds no row leaves the old
	 * values in place.
	 */
	public String mStrAccoutName = "";
	public String mStrAccoutCode = "";
	public String mIsSaveInfo = "";
	
	/**
	 * Double-checked locking: the unlocked test skips the monitor once the instance exists, and
	 * the second test inside the lock stops two racing first callers from both constructing one.
	 * Only the context from the very first call is used; contexts passed later are ignored.
	 */
	public static OBDataUtils getInstance(Context context) {
		if (mDataUtils == null) {
			synchronized (OBDataUtils.class) {
				if (mDataUtils == null) {
					mDataUtils = new OBDataUtils(context);
				}
			}
		}
		return mDataUtils;
	}

	/**
	 * Private, so the only way to build an instance is getInstance, which keeps a single
	 * OBDataManager for the process.
	 */
	private OBDataUtils(Context context){
		mOBDataManager = new OBDataManager(context);
	}
	
	/*************************************************
	 * method : getQueryString(String key,String value) 生成条件 key='value'
	 **********************************************/
	
	public String getQueryString(String key,String value){
		// 单引号转义，避免拼接的SQL条件出错
		String escaped = value == null ? null : value.replace("'", "''");
		// Doubling each single quote keeps the value inside the quoted literal; for example, key
		// u_name with value O'Neil gives u_name='O''Neil'. A null value is appended by
		// StringBuffer as the text null, giving u_name='null', which matches that literal text and
		// not SQL NULL.
		return new StringBuffer(key).append("='").append(escaped).append("'").toString();
		
	}
	
	/**
	 * The number goes in unquoted; for example, getQueryInt("file_status", 3) gives file_status=3.
	 * Used for every status and type column in this class.
	 */
	public String getQueryInt(String key,int value){
		return new StringBuffer(key).append("=").append(value).toString();	
	}

	/**
	 * Builds exactly the same text as getQueryInt, from an int argument.
	 */
	public String getQueryLong(String key,int value){
		return new StringBuffer(key).append("=").append(value).toString();	
	}
	
	/*************************************************
	 * 
	 * method : getArrayString(String... args) 用 and 连接多个条件
	 * 
	 * param : title = ? and content = ? and user_id=?
	 **********************************************/
	
	public String getArrayString(String... args){
		// Joins conditions with " and ". For example, ("file_status=1", "user_id='7'") gives
		// file_status=1 and user_id='7'. Each element is appended as is, without extra
		// parentheses.
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<args.length;i++){
			sb.append(args[i]);
			// Returning at the last element is what keeps a trailing " and " off the result.
			if(i == args.length-1){
				return sb.toString();
			}else{
				sb.append(" and ");
			}
		}
		// Reached only when no arguments are passed, and then the result is the empty string.
		return sb.toString();
	}
	/*************************************************
	 * method : isCheckSaveAccout() 读取已保存的帐号信息
	 * */
	public boolean isCheckSaveAccout(){
		// Returns true only when logininfo has at least one row. As a side effect, it copies that
		// first row's name, password and saved flag into the public account fields.
		boolean temp = false;
		Cursor mCursor = mOBDataManager.qurey("logininfo", null, null,null, null, null, null);
		if(mCursor != null){
			// Only the first row is read, so with several stored accounts the others are ignored
			// here.
			if(mCursor.moveToFirst()){
				mStrAccoutName = mCursor.getString(mCursor.getColumnIndex("u_name"));
				mStrAccoutCode = mCursor.getString(mCursor.getColumnIndex("u_pwd"));
				mIsSaveInfo = mCursor.getString(mCursor.getColumnIndex("u_issaved"));
				temp = true;
			}
			mCursor.close();
		}
		return temp;
	}
	
	/*************************************************
	 * method: isUserInfoExist(OBBarUser userItem) select * from logininfo where u_name = userItem.userName
	 * Param : userItem 判断用户信息在数据库中是否存在
	 */
	public boolean isUserInfoExist(OBBarUser userItem){
		boolean temp = false;
		// Matches on u_name alone, escaped through getQueryString. The method answers only whether
		// some row exists and reads no columns.
		String strWhere = this.getQueryString("u_name", userItem.userName);
		Cursor mCursor = mOBDataManager.qurey("logininfo", null,strWhere, null, null, null, null);
		if(mCursor != null){
			if(mCursor.moveToFirst()){
				temp = true;
			}
			mCursor.close();
		}
		return temp;
	}
	/*************************************************
	 * method: getLoginUserInfo() 获取用户已保存帐号信息
	 */
	public OBBarUser getLoginUserInfo(){
		OBBarUser userItem =null;
		// Reads the first logininfo row into a new OBBarUser and returns null when the table has
		// no rows. It has no name filter, so it returns whichever row the cursor yields first.
		Cursor mCursor = mOBDataManager.qurey("logininfo", null, null,null, null, null, null);
		if(mCursor != null){
			if(mCursor.moveToFirst()){
				userItem = new OBBarUser();
				userItem.userName = mCursor.getString(mCursor.getColumnIndex("u_name"));
				userItem.password = mCursor.getString(mCursor.getColumnIndex("u_pwd"));
				userItem.userId = mCursor.getString(mCursor.getColumnIndex("u_id"));
				userItem.userBaseID = mCursor.getString(mCursor.getColumnIndex("u_base_id"));
				userItem.userRoleType = mCursor.getString(mCursor.getColumnIndex("u_role"));
				userItem.faceUrl = mCursor.getString(mCursor.getColumnIndex("u_icon"));
				userItem.nickname = mCursor.getString(mCursor.getColumnIndex("u_nick"));
				userItem.token = mCursor.getString(mCursor.getColumnIndex("u_token"));
				OBUserProfessionItem itemProfession = new OBUserProfessionItem();
				itemProfession.jProfessionName = mCursor.getString(mCursor.getColumnIndex("u_professionName"));
				itemProfession.jProfessionStatus = mCursor.getString(mCursor.getColumnIndex("u_professionState"));
				itemProfession.jStudentCode = mCursor.getString(mCursor.getColumnIndex("u_studentcode"));
				// The profession is attached only when a student code was stored, which
				// insertObUserItem does only for the student role. For other roles the user keeps
				// no profession.
				if(itemProfession.jStudentCode != null){
					userItem.setProfession(itemProfession);
				}
				
			}
			mCursor.close();
		}
		return userItem;
	}
	
	/*************************************************
	 * method: deleteObUserInfo() 删除用户保存帐号信息
	 */
	public void deleteObUserInfo(){
		mOBDataManager.delete("logininfo", "", null);
	}
	
	
	/*************************************************
	 * method: insertObUserItem(OBBarUser item,boolean isSaved) 数据库中添加帐号信息
	 */
	public void insertObUserItem(OBBarUser userItem,boolean isSaved){
		// Inserts a new row without checking for an existing one; isUserInfoExist is the separate
		// check against u_name.
		ContentValues contentVaules = new ContentValues();
		contentVaules.put("u_name", userItem.userName);
		contentVaules.put("u_pwd", userItem.password);
		contentVaules.put("u_id",userItem.userId);
		contentVaules.put("u_role", userItem.userRoleType);
		contentVaules.put("u_base_id", userItem.userBaseID);
		contentVaules.put("u_icon",userItem.faceUrl);
		contentVaules.put("u_nick",userItem.nickname);
		contentVaules.put("u_token", userItem.token);
		// Profession columns are written only for the role text "student" with a non-null
		// profession. For every other role those columns are left out of the insert.
		if("student".equals(userItem.userRoleType)){
			if(userItem.getmProfession() != null){
				contentVaules.put("u_studentcode", userItem.getmProfession().jStudentCode);
				contentVaules.put("u_professionName", userItem.getmProfession().jProfessionName);
				contentVaules.put("u_professionState", userItem.getmProfession().jProfessionStatus);
			}
			
		}
		// The saved flag is stored as the text "1" or "0", which isCheckSaveAccout later reads
		// back into mIsSaveInfo as a string.
		contentVaules.put("u_issaved", isSaved ? "1" : "0");
		mOBDataManager.insert("logininfo", null, contentVaules);
	}
	
	/*************************************************
	 * method: updateObUserItem(OBBarUser item,boolean isSaved) 更新帐号的保存状态
	 */
	public void updateObUserItem(OBBarUser userItem,boolean isSaved){
		// Changes only u_issaved, on every logininfo row whose u_name equals the user's name. All
		// other columns keep their values.
		String strWhere = this.getQueryString("u_name", userItem.userName);
		ContentValues contentValues = new ContentValues();
		contentValues.put("u_issaved", isSaved ? "1" : "0");
		mOBDataManager.update("logininfo", contentValues, strWhere, null);
	}
	
	/**
	 * Replaces only u_token on rows matching the given user name. The result of the update is not
	 * returned.
	 */
	public void updateUserToken(String  token,String userName){
		String strWhere = this.getQueryString("u_name", userName);
		ContentValues contentValues = new ContentValues();
		contentValues.put("u_token",token);
		mOBDataManager.update("logininfo", contentValues, strWhere, null);
	}
	
	/*************************************************
	 * method: queryDownloadByUserid(int second_status,String user_id) 查询userId对应的文件
	 */
	public List<OBDownloadFile> queryDownloadByUserid(int second_status,String user_id) {
		// Collects every DownloadManager row of the user with the given second status, in the
		// order the manager returns them, since no sort is given. It returns an empty list, not
		// null, when nothing matches.
		List<OBDownloadFile> listRecord = new ArrayList<OBDownloadFile>();
		Cursor oCursor = queryDownloadByStatus(second_status,user_id);
		if (oCursor != null) {
			if (oCursor.moveToFirst()) {
				do {
					listRecord.add(putDownloadDBData(oCursor));
				} while (oCursor.moveToNext());
			}
			oCursor.close();
		}
		return listRecord;
	}
	
	//按upload_date降序排列
	public List<OBDownloadFile> querySuccessByUserid(int second_status,String user_id) {
		// Same filter as queryDownloadByUserid, but ordered by upload_date descending, so the
		// newest timestamps come first.
		List<OBDownloadFile> listRecord = new ArrayList<OBDownloadFile>();
		String strWhere = this.getArrayString(this.getQueryInt("file_second_status", second_status),
				this.currentUserIdWhere(user_id));
		String sortOrder = "upload_date DESC";
		Cursor oCursor = mOBDataManager.qurey("DownloadManager",
				null, strWhere, null, null, null, sortOrder);
		if (oCursor != null) {
			if (oCursor.moveToFirst()) {
				do {
					listRecord.add(putDownloadDBData(oCursor));
				} while (oCursor.moveToNext());
			}
			oCursor.close();
		}
		return listRecord;
	}
	
	/**
	 * Returns the open cursor to the caller, which must close it; queryDownloadByUserid does this
	 * after mapping the rows.
	 */
	private Cursor queryDownloadByStatus(int second_status,String userID) {
		String strWhere = this.getArrayString(this.getQueryInt("file_second_status", second_status),
				this.currentUserIdWhere(userID));
		return mOBDataManager.qurey("DownloadManager",
				null, strWhere, null, null, null, null);
		
	}
	/*************************************************
	 * method: queryDownloadAudioAccount(String user_id) 查询用户下载文件数目
	 */
	public int queryDownloadAudioAccount(String user_id){
		// Counts every download row for the user, whatever its statuses. It returns 0 both for no
		// rows and for a null cursor.
		String strWhere = this.currentUserIdWhere(user_id);
		Cursor cursor = mOBDataManager.qurey("DownloadManager",
				null, strWhere, null, null, null, null);
		int iAccount = 0;
		if(cursor != null){
			iAccount = cursor.getCount();
			cursor.close();
		}
		return iAccount;
	}
	
	/*************************************************
	 * method : queryFirstAndSecondNum() select * from DownloadManager where file_status and file_second_status and user_id
	 */

	public int queryFirstAndSecondNum(int first_status, int second_status,String user_id) {
		// Counts the rows matching both status columns and the user. For example, first 2 and
		// second 1 for user 7 builds file_status=2 and file_second_status=1 and user_id='7'.
		String strWhere = this.getArrayString(this.getQueryInt(
				"file_status", first_status), this.getQueryInt(
						"file_second_status", second_status),this.currentUserIdWhere(user_id));
		Cursor cursor = mOBDataManager.qurey(
				"DownloadManager", null, strWhere, null,
				null, null, null);
		int iTotalNum = 0;
		if (cursor != null) {
			iTotalNum = cursor.getCount();
			cursor.close();
		}
		return iTotalNum;
	}
	
	/*************************************************
	 * method: queryFirstAndSecondItem select * from DownloadManager where file_status and file_second_status
	 */

	public List<OBDownloadFile> queryFirstAndSecondItem(int first_status,
			int second_status,String user_id) {
		// Same three-part filter as queryFirstAndSecondNum, returning full rows oldest upload_date
		// first.
		List<OBDownloadFile> OBDownloadFile = new ArrayList<OBDownloadFile>();
		String strWhere = this.getArrayString(this.getQueryInt(
				"file_status", first_status), this.getQueryInt(
						"file_second_status", second_status),this.currentUserIdWhere(user_id));
		String sortOrder = "upload_date ASC";
		Cursor oCursor = mOBDataManager.qurey(
				"DownloadManager", null, strWhere, null,
				null, null, sortOrder);
		if (oCursor != null) {
			if (oCursor.moveToFirst()) {
				do {
					OBDownloadFile
							.add(putDownloadDBData(oCursor));
				} while (oCursor.moveToNext());
			}
			oCursor.close();
		}
		return OBDownloadFile;
	}
	/*************************************************
	 * method: queryDownloadByFileUrl(String fileUrl,String user_id,String studentCode) 查询用户下载任务的某一个文件
	 */

	public OBDownloadFile queryDownloadByFileUrl(String fileUrl,String user_id,String studentCode) {
		// Returns null when nothing matches. With several matches, only the first row is mapped.
		OBDownloadFile OBDownloadFile = null;
		String strWhere = this.getArrayString(this.getQueryString(
				"file_url", fileUrl),this.currentUserIdWhere(user_id), this.getQueryString(
						"student_code", studentCode));
		Cursor oCursor = mOBDataManager.qurey(
				"DownloadManager", null, strWhere, null,
				null, null, null);
		if (oCursor != null) {
			if (oCursor.moveToFirst()) {
				OBDownloadFile = putDownloadDBData(oCursor);
			}
			oCursor.close();
		}
		return OBDownloadFile;
	}

	public OBDownloadFile queryDownloadByFileUrl(String fileUrl,String user_id,String studentCode,String fileId) {
		// Unlike the three-argument overload, this starts from a new empty OBDownloadFile. A miss
		// therefore returns that blank object rather than null, and callers cannot test for null
		// to detect it.
		OBDownloadFile OBDownloadFile
		= new OBDownloadFile();
		String strWhere = this.getArrayString(this.getQueryString(
				"file_url", fileUrl),this.currentUserIdWhere(user_id), this.getQueryString(
						"student_code", studentCode), this.getQueryString(
								"file_id", fileId));
		Cursor oCursor = mOBDataManager.qurey(
				"DownloadManager", null, strWhere, null,
				null, null, null);
		if (oCursor != null) {
			if (oCursor.moveToFirst()) {
				OBDownloadFile = putDownloadDBData(oCursor);
			}
			oCursor.close();
		}
		return OBDownloadFile;
	}

	public OBDownloadFile queryDownloadDocFileUrl(String fileUrl,String user_id,String studentCode,String fileId,String fileName) {
		// Adds file_name to the four-part key. As in the overload above, a miss yields a blank
		// object rather than null.
		OBDownloadFile OBDownloadFile
		= new OBDownloadFile();
		String strWhere = this.getArrayString(this.getQueryString(
				"file_url", fileUrl),this.currentUserIdWhere(user_id), this.getQueryString(
						"student_code", studentCode), this.getQueryString(
								"file_id", fileId),this.getQueryString(
										"file_name", fileName));
		Cursor oCursor = mOBDataManager.qurey(
				"DownloadManager", null, strWhere, null,
				null, null, null);
		if (oCursor != null) {
			if (oCursor.moveToFirst()) {
				OBDownloadFile = putDownloadDBData(oCursor);
			}
			oCursor.close();
		}
		return OBDownloadFile;
	}

	public OBDownloadFile queryDownloadByCoursewareID(String fileID,String user_id) {
		// Looks up by file_id and user only, ignoring URL and student code. A miss returns the
		// blank object created here.
		OBDownloadFile fileItem = new OBDownloadFile();
		String strWhere = this.getArrayString(this.getQueryString("file_id", fileID), this.currentUserIdWhere(user_id));
		Cursor oCursor = mOBDataManager.qurey(
				"DownloadManager", null, strWhere, null,
				null, null, null);
		if (oCursor != null) {
			if (oCursor.moveToFirst()) {
				fileItem = putDownloadDBData(oCursor);
			}
			oCursor.close();
		}
		return fileItem;
	}
	
	/*************************************************
	 * method: queryDownloadByPos(...) 查询下载文件的当前位置
	 * @fileUrl 文件URL地址路径
	 * @user_id 用户ID
	 * @studentCode 课程集合
	 * @return 文件已下载到的位置
	 */
	public int queryDownloadByPos(String fileUrl,String user_id,String studentCode,String fileId) {
		// Returns 0 when no row matches. That is the same value as a download stored at position
		// 0, so a caller cannot tell the two apart from the result.
		int ipos = 0;
		String strWhere = this.getArrayString(this.getQueryString(
				"file_url", fileUrl),this.currentUserIdWhere(user_id), this.getQueryString(
						"student_code", studentCode),this.getQueryString(
								"file_id", fileId));
		Cursor oCursor = mOBDataManager.qurey(
				"DownloadManager", null, strWhere, null,
				null, null, null);
		if (oCursor != null) {
			if (oCursor.moveToFirst()) {
				ipos = oCursor.getInt(oCursor
						.getColumnIndex("file_start_pos"));
			}
			oCursor.close();
		}
		return ipos;
	}
	/*************************************************
	 * method: queryDownloadByFileUrluserId(String fileUrl,String user_id,String studentCode,String fileId)
	 * 查询文件对应的记录ID
	 * @Param fileUrl 地址
	 */
	
	public int queryDownloadByFileUrluserId(String fileUrl,String user_id,String studentCode,String fileId) {
		// Returns the row's _id, or 0 when nothing matches or the cursor is null.
		int recordId = 0;
		String strWhere = this.getArrayString(this.getQueryString(
				"file_url", fileUrl),this.currentUserIdWhere(user_id), this.getQueryString(
						"student_code", studentCode),this.getQueryString(
								"file_id", fileId));
		Cursor oCursor = mOBDataManager.qurey(
				"DownloadManager", null, strWhere, null,
				null, null, null);
		if (oCursor != null) {
			if (oCursor.moveToFirst()) {
				recordId = oCursor.getInt(oCursor
						.getColumnIndex("_id"));
			}
			oCursor.close();
		}
		return recordId;
	}
	/*************************************************
	 * method: querySecondStatusNum(int second_status,String user_id) 查询指定状态下的列表数目
	 * @param second_status 状态
	 * @param user_id 
	 */
	public int querySecondStatusNum(int second_status,String user_id) {
		// Returns the number of rows with that second status for the user; it is the count form of
		// querySecondStatusList.
		int count = 0;
		String strWhere = this.getArrayString(this.getQueryInt("file_second_status", second_status),this.currentUserIdWhere(user_id));
		Cursor cursor = mOBDataManager.qurey(
				"DownloadManager", null, strWhere, null,
				null, null, null);
		if (cursor != null) {
			count = cursor.getCount();
			cursor.close();
		}

		return count;
	}
	
	/*************************************************
	 * method: querySecondStatusList(int second_status,String user_id) 查询指定状态下的列表
	 * @param second_status 状态
	 * @param user_id 
	 */

	public List<OBDownloadFile> querySecondStatusList(int second_status,String user_id) {
		// Returns the same rows as queryDownloadByUserid, through its own query rather than the
		// shared private helper.
		List<OBDownloadFile> listItem = new ArrayList<OBDownloadFile>();
		String strWhere = this.getArrayString(this.getQueryInt("file_second_status", second_status),this.currentUserIdWhere(user_id));
		Cursor cursor = mOBDataManager.qurey(
				"DownloadManager", null, strWhere, null,
				null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					listItem.add(putDownloadDBData(cursor));
				} while (cursor.moveToNext());
			}
			cursor.close();
		}

		return listItem;
	}


	/*************************************************
	 * method: putDownloadDBData(Cursor cursor) 把游标当前行转换为下载文件对象
	 */
	public OBDownloadFile putDownloadDBData(Cursor cursor) {
		// Maps the cursor's current row, so the caller must already have positioned it, for
		// example with moveToFirst. Every column is looked up by name. This list must stay in step
		// with pushOBDownloadFileData, which writes the same columns.
		OBDownloadFile fileItem = new OBDownloadFile();
		int ID = cursor.getInt(cursor.getColumnIndex("_id"));
		String strCourceID = cursor.getString(cursor.getColumnIndex("courser_id"));
		String strCourceType = cursor.getString(cursor.getColumnIndex("courser_type"));
		String strCourceName = cursor.getString(cursor.getColumnIndex("course_name"));
		String strUserID =  cursor.getString(cursor.getColumnIndex("user_id"));
		String strStudentCode = cursor.getString(cursor.getColumnIndex("student_code"));
		String strFileID = cursor.getString(cursor.getColumnIndex("file_id"));
		String strUrl = cursor.getString(cursor
				.getColumnIndex("file_url"));
		String strName = cursor.getString(cursor
				.getColumnIndex("file_name"));
		int iType = cursor.getInt(cursor.getColumnIndex("file_type"));
		int iSize = cursor.getInt(cursor
				.getColumnIndex("file_size"));
		int ipos = cursor.getInt(cursor
				.getColumnIndex("file_start_pos"));
		
		int iEndPos = cursor.getInt(cursor
				.getColumnIndex("file_end_pos"));

		int iStatus = cursor.getInt(cursor
				.getColumnIndex("file_status"));
		// 二级状态
		int iSecondStatus = cursor.getInt(cursor
				.getColumnIndex("file_second_status"));

		// upload_date is read as a long, while sizes, positions and progress values are read as
		// int.
		long timeStamp = cursor.getLong(cursor
				.getColumnIndex("upload_date"));

		int iProgress = cursor.getInt(cursor
				.getColumnIndex("progress_par"));

		int iRemain_size = cursor.getInt(cursor
				.getColumnIndex("remain_size"));

		int iRemain_time = cursor.getInt(cursor
				.getColumnIndex("remain_time"));
		
		int iRemain_rate = cursor.getInt(cursor
				.getColumnIndex("remain_rate"));
		
		int iDataSize = cursor.getInt(cursor
				.getColumnIndex("data_size"));

		// The integer _id is stored on the object as text.
		fileItem.setId(Integer.toString(ID));
		fileItem.userId = strUserID;
		fileItem.courseId = strCourceID;
		fileItem.courseType = strCourceType;
		fileItem.courseName = strCourceName;
		fileItem.studentCode = strStudentCode;
		fileItem.fileId = strFileID;
		fileItem.fileUrl = strUrl;
		fileItem.fileName = strName;
		fileItem.fileType = iType;
		fileItem.fileSize = iSize;
		fileItem.fileStartPos = ipos;
		fileItem.fileEndPos = iEndPos;
		fileItem.fileStatus = iStatus;
		fileItem.fileSecondStatus = iSecondStatus;
		fileItem.uploadData = timeStamp;
		fileItem.PrgogressRate = iProgress;
		fileItem.RemainSize = iRemain_size;
		fileItem.RemainTime = iRemain_time;
		fileItem.RemainRate = iRemain_rate;
		fileItem.DataSize = iDataSize;
		return fileItem;
	}
	
	public boolean isExitsOBDownloadFile(String downloadUrl, String userId,
			String studentCode, String fileID) {
		// Returns true when at least one row matches the four-part key of URL, user, student code
		// and file_id.
		String strWhere = this.getArrayString(this.getQueryString("file_url", downloadUrl),
				this.currentUserIdWhere(userId), this.getQueryString("student_code", studentCode),
				this.getQueryString("file_id", fileID));
		Cursor oCursor = mOBDataManager.qurey(
				"DownloadManager", null, strWhere, null,
				null, null, null);
		if (oCursor != null && oCursor.moveToFirst()) {
			oCursor.close();
			return true;
		} else {
			oCursor.close();
			return false;
		}

	}
	
	/**
	 * Same test as isExitsOBDownloadFile, with file_name added to the key.
	 */
	public boolean isExitsDocDownloadFile(String downloadUrl, String userId,
			String studentCode, String fileID,String fileName) {
		String strWhere = this.getArrayString(this.getQueryString("file_url", downloadUrl),
				this.currentUserIdWhere(userId), this.getQueryString("student_code", studentCode),
				this.getQueryString("file_id", fileID),this.getQueryString(
						"file_name", fileName));
		Cursor oCursor = mOBDataManager.qurey(
				"DownloadManager", null, strWhere, null,
				null, null, null);
		if (oCursor != null && oCursor.moveToFirst()) {
			oCursor.close();
			return true;
		} else {
			oCursor.close();
			return false;
		}

	}

	// 更新文件大小及剩余大小
	public synchronized int updateFileSize(int size,int remainsize, 
			String downloadUrl, String userId,
			String studentCode, String fileID) {
		// Writes the total size and the remaining size for the row matching the four-part key.
		// Like the other download updates, it returns the int from mOBDataManager.update.
		String strWhere = this.getArrayString(this.getQueryString("file_url", downloadUrl),
				this.currentUserIdWhere(userId), this.getQueryString("student_code", studentCode),
				this.getQueryString("file_id", fileID));
		ContentValues cValues = new ContentValues();
		cValues.put("file_size", size);
		cValues.put("remain_size", remainsize);
		return mOBDataManager.update("DownloadManager",
				cValues, strWhere, null);
	}
	
	/*************************************************
	 * method: updateFileCurrentPos(int size,int status,String downloadUrl,String userId,String studentCode,String fileID)
	 * 更新文件位置及下载状态
	 * Param: int size 文件位置
	 * 		  String downloadUrl 下载地址
	 */

	public synchronized int updateFileCurrentPos(int size,int status, 
			String downloadUrl, String userId,
			String studentCode, String fileID) {
		// Writes the current position and file_status together, so a progress save and a status
		// change land in one update.
		String strWhere = this.getArrayString(this.getQueryString("file_url", downloadUrl),
				this.currentUserIdWhere(userId), this.getQueryString("student_code", studentCode),
				this.getQueryString("file_id", fileID));
		ContentValues cValues = new ContentValues();
		cValues.put("file_start_pos", size);
		cValues.put("file_status", status);
		return mOBDataManager.update("DownloadManager",
				cValues, strWhere, null);
	}
	
	
	/*************************************************
	 * method: updateFileCurrentPosUsual(...)
	 * 更新文件位置、剩余大小、进度、速率及剩余时间
	 * Param: int size 文件位置
	 * 		  String downloadUrl 下载地址
	 */

	public synchronized int updateFileCurrentPosUsual(int size,int remainsize,
			int progress,int remainrate,int remainTime,
			String downloadUrl, String userId,
			String studentCode, String fileID) {
		// Writes position, remaining size, progress, rate and remaining time in one update.
		// file_status is left as it is.
		String strWhere = this.getArrayString(this.getQueryString("file_url", downloadUrl),
				this.currentUserIdWhere(userId), this.getQueryString("student_code", studentCode),
				this.getQueryString("file_id", fileID));
		ContentValues cValues = new ContentValues();
		cValues.put("file_start_pos", size);
		cValues.put("remain_size", remainsize);
		cValues.put("progress_par", progress);
		cValues.put("remain_rate", remainrate);
		cValues.put("remain_time",remainTime);
		return mOBDataManager.update("DownloadManager",
				cValues, strWhere, null);
	}
	
	
	
	/*************************************************
	 * method: updateSaveFileProgress(long startPos,long fileSize,long remainSize,long progress,
	 * long remainRate,long remainTime, String downloadUrl, String userId,
	 * String studentCode) 更新下载过程中的实时信息
	 * @param startPos 文件当前下载的位置
	 * @param fileSize 文件的总大小
	 * @param remainSize 文件的剩余大小
	 * @param progress 当前文件的下载进度
	 * @param remainRate 当前的下载速率
	 * @param remainTime 文件的剩余下载时间
	 * @param downloadUrl 文件对应的URL
	 * @param userId 用户Id
	 * @param studentCode 课程集合
	 */
	public synchronized int updateSaveFileProgress(long startPos,
			long fileSize,long remainSize,
			long progress,long remainRate,long remainTime, String downloadUrl,
			String userId, String studentCode) {
		// This overload has no file_id in its key, so it updates every row sharing the URL, user
		// and student code. It also writes file_size, which the int overload does not.
		String strWhere = this.getArrayString(this
				.getQueryString("file_url", downloadUrl), this
				.currentUserIdWhere(userId), this.getQueryString(
				"student_code", studentCode));
		ContentValues cValues = new ContentValues();
		cValues.put("file_start_pos",startPos);
		cValues.put("file_size", fileSize);
		cValues.put("remain_size", remainSize);
		cValues.put("progress_par", progress);
		cValues.put("remain_rate", remainRate);
		cValues.put("remain_time", remainTime);
		return mOBDataManager.update("DownloadManager",
				cValues, strWhere, null);
	}
	
	
	
	/*************************************************
	 * method: updateSaveFileProgress(int fileStartpos,int fileStatus, int remainSize,int progress,
	 * int remainRate,int remainTime, String downloadUrl, String userId,
	 * String studentCode,String fileID) 更新下载过程中的实时信息
	 * @param fileStartpos 文件当前下载的位置 
	 * @param fileStatus 下载状态
	 * @param remainSize 文件的剩余大小
	 * @param progress 当前文件的下载进度
	 * @param remainRate 当前的下载速率
	 * @param remainTime 文件的剩余下载时间
	 * @param downloadUrl 文件对应的URL
	 * @param userId 用户Id
	 * @param studentCode 课程集合
	 */
	public synchronized int updateSaveFileProgress(int fileStartpos,int fileStatus,
			int remainSize,int progress,int remainRate,int remainTime, 
			String downloadUrl, String userId,
			String studentCode,String fileID) {
		// Keyed on all four parts, including file_id. It writes status with the progress figures
		// but leaves file_size unchanged.
		String strWhere = this.getArrayString(this
				.getQueryString("file_url", downloadUrl), this
				.currentUserIdWhere(userId), this.getQueryString(
				"student_code", studentCode), this.getQueryString(
						"file_id", fileID));
		ContentValues cValues = new ContentValues();
		cValues.put("file_start_pos",fileStartpos);
		cValues.put("file_status",fileStatus);
		cValues.put("remain_size", remainSize);
		cValues.put("progress_par", progress);
		cValues.put("remain_rate", remainRate);
		cValues.put("remain_time", remainTime);
		return mOBDataManager.update("DownloadManager",
				cValues, strWhere, null);
	}

	/*************************************************
	 * method: updateFileFinish(int fileStatus,
			int fileSecondStatus, String downloadUrl, String userId,
			String studentCode)
	 * 下载文件完成所作的操作 
	 */
	public synchronized int updateFileFinish(int fileStatus,
			int fileSecondStatus, String downloadUrl, String userId,
			String studentCode) {
		// Without file_id in the key, this sets both statuses on every row sharing the URL, user
		// and student code.
		String strWhere = this.getArrayString(this.getQueryString("file_url", downloadUrl),
				this.currentUserIdWhere(userId), this.getQueryString("student_code", studentCode));
		ContentValues cValues = new ContentValues();
		cValues.put("file_status", fileStatus);
		cValues.put("file_second_status", fileSecondStatus);
		return mOBDataManager.update("DownloadManager",
				cValues, strWhere, null);
	}
	
	/*************************************************
	 * method: updateFileFinish(int fileStartpos,int fileStatus,
			int fileSecondStatus, String downloadUrl, String userId,
			String studentCode,String fileID)
	 * 下载文件完成所作的操作 
	 */
	public synchronized int updateFileFinish(int fileStartpos,int fileStatus,
			int fileSecondStatus, String downloadUrl, String userId,
			String studentCode,String fileID) {
		// Four-part key; also stores the final start position alongside the two statuses.
		String strWhere = this.getArrayString(this.getQueryString("file_url", downloadUrl),
				this.currentUserIdWhere(userId), this.getQueryString("student_code", studentCode),
				this.getQueryString("file_id", fileID));
		ContentValues cValues = new ContentValues();
		cValues.put("file_start_pos", fileStartpos);
		cValues.put("file_status", fileStatus);
		cValues.put("file_second_status", fileSecondStatus);
		return mOBDataManager.update("DownloadManager",
				cValues, strWhere, null);
	}

	/*************************************************
	 * method: updateFileWait(int currnet_status, int fileSecondStatus, long uploadTime, String
	 *         downloadUrl, String userId, String studentCode, String fileID) 添加任务到下载队列中等待
	 */
	public synchronized int updateFileWait(int currnet_status,
			int fileSecondStatus, long uploadTime, String downloadUrl,
			String userId, String studentCode, String fileID) {
		// Writes status, second status and upload_date. A new upload_date changes the row's place
		// in the upload_date orderings of querySuccessByUserid and queryFirstAndSecondItem.
		String strWhere = this.getArrayString(this.getQueryString("file_url", downloadUrl),
				this.currentUserIdWhere(userId), this.getQueryString("student_code", studentCode),
				this.getQueryString("file_id", fileID));
		ContentValues cValues = new ContentValues();
		cValues.put("file_status", currnet_status);
		cValues.put("upload_date", uploadTime);
		cValues.put("file_second_status", fileSecondStatus);
		return mOBDataManager.update("DownloadManager",
				cValues, strWhere, null);
	}
	
	/**
	 * Bulk transition for one user. Every row that has old_status and the given second status gets
	 * current_status. For example, old 1, second 0 and current 3 moves all of that user's
	 * status-1, second-0 rows to status 3 in one update.
	 */
	public synchronized int updateFileNewStatus(int current_status,int old_status,int currnet_second_status,String user_id){
		String strWhere = this.getArrayString(this.getQueryInt("file_status", old_status),
				this.getQueryInt("file_second_status", currnet_second_status),
				this.currentUserIdWhere(user_id));
		ContentValues values = new ContentValues();
		values.put("file_status", current_status);
		return mOBDataManager.update("DownloadManager", values, strWhere, null);
	}
	
	/**
	 * Like updateFileWait, but stores the start position instead of the second status.
	 */
	public synchronized int updateFileWaitThread(int currnet_status,
			int fileStartpos, long uploadTime, String downloadUrl,
			String userId, String studentCode, String fileID) {
		String strWhere = this.getArrayString(this.getQueryString("file_url", downloadUrl),
				this.currentUserIdWhere(userId), this.getQueryString("student_code", studentCode),
				this.getQueryString("file_id", fileID));
		ContentValues cValues = new ContentValues();
		cValues.put("file_status", currnet_status);
		cValues.put("upload_date", uploadTime);
		cValues.put("file_start_pos", fileStartpos);
		return mOBDataManager.update("DownloadManager",
				cValues, strWhere, null);
	}
	

	/**
	 * method: updateFileStatus(int currnet_status, long uploadTime, String downloadUrl, String
	 * userId, String studentCode, String fileID) 更新文件状态及时间
	 */
	public synchronized int updateFileStatus(int currnet_status,
			long uploadTime, String downloadUrl, String userId,
			String studentCode, String fileID) {
		// Writes status and upload_date for the row matching the four-part key.
		String strWhere = this.getArrayString(this.getQueryString("file_url", downloadUrl),
				this.currentUserIdWhere(userId), this.getQueryString("student_code", studentCode),
				this.getQueryString("file_id", fileID));
		ContentValues cValues = new ContentValues();
		cValues.put("file_status", currnet_status);
		cValues.put("upload_date", uploadTime);
		return mOBDataManager.update("DownloadManager",
				cValues, strWhere, null);
	}
	
	
	/*************************************************
	 * method: updateFileDocStatus(...) 按文件名更新文件状态及时间
	 */
	public synchronized int updateFileDocStatus(int currnet_status,
			long uploadTime, String downloadUrl, String userId,
			String studentCode, String fileID, String fileName) {
		
		// Adds file_name to the key, so only the row with that exact name is changed.
		String strWhere = this.getArrayString(this.getQueryString("file_url", downloadUrl),
				this.currentUserIdWhere(userId), this.getQueryString("student_code", studentCode),
				this.getQueryString("file_id", fileID),this.getQueryString("file_name", fileName));
		ContentValues cValues = new ContentValues();
		cValues.put("file_status", currnet_status);
		cValues.put("upload_date", uploadTime);
		
		return mOBDataManager.update("DownloadManager",
				cValues, strWhere, null);
	}
	
	/*************************************************
	 * method: updateFileStatus(...) 不按文件ID更新文件状态及时间
	 */
	public synchronized int updateFileStatus(int currnet_status,
			long uploadTime, String downloadUrl, String userId,
			String studentCode) {
		
		// Without file_id, this changes status and upload_date on every row sharing the URL, user
		// and student code.
		String strWhere = this.getArrayString(this.getQueryString("file_url", downloadUrl),
				this.currentUserIdWhere(userId), this.getQueryString("student_code", studentCode));
		ContentValues cValues = new ContentValues();
		cValues.put("file_status", currnet_status);
		cValues.put("upload_date", uploadTime);
		return mOBDataManager.update("DownloadManager",
				cValues, strWhere, null);
	}
	
	
	/*************************************************
	 * method: updateDocFileStatus(...) 按文件名更新文件状态及时间
	 * @param currnet_status
	 * @param uploadTime
	 * @param downloadUrl
	 * @param userId
	 * @param studentCode
	 * @param fileID
	 * @param fileName
	 * @return 更新的行数
	 */
	public synchronized int updateDocFileStatus(int currnet_status,
			long uploadTime, String downloadUrl, String userId,
			String studentCode, String fileID,String fileName) {
		
		// Builds the same condition and values as updateFileDocStatus.
		String strWhere = this.getArrayString(this.getQueryString("file_url", downloadUrl),
				this.currentUserIdWhere(userId), this.getQueryString("student_code", studentCode),
				this.getQueryString("file_id", fileID),this.getQueryString("file_name", fileName));
		ContentValues cValues = new ContentValues();
		cValues.put("file_status", currnet_status);
		cValues.put("upload_date", uploadTime);
		return mOBDataManager.update("DownloadManager",
				cValues, strWhere, null);
	}

	/**
	 * Returns the value from mOBDataManager.insert for the new DownloadManager row.
	 */
	public synchronized long addOBDownloadFile(OBDownloadFile fileItem) {
		ContentValues values = pushOBDownloadFileData(fileItem);
		long uid = mOBDataManager.insert("DownloadManager",
				null, values);
		return uid;
	}

	/**
	 * Copies every persisted field except _id, which the insert leaves for the table to assign.
	 * The column names must match those read back in putDownloadDBData.
	 */
	public ContentValues pushOBDownloadFileData(OBDownloadFile fileItem) {
		ContentValues values = new ContentValues();
		values.put("user_id", fileItem.userId);
		values.put("courser_id", fileItem.courseId);
		values.put("courser_type", fileItem.courseType);
		values.put("course_name", fileItem.courseName);
		values.put("student_code", fileItem.studentCode);
		values.put("file_id", fileItem.fileId);
		values.put("file_url", fileItem.fileUrl);
		values.put("file_size", fileItem.fileSize);
		values.put("file_name", fileItem.fileName);
		values.put("file_type", fileItem.fileType);
		values.put("file_start_pos", fileItem.fileStartPos);
		values.put("file_end_pos", fileItem.fileEndPos);
		values.put("file_status", fileItem.fileStatus);
		values.put("file_second_status", fileItem.fileSecondStatus);
		values.put("upload_date", fileItem.uploadData);
		values.put("progress_par", fileItem.PrgogressRate);
		values.put("remain_size", fileItem.RemainSize);
		values.put("remain_time",fileItem.RemainTime);
		values.put("remain_rate", fileItem.RemainRate);
		values.put("data_size", fileItem.DataSize);
		return values;
	}

	/**
	 * Synchronized like the download updates, so it cannot interleave with them.
	 */
	public synchronized void deleteAllOBDownloadFile() {
		mOBDataManager.delete("DownloadManager", "", null);
	}

	public synchronized int deleteDownloadByUrl(String downloadUrl,
			String userId, String studentCode, String fileID) {
		// Deletes by the same four-part key that the updates use and returns the manager's delete
		// result.
		String where = this.getArrayString(this.getQueryString("file_url", downloadUrl),
				this.currentUserIdWhere(userId), this.getQueryString("student_code", studentCode),
				this.getQueryString("file_id", fileID));
		return mOBDataManager.delete("DownloadManager", where ,null);
	}

	/**
	 * Only wraps getQueryString for user_id. For example, user 42 gives user_id='42', so the id is
	 * always compared as quoted text.
	 */
	public String currentUserIdWhere(String user_Id) {
		StringBuffer sb = new StringBuffer("");
		return sb.append(this.getQueryString("user_id", user_Id)).toString();
	}
	
	/********************************************************************************************
	 * SpicificCourse 表操作
	 * 
	 *********************************************************************************************/
	
	public synchronized long insertCountScore(CountScore item){
		// Inserts one counter row and returns the value from mOBDataManager.insert.
		long unId ;
		ContentValues valueItem = new ContentValues();
		valueItem.put("u_id",item.UserId);
		valueItem.put("s_code", item.StudentCode);
		valueItem.put("c_id", item.CourseCode);
		valueItem.put("i_count",item.TotalCount);
		valueItem.put("t_type",item.CountType);
		valueItem.put("s_time", item.StartTime);
		valueItem.put("l_time", item.lockScreenTime);
		valueItem.put("n_click", item.nearClick);
		valueItem.put("v_id", item.VideoId);
		unId = mOBDataManager.insert("SpicificCourse", null, valueItem);
		return unId;
	}
	
	public CountScore queryDesirableItem(String user_id,String student_code,
			String course_code,int count_type,String video_id){
		CountScore desItem = null;
		String strWhere = "";
		// Type 1 counters are keyed by user, student code, course and type only. Type 2 counters
		// also include v_id. For any other type, no condition is built here.
		if(count_type == 1){
			strWhere = this.getArrayString(this.getQueryString("u_id",user_id),
					this.getQueryString("s_code", student_code),
					this.getQueryString("c_id", course_code),
					this.getQueryInt("t_type", count_type));
		} else if(count_type == 2){
			strWhere = this.getArrayString(this.getQueryString("u_id",user_id),
					this.getQueryString("s_code", student_code),
					this.getQueryString("c_id", course_code),
					this.getQueryInt("t_type", count_type),
					this.getQueryString("v_id", video_id));
					
		}
		
		// Only the first matching row is mapped; null is returned when none matches or the cursor
		// is null.
		Cursor mCursor = mOBDataManager.qurey("SpicificCourse",
				null, strWhere, null, null, null, null);
		if(mCursor!=null){
			if(mCursor.moveToFirst()){
				desItem = new CountScore();
				desItem.UserId = mCursor.getString(mCursor.getColumnIndex("u_id"));
				desItem.StudentCode = mCursor.getString(mCursor.getColumnIndex("s_code"));
				desItem.CourseCode = mCursor.getString(mCursor.getColumnIndex("c_id"));
				desItem.TotalCount = mCursor.getInt(mCursor.getColumnIndex("i_count"));
				desItem.CountType = mCursor.getInt(mCursor.getColumnIndex("t_type"));
				desItem.StartTime = mCursor.getLong(mCursor.getColumnIndex("s_time"));
				desItem.lockScreenTime = mCursor.getInt(mCursor.getColumnIndex("l_time"));
				desItem.nearClick = mCursor.getLong(mCursor.getColumnIndex("n_click"));
				desItem.VideoId = mCursor.getString(mCursor.getColumnIndex("v_id"));
			}
			mCursor.close();
		}
		
		return desItem;
		
	}
	
	/**
	 * Uses the same type-dependent key as queryDesirableItem, so the update touches the same row
	 * that method reads.
	 */
	public synchronized int updateCurrentStatus(int incomeCount,long startTime,long nearClick,String user_id,String student_code,
			String course_code,int count_type,String video_id){
		String strWhere = "";
		if(count_type == 1){
			strWhere = this.getArrayString(this.getQueryString("u_id", user_id),
					this.getQueryString("s_code", student_code),
					this.getQueryString("c_id", course_code),
					this.getQueryInt("t_type", count_type));
		} else if(count_type == 2){
			strWhere = this.getArrayString(this.getQueryString("u_id",user_id),
					this.getQueryString("s_code", student_code),
					this.getQueryString("c_id", course_code),
					this.getQueryInt("t_type", count_type),
					this.getQueryString("v_id", video_id));
					
		}
		ContentValues valueItem = new ContentValues();
		// A negative incomeCount means the count is left unchanged. Otherwise it goes to l_time
		// for type 1 and to i_count for type 2.
		if(incomeCount >= 0){
			if(count_type == 1){
				valueItem.put("l_time", incomeCount);
			} else if(count_type == 2){
				valueItem.put("i_count", incomeCount);
			}
		}
		// Zero or negative times are skipped, so the stored times are kept. For example, type 2
		// with count 5, startTime 0 and nearClick 0 writes only i_count=5.
		if(startTime > 0){
			valueItem.put("s_time", startTime);
		}
		if(nearClick > 0){
			valueItem.put("n_click", nearClick);
		}
		return mOBDataManager.update("SpicificCourse", valueItem,strWhere,null);
	}
	
	/**
	 * Synchronized with the other counter writers, so it cannot run while one of them is
	 * mid-update.
	 */
	public synchronized void deleteCounScoreTable(){
		mOBDataManager.delete("SpicificCourse", "", null);
	}
	
	
	
	/********************************************************************************************
	 * 消息表操作
	 * 
	 */
	public synchronized long addNoticeMessage(OBLFriendMessage message){
		// Writes into NoticeMessageRecord. Which columns are filled depends on the message's type
		// and code in pushFriendMessageData, not on this table.
		ContentValues values = pushFriendMessageData(message);
		long nid = mOBDataManager.insert("NoticeMessageRecord",
				null, values);
		return nid;
	}
	
	/**
	 * Writes into MessageRecord; replaceOrInsert calls this when no row has the same session and
	 * code.
	 */
	public synchronized long addFriendMessage(OBLFriendMessage message){
		ContentValues values = pushFriendMessageData(message);
		long nid = mOBDataManager.insert("MessageRecord",
				null, values);
		return nid;
	}
	
	/*************************************************
	 * method : queryMsgHistoryBySessionid(String sessionID)
	 * @return List<OBLFriendMessage>
	 * */

	public List<OBLFriendMessage> queryMsgHistoryBySessionid(String sessionID){
		// Returns all MessageRecord rows of the session in the manager's default order. An empty
		// list, not null, is returned on no match.
		List<OBLFriendMessage> listRecord =
				new ArrayList<OBLFriendMessage>();
		Cursor queryCursor = queryMessageHistory(sessionID);
		if(queryCursor != null){
			if(queryCursor.moveToFirst()){
				do{
					listRecord.add(putMessageData(queryCursor));
				}while(queryCursor.moveToNext());
			}
			queryCursor.close();
		}
		return listRecord;
	}
	
	/**
	 * 查询_id小于firstId的历史消息，按_id降序，最多limit条
	 * @param sessionID
	 * @param firstId
	 * @param limit
	 * @return
	 */
	public List<OBLFriendMessage> queryMsgHistoryBySessionidlimit(String sessionID,int firstId,int limit){
		// Fetches one page going backwards. For example, firstId 100 and limit 20 returns the rows
		// with _id below 100, newest first, at most 20 of them. To fetch the next older page, pass
		// the smallest _id from this page.
		List<OBLFriendMessage> listRecord =
				new ArrayList<OBLFriendMessage>();
		Cursor queryCursor = queryMeCursorHistory(sessionID,firstId,limit);
		if(queryCursor != null){
			if(queryCursor.moveToFirst()){
				do{
					listRecord.add(putMessageData(queryCursor));
				}while(queryCursor.moveToNext());
			}
			queryCursor.close();
		}
		return listRecord;
	}
	
	/*************************************************
	 * method : queryMsgHistoryBySessionidNum(String sessionID,String big_url) 通过sessionID以及url查询数目
	 * @return int
	 * */

	public int queryMsgHistoryBySessionidNum(String sessionID,String big_url){
		int iTotalNum = 0;
		// The sort order has no effect on the result, since only the row count is returned.
		String strWhere = this.getQueryString("session_id",sessionID) + " and "
				+ this.getQueryString("c_iurl", big_url);
		String strOrderBy = "l_time Desc";
		Cursor queryCursor = mOBDataManager.qureyAndSort("MessageRecord", null, strWhere, null, null,
				null, strOrderBy,null);
		if(queryCursor != null){
			iTotalNum = queryCursor.getCount();
			queryCursor.close();
		}
		return iTotalNum;
	}
	
	
	/*****************************************************************
	 * method : queryByID(String ID)
	 * @return OBLFriendMessage
	 * *************************************************************/
	public OBLFriendMessage queryByID(String ID){
		OBLFriendMessage memMsg = null;
		// The _id is compared as a quoted string through getQueryString. Only the first match is
		// mapped, and null is returned on no match.
		String whereArgs = this.getQueryString("_id",ID);
		Cursor mCursor = mOBDataManager.qurey("MessageRecord", null, whereArgs, null,
				null, null, null);
		if(mCursor != null){
			if(mCursor.moveToFirst()){
				memMsg = putMessageData(mCursor);
			}
			mCursor.close();
		}
		return memMsg;
	}
	
	
	/*********************************************************************
	 * method : replaceOrInsert(OBLFriendMessage msg)
	 * 数据库重复替换
	 * @param msg
	 * @return long
	 * ****************************************************************/
	public long replaceOrInsert(OBLFriendMessage msg){
		// The session and message code together act as the key for replacing a message.
		String sessionCodeWhere = this.getQueryString("session_id",msg.getmMsgSessionID())
				+" and "+
				this.getQueryString("c_code", msg.getmMsgCode());
		Cursor mCursor = mOBDataManager.qurey("MessageRecord", null, sessionCodeWhere, null,
				null, null, null);
		int count = mCursor.getCount();
		mCursor.close();
		// No matching row means an insert through addFriendMessage. Otherwise every matching row
		// is overwritten with the full set of values from pushFriendMessageData.
		if(count == 0){
			addFriendMessage(msg);
		}else{
			ContentValues values = pushFriendMessageData(msg);
			mOBDataManager.update("MessageRecord",values,sessionCodeWhere,null);			
		}
		// Returns 0 on both paths, so the result says nothing about whether an insert or an update
		// happened.
		return 0;
	}
	
	public OBLFriendMessage queryspeMessage(String sessionID,String from_where,long mtimeStamp){
		OBLFriendMessage memMsg = null;
		// The timestamp goes in unquoted as a number, while the session and source are quoted
		// strings.
		String whereArgs = this.getQueryString("session_id",sessionID) + " and "
				+ this.getQueryString("c_where", from_where) + " and "
				+ "r_time=" + mtimeStamp;
		Cursor mCursor = mOBDataManager.qurey("MessageRecord", null, whereArgs, null,
				null, null, null);
		if(mCursor != null){
			if(mCursor.moveToFirst()){
				memMsg = putMessageData(mCursor);
			}
			mCursor.close();
		}
		return memMsg;
	}
	
	
	/*************************************************
	 * method : insertBigBySessionidNum(String sessionID, String small_url, String big_url)
	 * @return int
	 * */
	public int insertBigBySessionidNum(String sessionID, String small_url,
			String big_url) {
		// Matches rows by session and the stored small image path, and sets c_iurl on them.
		String strWhere = this.getQueryString(
				"session_id",sessionID)
				+ " and "
				+ this.getQueryString(
						"c_ipath",small_url);
		ContentValues contentValues = new ContentValues();
		contentValues.put("c_iurl",big_url);
		return mOBDataManager.update("MessageRecord",
				contentValues, strWhere, null);
	}
	
	/*************************************************
	 * method : insertMsgHistoryBySessionidNum(String ID,String mphoto)
	 * @return int
	 * */
	
	public int insertMsgHistoryBySessionidNum(String ID,String mphoto){
		// Sets c_ipath on the single row with this _id and returns the manager's update result.
		String strWhere = this.getQueryString(
				"_id", ID);
		ContentValues contentValues = new ContentValues();
		contentValues.put("c_ipath",mphoto);
		return mOBDataManager.update("MessageRecord",
				contentValues, strWhere, null);
	}
	
	/**
	 * Changes only send_status, on the row with this _id.
	 */
	public int updateSpecityItem(String ID,int status){
		String strWhere = this.getQueryString("_id",ID);
		ContentValues contentValues = new ContentValues();
		contentValues.put("send_status",status);
		return mOBDataManager.update("MessageRecord", contentValues, strWhere, null);
	}
	
	public int updateSpecityItemCode(String sessionID,String oldCode,
			String oldWhere,String newCode,String newWhere, String newName){
		// Only rows matching the session and both old values change. Each gets the new code, the
		// new source and c_content set to newName.
		String strWhere = this.getQueryString(
				"session_id",sessionID)
				+ " and "
				+ this.getQueryString(
						"c_code",oldCode)+ " and "
				+ this.getQueryString("c_where", oldWhere);
		ContentValues contentValues = new ContentValues();
		contentValues.put("c_code",newCode);
		contentValues.put("c_where",newWhere);
		contentValues.put("c_content", newName);
		return mOBDataManager.update("MessageRecord", contentValues,strWhere,null);
	}

	public ArrayList<OBLFriendMessage> queryRecentMsg(){
		ArrayList<OBLFriendMessage> listRecord = 
				new ArrayList<OBLFriendMessage>();
		// Returns every MessageRecord row without a filter, in the manager's order.
		Cursor oCursor = queryMessage();
		if(oCursor != null){
			if(oCursor.moveToFirst()){
				do{
					listRecord.add(putMessageData(oCursor));
				}while(oCursor.moveToNext());
			}
			oCursor.close();
		}	
		return listRecord;
	}
	
	public ArrayList<OBLFriendMessage> queryRecentMsgSort(String to_user_id){
		ArrayList<OBLFriendMessage> listRecord = 
				new ArrayList<OBLFriendMessage>();
		// The filtering and ordering are done inside OBDataManager.qureyRecentMsgSort; this method
		// only maps and closes the cursor.
		Cursor oCursor = queryMsgSort(to_user_id);
		if(oCursor != null){
			if(oCursor.moveToFirst()){
				do{
					listRecord.add(putMessageData(oCursor));
				}while(oCursor.moveToNext());
			}
			oCursor.close();
		}	
		return listRecord;
	}
	
	public ArrayList<OBLFriendMessage> queryRecentMsgSort(String to_user_id,String like){
		ArrayList<OBLFriendMessage> listRecord = 
				new ArrayList<OBLFriendMessage>();
		// Passes the user and the like text to OBDataManager.qureyRecentMsgLikeSort, which builds
		// the actual query.
		Cursor oCursor = queryMsgSort(to_user_id,like);
		if(oCursor != null){
			if(oCursor.moveToFirst()){
				do{
					listRecord.add(putMessageData(oCursor));
				}while(oCursor.moveToNext());
			}
			oCursor.close();
		}	
		return listRecord;
	}
	
	/**
	 * 查询聊天消息未读总数
	 * @param session_id
	 * @return
	 */
	public synchronized int queryUnReadMsgBySessionId(String session_id){
		// Returns the number of rows in the cursor that OBDataManager.queryUnReadMsgBySessionId
		// gives back.
		Cursor oCursor = mOBDataManager.queryUnReadMsgBySessionId(session_id);
		int count =  oCursor.getCount();
		oCursor.close();
		return count;
	}
	
	/*************************************************
	 * method : queryUnReadSysNCount(String mstatus,String theSessionID)
	 * @param mstatus
	 * @return
	 * */
	public synchronized int queryUnReadSysNCount(String mstatus,String theSessionID){
		int count = 0;
		// Returns 0 without querying when either argument is null or empty.
		if(theSessionID != null && mstatus != null && !theSessionID.equals("") && !mstatus.equals("")){
			Cursor oCursor = mOBDataManager.qureyUnReadSysNCount(mstatus,theSessionID);
			count = oCursor.getCount();
			oCursor.close();
		}
		return count;
	}
	
	public synchronized int queryUnReadMsgCount(String mstatus, String toUser) {
		int count = 0;
		// Applies the same guard as queryUnReadSysNCount: an empty or null status or recipient
		// gives 0 without a query.
		if(toUser != null && mstatus != null && !toUser.equals("") && !mstatus.equals("")){
			Cursor oCursor = mOBDataManager.qureyUnReadMessageCount(mstatus,toUser);
			count = oCursor.getCount();
			oCursor.close();
		}
		
		return count;
	}
	
	/*************************************************
	 * method : deleteMessageBySessionid(String sessionid) 删除消息列表中的聊天记录根据SessionID
	 * @param sessionid
	 * */
	public synchronized int deleteMessageBySessionid(String sessionid){
		// Deletes every MessageRecord row of the session and returns the manager's delete result.
		String whereArgs = this.getQueryString("session_id",
				sessionid);
		return mOBDataManager.delete("MessageRecord", whereArgs, null);
	}
	
	/*************************************************
	 * method : deleteMessageBySessionid(String[] sessionImds) 批量删除消息列表中的聊天记录根据SessionID
	 * @param sessionImds
	 * */
	public synchronized int deleteMessageBySessionid(String[] sessionImds){
		// The batch delete is done entirely by OBDataManager.deleteMsgBatch; its return value is
		// passed straight through.
		return mOBDataManager.deleteMsgBatch(sessionImds);
	}
	
	
	/*************************************************
	 * method : updateMessageByMesgID(String mesgId) 系统通知置为已读
	 * */
	public synchronized void updateMessageByMesgID(String mesgId){
		String strWhere  = this.getQueryString("id",mesgId);
		ContentValues contentValues = new ContentValues();
		contentValues.put("status","2");
		// The read-state write is performed by OBDataManager.updateReadSysNoticeStatus with the
		// message id.
		mOBDataManager.updateReadSysNoticeStatus(mesgId);
	}
	
	/*************************************************
	 * method : updateMessageBySessionid(String sessionid) 聊天消息置为已读
	 * @param sessionid
	 * */
	public synchronized void updateMessageBySessionid(String sessionid){
		String strWhere = this.getQueryString("session_id",sessionid);
		ContentValues contentValues = new ContentValues();
		contentValues.put("c_status","2");
		// The write is performed by OBDataManager.updateReadStatus with the session id.
		mOBDataManager.updateReadStatus(sessionid);
	}
	
	private Cursor queryMsgSort(String to_user_id,String like){
		return mOBDataManager.qureyRecentMsgLikeSort(to_user_id,like);
	}
	
	private Cursor queryMsgSort(String to_user_id){
		return mOBDataManager.qureyRecentMsgSort(to_user_id);
	}
	
	private Cursor queryMessage(){
		return mOBDataManager.qurey("MessageRecord",null, null, null,null, null, null);
	}
	
	/**
	 * Reads the notice column set that pushFriendMessageData writes for type 1, code 20 messages:
	 * sessionid and id rather than session_id and _id.
	 */
	private OBLFriendMessage putNoticeData(Cursor coursor){
		OBLFriendMessage oblMesg = new OBLFriendMessage();
		oblMesg.setmMsgTittle(coursor.getString(coursor.getColumnIndex("title")));
		oblMesg.setmMsgContent(coursor.getString(coursor.getColumnIndex("c_content")));
		oblMesg.setmMsgBeginTime(coursor.getString(coursor.getColumnIndex("b_time")));
		oblMesg.setmMsgPostTime(coursor.getString(coursor.getColumnIndex("p_time")));
		oblMesg.setmMsgCreateMan(coursor.getString(coursor.getColumnIndex("c_man")));
		oblMesg.setmMsgStatus(coursor.getString(coursor.getColumnIndex("status")));
		oblMesg.setmMsgSessionID(coursor.getString(coursor.getColumnIndex("sessionid")));
		oblMesg.setmMegId(coursor.getString(coursor.getColumnIndex("id")));
		// b_time fills both the begin time and the message date, so the two always hold the same
		// value.
		oblMesg.setmMsgDate(coursor.getString(coursor.getColumnIndex("b_time")));
		return oblMesg;
	}
	
	/**
	 * Reads the chat column set that pushFriendMessageData writes for all messages other than type
	 * 1, code 20. The cursor must already be positioned on a row.
	 */
	private OBLFriendMessage putMessageData(Cursor coursor){
		OBLFriendMessage oblMesg = new OBLFriendMessage();
		oblMesg.setId(coursor.getString(coursor.getColumnIndex("_id")));
		oblMesg.setmMsgAhthorID(coursor.getString(coursor.getColumnIndex("from_user_id")));
		oblMesg.setmMsgAhthorName(coursor.getString(coursor.getColumnIndex("from_user_name")));
		oblMesg.setmMsgAhthorIcon(coursor.getString(coursor.getColumnIndex("from_user_face")));
		oblMesg.setmMsgAcceptID(coursor.getString(coursor.getColumnIndex("to_user_id")));
		oblMesg.setmMsgContent(coursor.getString(coursor.getColumnIndex("c_content")));
		oblMesg.setReceiveTime(coursor.getString(coursor.getColumnIndex("r_time")));
		oblMesg.setReceiveLocalTime(coursor.getString(coursor.getColumnIndex("l_time")));
		oblMesg.setmMsgCode(coursor.getString(coursor.getColumnIndex("c_code")));
		oblMesg.setmMsgType(coursor.getString(coursor.getColumnIndex("c_type")));
		oblMesg.setmMsgStatus(coursor.getString(coursor.getColumnIndex("c_status")));
		oblMesg.setmMsgSendStatus(coursor.getString(coursor.getColumnIndex("send_status")));
		oblMesg.setmMsgImgPath(coursor.getString(coursor.getColumnIndex("c_ipath")));
		oblMesg.setmMsgImgUrl(coursor.getString(coursor.getColumnIndex("c_iurl")));
		oblMesg.setmMsgAudioUrl(coursor.getString(coursor.getColumnIndex("c_aurl")));
		oblMesg.setmMsgAudioPath(coursor.getString(coursor.getColumnIndex("c_apath")));
		// The stored duration is read as a string and parsed. A null or non-numeric value makes
		// Integer.valueOf throw NumberFormatException, which aborts the whole mapping loop of the
		// caller.
		oblMesg.setmMsgVideoDuration(Integer.valueOf(coursor.getString(coursor.getColumnIndex("c_duration"))));
		oblMesg.setmMsgSessionID(coursor.getString(coursor.getColumnIndex("session_id")));
		oblMesg.setFromStatus(coursor.getString(coursor.getColumnIndex("c_where")));
		return oblMesg;
	}
	

	private Cursor queryMessageHistory(String sessionID){
		// The session id is bound as an argument here instead of being quoted through
		// getQueryString.
		String strWhere = "session_id=?";
		return mOBDataManager.qurey("MessageRecord",
				null, strWhere, new String[]{sessionID},null, null, null);
	}

	private Cursor queryMeCursorHistory(String sessionID,int firstID,int limit){
		// The _id bound is numeric and unquoted. Together with the descending order and the limit,
		// it gives the page selected in queryMsgHistoryBySessionidlimit.
		String strWhere = this.getQueryString("session_id",sessionID)
				+" and "
				+"_id<" + firstID;
		String mOrderBy = "_id Desc";
		return mOBDataManager.qureyAndSort("MessageRecord",
				null, strWhere, null,null, null, mOrderBy,String.valueOf(limit));
	}
	
	private ContentValues pushFriendMessageData(OBLFriendMessage message){
		ContentValues values = new ContentValues();
		// type 1 且 code 20 为系统通知，其余为聊天消息
		if(String.valueOf(1).equals(message.getmMsgType()) 
				&& String.valueOf(20).equals(message.getmMsgCode())){
			values.put("id", message.getmMegId());
			values.put("code", message.getmMsgCode());
			values.put("type", message.getmMsgType());
			values.put("title", message.getmMsgTittle());
			values.put("status", message.getmMsgStatus());
			values.put("b_time", message.getmMsgBeginTime());
			values.put("s_time", message.getmMsgEndTime());
			values.put("source", message.getmMsgSource());
			values.put("c_s_name", message.getmMsgCreateSendName());
			values.put("c_man", message.getmMsgCreateMan());
			values.put("c_date", message.getmMsgCreateDate());
			values.put("c_content", message.getmMsgContent());
			values.put("sessionid", message.getmMsgSessionID());
			values.put("p_time", message.getmMsgPostTime());
		}else{
			values.put("session_id", message.getmMsgSessionID());
			values.put("to_user_id", message.getmMsgAcceptID());
			values.put("from_user_id", message.getmMsgAhthorID());
			values.put("from_user_name", message.getmMsgAhthorName());
			values.put("from_user_face", message.getmMsgAhthorIcon());
			values.put("c_status", message.getmMsgStatus());
			values.put("send_status", message.getmMsgSendStatus());
			values.put("c_code",message.getmMsgCode());
			values.put("c_type",message.getmMsgType());
			values.put("c_apath", message.getmMsgAudioPath());
			values.put("c_aurl", message.getmMsgAudioUrl());
			values.put("c_iurl", message.getmMsgImgUrl());
			values.put("c_ipath", message.getmMsgImgPath());
			values.put("r_time",message.getReceiveTime());
			values.put("l_time", message.getReceiveLocalTime());
			values.put("c_duration",Integer.valueOf(message.getmMsgVideoDuration()));
			values.put("c_where",message.getFromStatus());
			// For code 21 the stored content is a fixed voice placeholder, and for code 23 a fixed
			// image placeholder. Other codes keep their actual text.
			if("21".equalsIgnoreCase(message.getmMsgCode()))
			{
				values.put("c_content","[语音]");
			} else if("23".equalsIgnoreCase(message.getmMsgCode())) {
				values.put("c_content","[图片]");
			} else{
				values.put("c_content",message.getmMsgContent());
			}
		}
		return values;
	}
	
	
	/*************************************************
	 * 插入好友信息
	 */
	public long insertFriendInfo(OBFriendInfo friendInfo) {
		// Inserts one FriendInfo row from the five getters and returns the value from
		// mOBDataManager.insert. It does not check for an existing friend_id.
		ContentValues values = new ContentValues();
		values.put("friend_id", friendInfo.getmFriendId());
		values.put("friend_name", friendInfo.getmFriendUserName());
		values.put("friend_session_id", friendInfo.getmFriendSessionID());
		values.put("friend_user_local_url", friendInfo.getmFriendUserLocalIconUrl());
		values.put("friend_icon_url", friendInfo.getmFriendUserIconUrl());
		long uid = mOBDataManager.insert("FriendInfo", null, values);
		return uid;
	}
	
	
	
	
	public OBFriendInfo QueryFriendInfo(String userId) {
		OBFriendInfo oBFriendInfo = null;
		// friend_id is bound as an argument, so the id needs no escaping.
		String strWhere = new StringBuffer("friend_id")
				.append("=?")
				.toString();
		Cursor cursor =	mOBDataManager.qurey("FriendInfo", null, strWhere, new String[]{userId}, null, null,null);
		// Only the first row is mapped; the result is null when no friend matches.
		if(cursor.moveToFirst()){
			oBFriendInfo = new OBFriendInfo();
			oBFriendInfo.setId(cursor.getString(cursor.getColumnIndex("_id")));
			oBFriendInfo.setmFriendId(cursor.getString(cursor.getColumnIndex("friend_id")));
			oBFriendInfo.setmFriendSessionID(cursor.getString(cursor.getColumnIndex("friend_session_id")));
			oBFriendInfo.setmFriendUserIconUrl(cursor.getString(cursor.getColumnIndex("friend_icon_url")));
			oBFriendInfo.setmFriendUserLocalIconUrl(cursor.getString(cursor.getColumnIndex("friend_user_local_url")));
			oBFriendInfo.setmFriendUserName(cursor.getString(cursor.getColumnIndex("friend_name")));
		}
		cursor.close();
		return oBFriendInfo;
		
	}
	
	
	/*************************************************
	 * 查询系统通知消息
	 */
	public List<OBLFriendMessage> querySysNoticeByMsgId(final String sessionId) {
		List<OBLFriendMessage> mList = new ArrayList<OBLFriendMessage>();
		// Ordering and filtering come from OBDataManager.qureySysNoticeSort. Each row is mapped
		// with putNoticeData, because notices use their own column names.
		Cursor mCursor = mOBDataManager.qureySysNoticeSort(sessionId);
		if (mCursor != null) {
			if (mCursor.moveToFirst()) {
				do {
					mList.add(putNoticeData(mCursor));
				} while (mCursor.moveToNext());
			}
			mCursor.close();
		}
		return mList;
	}
	
	/*************************************************
	 * 查询上次播放结束点
	 * @param userId
	 * @param videoId
	 * @return 
	 */
	public OBPlayRecord queryLastPlayRecord(int userId,int videoId){
		OBPlayRecord playRecord  = null;
		// User and video ids are ints placed unquoted, for example user_id=5 and video_id=12.
		String strWhere = new StringBuffer("user_id")
		.append("=").append(userId).append(" and ").append("video_id")
		.append("=").append(videoId)
		.toString();
		Cursor cursor = mOBDataManager.qurey("PlayRecord", null, strWhere, null, null, null,null);
		// moveToLast takes the final row the cursor yields, and the result is null when there are
		// no rows.
		if(cursor.moveToLast()){
			playRecord = new OBPlayRecord();
			playRecord.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
			playRecord.setVideoId(cursor.getInt(cursor.getColumnIndex("video_id")));
			playRecord.setCourseId(cursor.getInt(cursor.getColumnIndex("course_id")));
			playRecord.setCourseType(cursor.getString(cursor.getColumnIndex("course_type")));
			playRecord.setCourseName(cursor.getString(cursor.getColumnIndex("course_name")));
			playRecord.setVideoName(cursor.getString(cursor.getColumnIndex("video_name")));
			playRecord.setVideopath(cursor.getString(cursor.getColumnIndex("video_path")));
			playRecord.setExitLocation(cursor.getInt(cursor.getColumnIndex("exit_location")));
		}
		cursor.close();
		return playRecord;
	}
	
	/*************************************************
	 * @param userId
	 * @return 
	 */
	public List<OBPlayRecord> queryAllPlayRecord(int userId){
		// Returns every play record of the user, or an empty list when there are none.
		List<OBPlayRecord> playRecordList = new ArrayList<OBPlayRecord>();
		OBPlayRecord playRecord  = null;
		String strWhere = new StringBuffer("user_id")
		.append("=").append(userId)
		.toString();
		Cursor cursor = mOBDataManager.qurey("PlayRecord", null, strWhere, null, null, null,null);
		if(null != cursor){
			// Walking from the last row back to the first with moveToPrevious gives a list in
			// reverse cursor order.
			if(cursor.moveToLast()){
				do{
					playRecord = new OBPlayRecord();
					playRecord.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
					playRecord.setVideoId(cursor.getInt(cursor.getColumnIndex("video_id")));
					playRecord.setCourseId(cursor.getInt(cursor.getColumnIndex("course_id")));
					playRecord.setCourseType(cursor.getString(cursor.getColumnIndex("course_type")));
					playRecord.setCourseName(cursor.getString(cursor.getColumnIndex("course_name")));
					playRecord.setVideoName(cursor.getString(cursor.getColumnIndex("video_name")));
					playRecord.setVideopath(cursor.getString(cursor.getColumnIndex("video_path")));
					playRecord.setExitLocation(cursor.getInt(cursor.getColumnIndex("exit_location")));
					playRecordList.add(playRecord);
				}while(cursor.moveToPrevious());
			}
			cursor.close();
		}
		return playRecordList;
	}	
	
	/**
	 * Upsert keyed by user and video: an existing pair is updated in place, and a new pair is
	 * inserted.
	 */
	public void savePlayRecord(OBPlayRecord playRecord){
		ContentValues values = new ContentValues();
		values.put("user_id", playRecord.getUserId());
		values.put("video_id", playRecord.getVideoId());
		values.put("course_id", playRecord.getCourseId());
		values.put("course_type", playRecord.getCourseType());
		values.put("course_name", playRecord.getCourseName());
		values.put("video_name", playRecord.getVideoName());
		values.put("video_path", playRecord.getVideopath());
		values.put("exit_location", playRecord.getExitLocation());
		String strWhere = new StringBuffer("user_id")
		.append("=").append(playRecord.getUserId()).append(" and ").append("video_id")
		.append("=").append(playRecord.getVideoId())
		.toString();
		Cursor cursor = mOBDataManager.qurey("PlayRecord", null, strWhere, null, null, null,null);
		int count = cursor.getCount();
		cursor.close();
		// The count comes from a separate query before the write. Only the insert path calls
		// cleanData, since an update does not add a row.
		if(count>0){
			mOBDataManager.update("PlayRecord", values, strWhere, null);
		}else{
			mOBDataManager.insert("PlayRecord", null, values);
			cleanData(playRecord.getUserId());
		}
	}
	
	/*************************************************
	 * 播放记录超过20条时删除最早的一条
	 */
	public void cleanData(int userId){
		// Trims one play record for the user when the table holds more than 20 of them.
		String strWhere = new StringBuffer("user_id")
		.append("=").append(userId)
		.toString();
		Cursor cursor = mOBDataManager.qurey("PlayRecord", null, strWhere, null, null, null,null);

		// When the count is above 20, the first row the cursor returns is deleted. Only one row
		// goes per call, so after savePlayRecord inserts a 21st row this brings the user back to
		// 20.
		if((null != cursor)&&(cursor.getCount()>20)){
			cursor.moveToFirst();
			int playRecordId = cursor.getInt(cursor.getColumnIndex("_id"));
			strWhere = new StringBuffer("_id")
			.append("=").append(playRecordId)
			.toString();
			mOBDataManager.delete("PlayRecord", strWhere, null);
		}
		if(null != cursor){
			cursor.close();
		}
	}	
}
