/*
 * Owns the app's SQLite file and its seven tables, which are created together on first open. It
 * offers thin wrappers over query, insert, update and delete, plus helpers for messages and
 * notices. Each call gets the database through getReadableDatabase or getWritableDatabase, which
 * SQLiteOpenHelper caches, so callers never hold a handle. Read status is a string column: '1'
 * counts as unread in queryUnReadMsgBySessionId, and '2' is written when a message or notice is
 * marked read. Returned cursors belong to the caller, who must close them.
 */
package cn.com.obdarix.learningbarapp.datastart;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite database: login info, the download queue, study-time counting, chat messages,
 * system notices, friends and play history. OBDataUtils builds its queries on these calls.
 */
public class OBDataManager extends SQLiteOpenHelper {
	private static final String DB_NAME = "learningbar.db";
	private static final int DB_VERSION = 1;
	/**
	 * This is the first column of every table. AUTOINCREMENT makes ids rise and never reuses a
	 * deleted one, which RECENT_MSG relies on when it treats the largest _id as the newest
	 * message.
	 */
	private static final String ID = "_id INTEGER PRIMARY KEY AUTOINCREMENT";
	/**
	 * Each entry is a table name followed by its column list in parentheses, completed by
	 * onCreate's CREATE TABLE prefix. Most ids and flags are TEXT columns, so comparisons against
	 * them go by string.
	 */
	private static final String[] TABLES = {
			"logininfo (" + ID + ", u_name TEXT, u_pwd TEXT, u_id TEXT, u_role TEXT, u_base_id TEXT,"
					+ " u_icon TEXT, u_nick TEXT, u_token TEXT, u_studentcode TEXT,"
					+ " u_professionName TEXT, u_professionState TEXT, u_issaved TEXT)",
			"DownloadManager (" + ID + ", user_id TEXT, courser_id TEXT, courser_type TEXT,"
					+ " course_name TEXT, student_code TEXT, file_id TEXT, file_url TEXT, file_name TEXT,"
					+ " file_type INTEGER, file_size INTEGER, file_start_pos INTEGER, file_end_pos INTEGER,"
					+ " file_status INTEGER, file_second_status INTEGER, upload_date INTEGER,"
					+ " progress_par INTEGER, remain_size INTEGER, remain_time INTEGER,"
					+ " remain_rate INTEGER, data_size INTEGER)",
			"SpicificCourse (" + ID + ", u_id TEXT, s_code TEXT, c_id TEXT, v_id TEXT, i_count INTEGER,"
					+ " t_type INTEGER, s_time INTEGER, l_time INTEGER, n_click INTEGER)",
			"MessageRecord (" + ID + ", session_id TEXT, to_user_id TEXT, from_user_id TEXT,"
					+ " from_user_name TEXT, from_user_face TEXT, c_status TEXT, send_status TEXT,"
					+ " c_code TEXT, c_type TEXT, c_apath TEXT, c_aurl TEXT, c_iurl TEXT, c_ipath TEXT,"
					+ " r_time TEXT, l_time TEXT, c_where TEXT, c_content TEXT,"
					+ " c_duration INTEGER NOT NULL DEFAULT 0)",
			"NoticeMessageRecord (" + ID + ", id TEXT, code TEXT, type TEXT, title TEXT, status TEXT,"
					+ " b_time TEXT, s_time TEXT, source TEXT, c_s_name TEXT, c_man TEXT, c_date TEXT,"
					+ " c_content TEXT, sessionid TEXT, p_time TEXT)",
			"FriendInfo (" + ID + ", friend_id TEXT, friend_name TEXT, friend_session_id TEXT,"
					+ " friend_user_local_url TEXT, friend_icon_url TEXT)",
			"PlayRecord (" + ID + ", user_id INTEGER, video_id INTEGER, course_id INTEGER,"
					+ " exit_location INTEGER, course_type TEXT, course_name TEXT, video_name TEXT,"
					+ " video_path TEXT)" };

	/** The newest message of each session. */
	private static final String RECENT_MSG = "SELECT * FROM MessageRecord WHERE _id IN"
			+ " (SELECT MAX(_id) FROM MessageRecord WHERE to_user_id=? %s GROUP BY session_id)"
			+ " ORDER BY _id DESC";

