/*
 * Moves play-record data between the media player screen, the play-record screen and OBDataUtils.
 * Saving builds an OBPlayRecord from the player's user, video, course and exit position; the two
 * queries look records up by user ID. An empty user ID becomes -1 in the first two methods.
 */
package cn.com.obdarix.learningbarapp.activity_v10.utils;

import cn.com.obdarix.learningbarapp.activity_v10.more.OBLV10MediaPlayer;
import cn.com.obdarix.learningbarapp.activity_v10.playRecord.OBLV10PlayRecordActivity;
import cn.com.obdarix.learningbarapp.bean.OBPlayRecord;
import cn.com.obdarix.learningbarapp.datastart.OBDataUtils;

import java.util.List;

public class OBLV10PlayRecord {
	private static final String TAG = "PlayRecord";
	
	 /**
     * 查询上次播放记录
     * */
    public static OBPlayRecord queryLastPlayRecord(OBDataUtils mDb,OBLV10MediaPlayer mActivity){
    	
    	// -1 stands for an empty user ID, the same value savePlayRecord stores for it.
    	int userId = -1;
    	if(!mActivity.getUserID().equals("")){
    		userId = Integer.valueOf(mActivity.getUserID());
    	}
    	
    	int videoid = mActivity.getVideoId();
    	
    	return mDb.queryLastPlayRecord(userId, videoid);
    }
	
	/**
     * 添加播放记录
     * */
    public static void savePlayRecord(OBDataUtils mDb,OBLV10MediaPlayer mActivity){
    	OBPlayRecord playRecord = new OBPlayRecord();
    	if(mActivity.getUserID().equals("")){
    		playRecord.setUserId(-1);
    	}else{
    		// Integer.valueOf throws NumberFormatException for any non-empty ID that is not a
    		// number.
    		playRecord.setUserId(Integer.valueOf(mActivity.getUserID()));
    	}
    	playRecord.setVideoId(mActivity.getVideoId());
    	playRecord.setVideoName(mActivity.getPlayName());
    	playRecord.setVideopath(mActivity.getPlayUrl());
    	playRecord.setCourseId(Integer.valueOf(mActivity.getCourseId()));
    	playRecord.setCourseType(mActivity.getCourseType());
    	playRecord.setCourseName(mActivity.getCourseName());
    	playRecord.setExitLocation(mActivity.getExitLocation());
    	
    	mDb.savePlayRecord(playRecord);
    }
    
    /*
     * 获取播放记录list
     */
    public static List<OBPlayRecord> queryAllPlayRecord(OBDataUtils mDb,OBLV10PlayRecordActivity mActivity){
    	// No empty-ID mapping here: Integer.valueOf("") throws NumberFormatException, so callers
    	// need a numeric user ID.
    	return mDb.queryAllPlayRecord(Integer.valueOf(mActivity.getUserID()));
    }
}
