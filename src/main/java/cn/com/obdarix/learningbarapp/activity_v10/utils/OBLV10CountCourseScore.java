/*
 * Tracks study activity in OBDataUtils rows keyed by user ID, student code and course, in two
 * kinds. FIRST_TYPE rows time a viewing stretch. startCountCoursePoint opens or restarts it,
 * perClickUpdate refreshes the last-click time, and offScreenSavePoint banks the seconds elapsed
 * when the screen goes off. onCountCoursePoint or startCountCoursePoint later return those banked
 * seconds while restarting the clock, and endCourseCountPoint returns the seconds of a finished
 * stretch. SECOND_TYPE rows, keyed also by video ID, count clicks per day through
 * computeClickCount with a limit of 10, and getStartClickPoint formats that row's time next to
 * now. Each public method reads its row again, so its result depends on which calls came before.
 */
package cn.com.obdarix.learningbarapp.activity_v10.utils;

import android.util.Log;

import cn.com.obdarix.learningbarapp.activity_v10.OBLV10BaseActivity;
import cn.com.obdarix.learningbarapp.bean.CountScore;
import cn.com.obdarix.learningbarapp.datastart.OBDataUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class OBLV10CountCourseScore {
	
	private static final String TAG = "CountCourseScore";
	
	/**
	 * 计算成绩类型
	 * */
	public static final int FIRST_TYPE = 1;
	/**
	 * These constants select CountType in every query, insert and update here; FIRST_TYPE calls
	 * pass an empty video ID, so only SECOND_TYPE rows are split per video.
	 */
	public static final int SECOND_TYPE = 2;
	
	/**
	 * Every calendar here is built in this zone, so the year, month, day and hour comparisons and
	 * the midnight in computeClickCount follow Asia/Shanghai wall-clock time whatever the device
	 * zone; millisecond values do not depend on it.
	 */
	private final static TimeZone chinaTimeZone  = TimeZone.getTimeZone("Asia/Shanghai"); 
	private final static Locale currentLocale = new Locale("zh_CN");
	/**
	 * No time zone is set on this formatter, so getStartClickPoint formats in the default zone,
	 * not chinaTimeZone.
	 */
	private static final SimpleDateFormat dataFormat  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", currentLocale);
	
	/**
	 * 开启计时
	 * */
	public static int startCountCoursePoint(OBDataUtils mDb,OBLV10BaseActivity mActivity,String mCourseID){
		// Stays 0 unless an existing row holds a positive lockScreenTime, so a newly inserted row
		// or one with nothing banked yields 0.
		int countTotalScore = 0;
		
		// 解析当前日期
		CountScore countScore  = mDb.queryDesirableItem(mActivity.getUserID(), mActivity.getStudentCode(), mCourseID, FIRST_TYPE,"");
		// Setting the calendar from a fresh Date keeps the current instant; only the zone used for
		// field reads comes from chinaTimeZone.
		GregorianCalendar currentCalendar = new GregorianCalendar(chinaTimeZone,currentLocale);
		Date currentDate = new Date();
		currentCalendar.setTime(currentDate);
		currentDate = currentCalendar.getTime();
		
		
		// With no FIRST_TYPE row yet, one is inserted with start and last-click both at now,
		// TotalCount 0 and nothing banked, and 0 is returned.
		if(countScore == null){
			Log.d(TAG, "The current course isn't exist");
			
			CountScore item = new CountScore();
			
			item.UserId = mActivity.getUserID();
			item.StudentCode = mActivity.getStudentCode();
			item.CourseCode = mCourseID;
			item.CountType = FIRST_TYPE;
			item.TotalCount = 0;
			item.StartTime = currentCalendar.getTimeInMillis();// 开始计时时间
			item.nearClick = currentCalendar.getTimeInMillis();// 点击时间
			item.lockScreenTime = 0;
			mDb.insertCountScore(item);
			
			
		}else{
			// 开始计时，当前之前锁屏状态剩余时间
			if(countScore.lockScreenTime > 0){
				
				// Passes 0 in the lock-screen position and now for both time arguments; countScore
				// was read before this call, so the value returned below is the one stored before
				// it.
				mDb.updateCurrentStatus(0, 
						currentCalendar.getTimeInMillis(), 
						currentCalendar.getTimeInMillis(), 
						mActivity.getUserID(), 
						mActivity.getStudentCode(),
						mCourseID, 
						FIRST_TYPE,
						"");
				// Example: a row that offScreenSavePoint banked at 45 returns 45 here; a negative
				// lockScreenTime matches neither branch, so no update is made and 0 is returned.
				countTotalScore = countScore.lockScreenTime;
				
			}else if(countScore.lockScreenTime == 0){
				
				// 开始计时，上次由于离开播放计算结束
				mDb.updateCurrentStatus(0, 
										currentCalendar.getTimeInMillis(), 
										currentCalendar.getTimeInMillis(), 
										mActivity.getUserID(), 
										mActivity.getStudentCode(),
										mCourseID, 
										FIRST_TYPE,
										"");
			}
		}
		
		return countTotalScore;
	}
	
	/**
	 * 结束计时，如果之前计时结束，则返回0
	 * */
	public static int endCourseCountPoint(OBDataUtils mDb,OBLV10BaseActivity mActivity,String mCourseID){
		
		
		// Stays 0 when the row is missing, when lockScreenTime is not 0, when the last click is
		// more than 20 minutes old, or when now reads earlier than StartTime.
		int countTotalScore = 0;
		
		// 解析当前日期
		CountScore countScore  = mDb.queryDesirableItem(mActivity.getUserID(), mActivity.getStudentCode(), mCourseID, FIRST_TYPE,"");
		GregorianCalendar currentCalendar = new GregorianCalendar(chinaTimeZone,currentLocale);
		Date currentDate = new Date();
		currentCalendar.setTime(currentDate);
		currentDate = currentCalendar.getTime();// 获取当前时间
		
		
		if(countScore == null){
			
			// 异常情况 需考虑的
			
		}else{
			// 结束计时
			if(countScore.lockScreenTime == 0){
				
				//-- 计时判断结束，记录实际学习时间
				long checkTime = currentCalendar.getTimeInMillis() - countScore.nearClick;
				// 20 * 60 * 1000 is 1,200,000 ms; beyond that since nearClick the method returns 0
				// without touching the row, so StartTime stays where it was.
				if(checkTime > 20 * 60 * 1000){
					
					countTotalScore = 0;
				}else{
					
					GregorianCalendar compareCalendar = new GregorianCalendar(chinaTimeZone,currentLocale);
					Date compareDate = new Date(countScore.StartTime);
					compareCalendar.setTime(compareDate);
					compareDate = compareCalendar.getTime();
					
					// The cascade compares year, then month, day, hour, minute and second, calling
					// the helper as soon as a field of now is greater and going deeper only while
					// fields are equal, so it passes exactly when now is at or after StartTime to
					// the second. Example: StartTime 10:00:00 and now 10:05:30 have equal hours,
					// then minute 5 beats 0, so the helper runs.
					if (currentCalendar.get(Calendar.YEAR) > compareCalendar.get(Calendar.YEAR)) {
						countTotalScore = changeCountScore(countScore, currentCalendar, compareCalendar, mDb, mActivity, mCourseID);

					} else if (currentCalendar.get(Calendar.YEAR) == compareCalendar.get(Calendar.YEAR)) {

						if (currentCalendar.get(Calendar.MONTH) > compareCalendar.get(Calendar.MONTH)) {
							countTotalScore = changeCountScore(countScore, currentCalendar, compareCalendar, mDb, mActivity, mCourseID);
							
						} else if (currentCalendar.get(Calendar.MONTH) == compareCalendar.get(Calendar.MONTH)) {

							if (currentCalendar.get(Calendar.DAY_OF_MONTH) > compareCalendar.get(Calendar.DAY_OF_MONTH)) {
								countTotalScore = changeCountScore(countScore, currentCalendar, compareCalendar, mDb, mActivity, mCourseID);
								
							} else if (currentCalendar.get(Calendar.DAY_OF_MONTH) == compareCalendar.get(Calendar.DAY_OF_MONTH)) {

								if (currentCalendar.get(Calendar.HOUR_OF_DAY) > compareCalendar.get(Calendar.HOUR_OF_DAY)) {
									countTotalScore = changeCountScore(countScore, currentCalendar, compareCalendar, mDb, mActivity, mCourseID);
									
								} else if (currentCalendar.get(Calendar.HOUR_OF_DAY) == compareCalendar
										.get(Calendar.HOUR_OF_DAY)) {

									if (currentCalendar.get(Calendar.MINUTE) > compareCalendar.get(Calendar.MINUTE)) {
										countTotalScore = changeCountScore(countScore, currentCalendar, compareCalendar, mDb, mActivity, mCourseID);
										
									} else if (currentCalendar.get(Calendar.MINUTE) == compareCalendar.get(Calendar.MINUTE)) {
										// Equal seconds still pass, so a StartTime within the same
										// second as now reaches the helper, which then measures 0
										// seconds and returns 0.
										if (currentCalendar.get(Calendar.SECOND) >= compareCalendar.get(Calendar.SECOND)) {
											countTotalScore = changeCountScore(countScore, currentCalendar, compareCalendar, mDb, mActivity, mCourseID);
										}
									}
								}
							}
						}
					}
					
				}
			}
		}
		
		return countTotalScore; 
		
	}
	
	/**
	 * 更改播放成绩信息
	 * */
	private static int changeCountScore(CountScore item,GregorianCalendar compareCalendar,GregorianCalendar pastCalendar,OBDataUtils mDb,OBLV10BaseActivity mActivity,String mCourseID){
		// Whole seconds from the row's StartTime (pastCalendar) to now (compareCalendar); the long
		// millisecond gap is divided before the int cast. Example: 10:00:00 to 10:05:30 gives 330.
		int keepTime = (int)((compareCalendar.getTimeInMillis() - pastCalendar.getTimeInMillis())/1000);
		// Both branches write the same values, 0 lock-screen and StartTime moved to now, so the
		// next measurement starts here; they differ only in the result, where a stretch under 10
		// seconds reports 0. Example: 7 seconds returns 0, 330 seconds returns 330.
		if(keepTime >= 10){
			// 如果不少于10秒钟,那么锁屏时间为0
			item.lockScreenTime = 0;
			item.StartTime = compareCalendar.getTimeInMillis();
			
			mDb.updateCurrentStatus(item.lockScreenTime, item.StartTime, item.StartTime, mActivity.getUserID(), mActivity.getStudentCode(), mCourseID, FIRST_TYPE,"");
			
		}else{
			item.lockScreenTime = 0;
			item.StartTime = compareCalendar.getTimeInMillis();
			
			mDb.updateCurrentStatus(item.lockScreenTime, item.StartTime, item.StartTime, mActivity.getUserID(), mActivity.getStudentCode(), mCourseID, FIRST_TYPE,"");
			keepTime = 0;
		}
		return keepTime;
	}
	
	/**
	 * 锁屏保存数据
	 * */
	public static void offScreenSavePoint(OBDataUtils mDb,OBLV10BaseActivity mActivity,String mCourseID){
		
		// 解析当前日期
		CountScore countScore  = mDb.queryDesirableItem(mActivity.getUserID(), mActivity.getStudentCode(), mCourseID, FIRST_TYPE,"");
		GregorianCalendar currentCalendar = new GregorianCalendar(chinaTimeZone,currentLocale);
		Date currentDate = new Date();
		currentCalendar.setTime(currentDate);
		currentDate = currentCalendar.getTime();// 获取当前时间
		
		
		if(countScore == null){
			
			// 异常情况 需考虑的
			
		}else{
			// 判断是否为锁屏时间 值为0代表播放记录，需要把当前时间与开始计时时间记录下
			if(countScore.lockScreenTime == 0){
				
				// 获取当前点击时间与当前时间的间隔，判断是否大于20分钟
				long checkTime = currentCalendar.getTimeInMillis() - countScore.nearClick;
				// The empty branch leaves the row untouched when the last click is more than 20
				// minutes old, so nothing is banked.
				if(checkTime > 20 * 60 * 1000){
				}else{
					
					// 解析刚才计时的时间
					GregorianCalendar compareCalendar = new GregorianCalendar(chinaTimeZone,currentLocale);
					Date compareDate = new Date(countScore.StartTime);
					compareCalendar.setTime(compareDate);
					compareDate = compareCalendar.getTime();
					
					// Same field-by-field cascade as in endCourseCountPoint: offCountScore runs
					// only when now is at or after StartTime to the second.
					if (currentCalendar.get(Calendar.YEAR) > compareCalendar.get(Calendar.YEAR)) {
						
						offCountScore(countScore, currentCalendar, compareCalendar,mDb,mActivity,mCourseID);

					} else if (currentCalendar.get(Calendar.YEAR) == compareCalendar.get(Calendar.YEAR)) {

						if (currentCalendar.get(Calendar.MONTH) > compareCalendar.get(Calendar.MONTH)) {
							
							offCountScore(countScore, currentCalendar, compareCalendar,mDb,mActivity,mCourseID);
						} else if (currentCalendar.get(Calendar.MONTH) == compareCalendar.get(Calendar.MONTH)) {

							if (currentCalendar.get(Calendar.DAY_OF_MONTH) > compareCalendar.get(Calendar.DAY_OF_MONTH)) {
								
								offCountScore(countScore, currentCalendar, compareCalendar,mDb,mActivity,mCourseID);
								
							} else if (currentCalendar.get(Calendar.DAY_OF_MONTH) == compareCalendar.get(Calendar.DAY_OF_MONTH)) {

								if (currentCalendar.get(Calendar.HOUR_OF_DAY) > compareCalendar.get(Calendar.HOUR_OF_DAY)) {
									
									offCountScore(countScore, currentCalendar, compareCalendar,mDb,mActivity,mCourseID);
								} else if (currentCalendar.get(Calendar.HOUR_OF_DAY) == compareCalendar.get(Calendar.HOUR_OF_DAY)) {

									if (currentCalendar.get(Calendar.MINUTE) > compareCalendar.get(Calendar.MINUTE)) {
										
										offCountScore(countScore, currentCalendar, compareCalendar,mDb,mActivity,mCourseID);
										
									} else if (currentCalendar.get(Calendar.MINUTE) == compareCalendar.get(Calendar.MINUTE)) {
										if (currentCalendar.get(Calendar.SECOND) >= compareCalendar.get(Calendar.SECOND)) {
											
											offCountScore(countScore, currentCalendar, compareCalendar,mDb,mActivity,mCourseID);
										}
									}
								}
							}
						}
					}
					
				}
			}
		}
		
		
	}
	
	/**
	 * 离开播放记录数据
	 * */
	private static void offCountScore(CountScore item,GregorianCalendar compareCalendar,GregorianCalendar pastCalendar,OBDataUtils mDb,OBLV10BaseActivity mActivity,String mCourseID){
		// Seconds since StartTime, computed as in changeCountScore; e.g. StartTime 14:00:00 and
		// screen off at 14:02:15 gives 135.
		int keepTime = (int)((compareCalendar.getTimeInMillis() - pastCalendar.getTimeInMillis())/1000);
		// Passes keepTime in the position where changeCountScore passes item.lockScreenTime, the
		// field that onCountCoursePoint and startCountCoursePoint return when it is positive, and
		// moves StartTime to now.
		if(keepTime >= 10){
			// 单位为秒
			item.StartTime = compareCalendar.getTimeInMillis();
			mDb.updateCurrentStatus(keepTime, item.StartTime, item.StartTime, mActivity.getUserID(), mActivity.getStudentCode(), mCourseID, FIRST_TYPE,"");
			
		}else{
			// 如果不满10s，那么锁屏时间为0
			item.lockScreenTime = 0;
			// Under 10 seconds nothing is banked: 0 goes in that position, and StartTime still
			// moves to now so the short stretch is not counted later.
			item.StartTime = compareCalendar.getTimeInMillis();
			mDb.updateCurrentStatus(item.lockScreenTime, item.StartTime, item.StartTime, mActivity.getUserID(), mActivity.getStudentCode(), mCourseID, FIRST_TYPE,"");
			
		}
	}
	
	/**
	 * 开启播放记录，开始解锁之前是否有播放记录
	 * */
	public static int onCountCoursePoint(OBDataUtils mDb,OBLV10BaseActivity mActivity,String mCourseID){
		
		int countTotalScore = 0;
		
		// 解析当前日期
		CountScore countScore  = mDb.queryDesirableItem(mActivity.getUserID(), mActivity.getStudentCode(), String.valueOf(mCourseID), FIRST_TYPE,"");
		GregorianCalendar currentCalendar = new GregorianCalendar(chinaTimeZone,currentLocale);
		Date currentDate = new Date();
		currentCalendar.setTime(currentDate);
		currentDate = currentCalendar.getTime();// 获取当前时间
		
		
		// Unlike startCountCoursePoint, a missing row is not created here; the method returns 0.
		if(countScore == null){
			
			// 异常情况 需考虑的
			
		}else{
			// 解锁操作 判断之前是播放的锁屏时间还是没有锁屏时间
			if(countScore.lockScreenTime > 0){
				
				
				
				mDb.updateCurrentStatus(0, currentCalendar.getTimeInMillis(), currentCalendar.getTimeInMillis(), mActivity.getUserID(), mActivity.getStudentCode(), mCourseID, FIRST_TYPE,"");
				// The value returned is the one read before the update above; a negative
				// lockScreenTime matches neither branch and leaves the row as it is, returning 0.
				countTotalScore = countScore.lockScreenTime;
				
			}else if(countScore.lockScreenTime == 0){
				
				
				mDb.updateCurrentStatus(0, currentCalendar.getTimeInMillis(), currentCalendar.getTimeInMillis(), mActivity.getUserID(), mActivity.getStudentCode(), mCourseID, FIRST_TYPE,"");
			}
		}
		
		return countTotalScore;
	}

	/**
	 * 更新播放记录点击
	 * */
	public static void perClickUpdate(OBDataUtils mDb,OBLV10BaseActivity mActivity,String mCourseID){
		
		// 解析当前日期
		CountScore countScore  = mDb.queryDesirableItem(mActivity.getUserID(), mActivity.getStudentCode(), mCourseID, FIRST_TYPE,"");
		
		// Logging only; the null case is checked again before any update.
		if(countScore == null){
			Log.d(TAG, "The current value is empty");
		}else{
			Log.d(TAG, "The click countScore is ="+countScore.toString());
			Log.d(TAG, "The current value is=="+countScore.nearClick);
		}
		
		// Built without setTime, so it already holds the current instant.
		GregorianCalendar currentCalendar = new GregorianCalendar(chinaTimeZone,currentLocale);
		// A missing row or a nearClick of 0 or less makes the whole call do nothing.
		if(countScore != null && countScore.nearClick > 0){
			
			long checkTime = currentCalendar.getTimeInMillis() - countScore.nearClick;
			
			//-- 计时判断结束，记录实际学习时间
			if(checkTime > 20 * 60 * 1000){
				
				// More than 20 minutes after the last click the stretch restarts: 0 in the
				// lock-screen position and now for both times, so a positive lockScreenTime read
				// above is not passed on.
				mDb.updateCurrentStatus(0, currentCalendar.getTimeInMillis(), currentCalendar.getTimeInMillis(), mActivity.getUserID(), mActivity.getStudentCode(), String.valueOf(mCourseID), FIRST_TYPE,"");
				
			}else{
				// 另一种情况,停止点击后，可能由于手机操作进入后台运行，再返回。锁屏时间不应为零，应该重新获取锁屏时间，而最近点击还应该在以上时间做数据更新
				if(countScore.lockScreenTime > 0){
					
					// Within 20 minutes the banked value is passed back as read, 0 goes in the
					// second position and only the third argument gets now, unlike the other calls
					// where both time arguments match.
					mDb.updateCurrentStatus(countScore.lockScreenTime, 0, currentCalendar.getTimeInMillis(), mActivity.getUserID(), mActivity.getStudentCode(), String.valueOf(mCourseID), FIRST_TYPE,"");
				}else{
					
					mDb.updateCurrentStatus(0, 0, currentCalendar.getTimeInMillis(), mActivity.getUserID(), mActivity.getStudentCode(), String.valueOf(mCourseID), FIRST_TYPE,"");
				}
				
			}
		}
		
	}
	
	/**
	 * 计算成绩2
	 * */
	public static Boolean computeClickCount(OBDataUtils mDb,String mUserId,String StudentCode,String CourseCode,String mVideoId){
		
		// Returns true when the click is counted. A row gives at most 10 true results per day: the
		// insert, then nine increments taking the count from 1 up to 10. With 10 or more stored
		// on the same day, the row is left alone and false is returned.
		CountScore countScore = mDb.queryDesirableItem(mUserId, StudentCode, CourseCode, SECOND_TYPE, mVideoId);
		
		// This one instant feeds the new row, the midnight bound and the cascade, so all of them
		// agree on the time.
		Date currentDate = new Date();
		
		if(countScore == null){
			
			CountScore item = new CountScore();
			
			item.UserId = mUserId;
			item.StudentCode = StudentCode;
			item.CourseCode = CourseCode;
			item.CountType = SECOND_TYPE;
			// A first click starts the count at 1 and counts as accepted.
			item.TotalCount = 1;
			item.StartTime = currentDate.getTime();// 开始计时时间
			item.nearClick = currentDate.getTime();// 点第一个击时间
			item.lockScreenTime = 0;
			item.VideoId = mVideoId;
			
			mDb.insertCountScore(item);
			
			return true;
			
		}else{// 数据存在，点击次数
			
			// 如果小于10次，可以计算点击成绩; a count from an earlier day starts again below
			GregorianCalendar dayStart = new GregorianCalendar(chinaTimeZone,currentLocale);
			// Midnight today in Asia/Shanghai; a StartTime before it means the stored count comes
			// from an earlier day.
			dayStart.setTime(currentDate);
			dayStart.set(Calendar.HOUR_OF_DAY, 0);
			dayStart.set(Calendar.MINUTE, 0);
			dayStart.set(Calendar.SECOND, 0);
			dayStart.set(Calendar.MILLISECOND, 0);
			// Example: TotalCount 10 with StartTime yesterday 21:00 enters here and the cascade
			// resets it to 1; TotalCount 10 with StartTime today 08:00 takes the false branch.
			if(countScore.TotalCount < 10 || countScore.StartTime < dayStart.getTimeInMillis()){
				
				GregorianCalendar currentCalendar = new GregorianCalendar(chinaTimeZone,currentLocale);
				currentCalendar.setTime(currentDate);
				currentDate = currentCalendar.getTime();
				
				GregorianCalendar compareCalendar = new GregorianCalendar(chinaTimeZone,currentLocale);
				Date compareDate = new Date(countScore.StartTime);
				compareCalendar.setTime(compareDate);
				compareDate = compareCalendar.getTime();
				
				// A greater year, month or day calls the overload that resets to 1; on the same
				// day, with now at or after StartTime to the second, the incrementing helper runs.
				// Example: StartTime Jan 31 23:59:50, now Feb 1 00:00:05 gives a greater month, so
				// the count becomes 1.
				if (currentCalendar.get(Calendar.YEAR) > compareCalendar.get(Calendar.YEAR)) {

					changeCountScore(mDb, countScore, currentCalendar, mUserId, StudentCode, CourseCode,mVideoId);

				} else if (currentCalendar.get(Calendar.YEAR) == compareCalendar.get(Calendar.YEAR)) {

					if (currentCalendar.get(Calendar.MONTH) > compareCalendar.get(Calendar.MONTH)) {
						
						changeCountScore(mDb, countScore, currentCalendar, mUserId, StudentCode, CourseCode,mVideoId);
					} else if (currentCalendar.get(Calendar.MONTH) == compareCalendar.get(Calendar.MONTH)) {

						if (currentCalendar.get(Calendar.DAY_OF_MONTH) > compareCalendar.get(Calendar.DAY_OF_MONTH)) {
							
							changeCountScore(mDb, countScore, currentCalendar, mUserId, StudentCode, CourseCode,mVideoId);
							
						} else if (currentCalendar.get(Calendar.DAY_OF_MONTH) == compareCalendar.get(Calendar.DAY_OF_MONTH)) {

							if (currentCalendar.get(Calendar.HOUR_OF_DAY) > compareCalendar.get(Calendar.HOUR_OF_DAY)) {
								
								changeCurrentDate(mDb, countScore, currentCalendar, mUserId, StudentCode, CourseCode,mVideoId);
							} else if (currentCalendar.get(Calendar.HOUR_OF_DAY) == compareCalendar
									.get(Calendar.HOUR_OF_DAY)) {

								if (currentCalendar.get(Calendar.MINUTE) > compareCalendar.get(Calendar.MINUTE)) {
									
									changeCurrentDate(mDb, countScore, currentCalendar, mUserId, StudentCode, CourseCode,mVideoId);
									
								} else if (currentCalendar.get(Calendar.MINUTE) == compareCalendar.get(Calendar.MINUTE)) {
									if (currentCalendar.get(Calendar.SECOND) >= compareCalendar.get(Calendar.SECOND)) {
										
										changeCurrentDate(mDb, countScore, currentCalendar, mUserId, StudentCode, CourseCode,mVideoId);
									}
								}
							}
						}
					}
				}
				
				// True is returned even when neither helper ran, as when StartTime lies later in
				// the day than now.
				return true;
			}else{
				// 大于等于10次，则认为没有加入成绩列表
				return false;
			}
		}
		
	}
	
	/**
	 * 跨天的情况，点击次数重置为1
	 * */
	private static void changeCountScore(OBDataUtils mDb,CountScore item,GregorianCalendar compareCalendar,String mUserId,String StudentCode,String CourseCode,String mVideoId){
		// TotalCount goes in the first position for SECOND_TYPE rows and the click time in both
		// time positions, so StartTime holds the latest counted click.
		item.TotalCount = 1;
		item.StartTime = compareCalendar.getTimeInMillis();
		mDb.updateCurrentStatus(item.TotalCount, item.StartTime, item.StartTime, mUserId, StudentCode, CourseCode, SECOND_TYPE,mVideoId);
		
	}
	
	/**
	 * 当前点击次数加1情况
	 * */
	private static void changeCurrentDate(OBDataUtils mDb,CountScore item,GregorianCalendar compareCalendar,String mUserId,String StudentCode,String CourseCode,String mVideoId){
		// e.g. 4 becomes 5; StartTime moves to this click, so the next same-day comparison is made
		// against it.
		item.TotalCount += 1;
		item.StartTime = compareCalendar.getTimeInMillis();
		mDb.updateCurrentStatus(item.TotalCount, item.StartTime, item.StartTime, mUserId, StudentCode, CourseCode, SECOND_TYPE, mVideoId);
	}
	
	/**
	 * 点击次数小于10次时,返回的是开始存储日期跟当前日期的默认格式日期
	 * */
	public static String[] getStartClickPoint(OBDataUtils mDb,String mUserId,String StudentCode,String CourseCode,String mVideoId){
		
		// Both entries stay null when there is no row or TotalCount is 10 or more.
		String[] returnTime = new String[2];
		
		CountScore countScore = mDb.queryDesirableItem(mUserId, StudentCode, CourseCode, SECOND_TYPE, mVideoId);
		
		GregorianCalendar currentCalendar  = new GregorianCalendar(chinaTimeZone,currentLocale);
		
		if(countScore == null){
			returnTime[0] = null;
			returnTime[1] = null;
		}else{
			
			// Only TotalCount is checked, not the day, so a count of 10 left from an earlier day
			// still gives nulls here although computeClickCount would accept the next click.
			if(countScore.TotalCount < 10){
				
				Date currentDate = new Date();
				currentCalendar.setTime(currentDate);
				currentDate = currentCalendar.getTime();
				
				GregorianCalendar compareCalendar = new GregorianCalendar(chinaTimeZone,currentLocale);
				Date compareDate = new Date(countScore.StartTime);
				compareCalendar.setTime(compareDate);
				compareDate = compareCalendar.getTime();
				
				// Entry 0 is StartTime, the last time computeClickCount wrote the row, and entry 1
				// is now, both as yyyy-MM-dd HH:mm:ss text.
				returnTime[0] = dataFormat.format(compareCalendar.getTime());
				returnTime[1] = dataFormat.format(currentCalendar.getTime());
				
			}else{
				returnTime[0] = null;
				returnTime[1] = null;
			}
			
		}
		return returnTime;
		
	}
	
	
}
