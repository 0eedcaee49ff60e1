/*
 * Reads the video and course details from the extras in onCreate, picks a start position, may
 * report the courseware as studied, and plays the path in a full-screen VideoView with a
 * MediaController. onPrepared seeks to exitLocation and starts; onCompletion marks the video done
 * and finishes. onPause updates exitLocation and hands this activity to
 * OBLV10PlayRecord.savePlayRecord, and the getters at the end expose the same fields.
 */
package cn.com.obdarix.learningbarapp.activity_v10.more;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import cn.com.obdarix.learningbarapp.activity_v10.OBLV10BaseActivity;
import cn.com.obdarix.learningbarapp.activity_v10.utils.OBLV10PlayRecord;
import cn.com.obdarix.learningbarapp.bean.OBPlayRecord;
import cn.com.obdarix.learningbarapp.datastart.OBDataUtils;
import cn.com.obdarix.learningbarapp.service.ApiClient;
import cn.com.obdarix.learningbarapp.utils.OBNetUtil;

/**
 * 视频播放。"videopath"为http地址或本地下载路径；从"exitLocation"（毫秒）或上次的播放记录处继续播放，
 * 离开时把播放位置存入播放记录（播完则为0）。
 */
public class OBLV10MediaPlayer extends OBLV10BaseActivity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

	private VideoView mVideoView;
	private OBDataUtils mDb;
	private String playUrl;
	private String playName;
	private String courseId;
	private String courseType;
	private String courseName;
	private int videoId;
	private int exitLocation;
	private boolean isCompleted;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so it already holds true while the base class's onCreate
		// runs.
		isPlayVideo = true;
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// The intent must carry extras; a missing int key reads as 0 and a missing string as null.
		Bundle bundle = getIntent().getExtras();
		playUrl = bundle.getString("videopath");
		playName = bundle.getString("videoname");
		videoId = bundle.getInt("videoId");
		courseId = bundle.getString("courseId");
		courseType = bundle.getString("courseType");
		courseName = bundle.getString("courseName");
		exitLocation = bundle.getInt("exitLocation");
		String studentCode = bundle.getString("studentCode");

		mDb = OBDataUtils.getInstance(this);
		// A passed position takes precedence; only a 0 or missing exitLocation falls back to the
		// record from queryLastPlayRecord.
		if (exitLocation == 0) {
			OBPlayRecord lastRecord = OBLV10PlayRecord.queryLastPlayRecord(mDb, this);
			if (lastRecord != null) {
				exitLocation = lastRecord.getExitLocation();
			}
		}
		// 课程、学习中的视频在此上报已学习；已下载列表打开时由列表上报，不带studentCode
		if (!TextUtils.isEmpty(studentCode) && !"3".equals(courseType) && OBNetUtil.checkNet(this)) {
			// Sent with status "1" and no callback, so the reply is not handled.
			ApiClient.apiService(this).setCoursewareStudyStatus(studentCode, courseId, String.valueOf(videoId), String.valueOf(1), null);
		}

		FrameLayout layout = new FrameLayout(this);
		layout.setBackgroundColor(Color.BLACK);
		mVideoView = new VideoView(this);
		// The video is centred in a black frame, so any area it does not fill stays black.
		layout.addView(mVideoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		setContentView(layout);
		mVideoView.setMediaController(new MediaController(this));
		mVideoView.setOnPreparedListener(this);
		mVideoView.setOnCompletionListener(this);
		// Without "videopath" there is nothing to play.
		if (playUrl != null) {
			mVideoView.setVideoPath(playUrl);
		}
	}

	/**
	 * Also called again when the video is reopened after the activity comes back to the front.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		// A position of 0 starts the video from its beginning with no seek.
		if (exitLocation > 0) {
			mVideoView.seekTo(exitLocation);
		}
		mVideoView.start();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Set before finish so the onPause that follows stores 0 instead of the end position.
		isCompleted = true;
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A position of 0 means the video is not open, so the last known point is kept.
		int position = mVideoView.getCurrentPosition();
		// Completion wins over the current position: paused at 95000 ms stores 95000, while a
		// finished video stores 0.
		if (isCompleted) {
			exitLocation = 0;
		} else if (position > 0) {
			exitLocation = position;
		}
		// Saved on every pause, not only when the activity is closed.
		OBLV10PlayRecord.savePlayRecord(mDb, this);
	}

	/**
	 * Plain reads of the extras; getExitLocation reflects the latest onPause update.
	 */
	public int getVideoId() {
		return videoId;
	}

	public String getPlayName() {
		return playName;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public String getCourseId() {
		return courseId;
	}

	public String getCourseType() {
		return courseType;
	}

	public String getCourseName() {
		return courseName;
	}

	public int getExitLocation() {
		return exitLocation;
	}
}