	/**
	 * Only records the name and version. The file is opened or created on the first
	 * getReadableDatabase or getWritableDatabase call, which is when onCreate runs.
	 */
	public OBDataManager(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs once, on a file that has no tables yet, and builds the tables in array order.
		for (String table : TABLES) {
			db.execSQL("CREATE TABLE " + table);
		}
	}

	/**
	 * Does nothing, so raising DB_VERSION leaves every existing table and row as it was.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Null columns select every column, and the ? placeholders in where are filled from args in
	 * order.
	 */
	public Cursor qurey(String table, String[] columns, String where, String[] args,
			String groupBy, String having, String orderBy) {
		return getReadableDatabase().query(table, columns, where, args, groupBy, having, orderBy);
	}

	/**
	 * Same as qurey with a LIMIT clause added: a limit of "20" returns at most twenty rows.
	 */
	public Cursor qureyAndSort(String table, String[] columns, String where, String[] args,
			String groupBy, String having, String orderBy, String limit) {
		return getReadableDatabase().query(table, columns, where, args, groupBy, having, orderBy, limit);
	}

	public long insert(String table, String nullColumnHack, ContentValues values) {
		return getWritableDatabase().insert(table, nullColumnHack, values);
	}

	public int update(String table, ContentValues values, String where, String[] args) {
		return getWritableDatabase().update(table, values, where, args);
	}

	/** An empty where deletes every row. */
	public int delete(String table, String where, String[] args) {
		// Returns the number of rows removed.
		return getWritableDatabase().delete(table, where, args);
	}

	public Cursor queryUnReadMsgBySessionId(String sessionId) {
		// Status '1' marks a message unread; updateReadStatus sets '2' for the whole session.
		return qurey("MessageRecord", null, "session_id=? AND c_status='1'", new String[] { sessionId },
				null, null, null);
	}

	/**
	 * Gives callers rows, not a number, so the count is the cursor's row count.
	 */
	public Cursor qureyUnReadMessageCount(String status, String toUser) {
		return qurey("MessageRecord", null, "c_status=? AND to_user_id=?", new String[] { status, toUser },
				null, null, null);
	}

	public Cursor qureyUnReadSysNCount(String status, String sessionId) {
		return qurey("NoticeMessageRecord", null, "status=? AND sessionid=?",
				new String[] { status, sessionId }, null, null, null);
	}

	/**
	 * Builds one placeholder per session id, so three ids give session_id IN (?,?,?). An empty
	 * array gives IN (), which SQLite accepts and which matches no row.
	 */
	public int deleteMsgBatch(String[] sessionIds) {
		StringBuilder where = new StringBuilder("session_id IN (");
		for (int i = 0; i < sessionIds.length; i++) {
			where.append(i == 0 ? "?" : ",?");
		}
		return delete("MessageRecord", where.append(")").toString(), sessionIds);
	}

	public void updateReadStatus(String sessionId) {
		// Marks every message of the session read, not only those sent to the current user.
		ContentValues values = new ContentValues();
		values.put("c_status", "2");
		update("MessageRecord", values, "session_id=?", new String[] { sessionId });
	}

	public void updateReadSysNoticeStatus(String msgId) {
		// Notices are marked one at a time by their own id column, not by session.
		ContentValues values = new ContentValues();
		values.put("status", "2");
		update("NoticeMessageRecord", values, "id=?", new String[] { msgId });
	}

	/**
	 * The empty %s leaves only the recipient filter. The subquery picks each session's largest
	 * _id, giving one row per session with the newest session first.
	 */
	public Cursor qureyRecentMsgSort(String toUserId) {
		return getReadableDatabase().rawQuery(String.format(RECENT_MSG, ""), new String[] { toUserId });
	}

	/**
	 * like is bound exactly as given, so the caller supplies any % wildcards, such as "%an%". The
	 * sender filter runs inside the subquery, so each session shows its newest message from a
	 * matching sender.
	 */
	public Cursor qureyRecentMsgLikeSort(String toUserId, String like) {
		return getReadableDatabase().rawQuery(String.format(RECENT_MSG, "AND from_user_name LIKE ?"),
				new String[] { toUserId, like });
	}

	/**
	 * b_time is TEXT, so newest-first means string order, which matches time order only if times
	 * are written in a sortable form.
	 */
	public Cursor qureySysNoticeSort(String sessionId) {
		return qurey("NoticeMessageRecord", null, "sessionid=?", new String[] { sessionId }, null, null,
				"b_time DESC");
	}
}
