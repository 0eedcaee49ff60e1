/*
 * Records microphone audio to files, plays local or remote voice clips, and downloads received
 * clips, reporting progress to listeners. One instance is kept by getInstance, and its constructor
 * builds a main-looper Handler and the output and download folders. A single Timer runs periodic
 * tasks that only post message codes to that Handler. The Handler then reads the recorder or
 * player and calls RecordingListener or VoicePlayListener on the main thread. startAudio must come
 * before stopAudio, whose time stamps feed getDuration; startPlaying and startPlayingVoice replace
 * any current player, and stopPlaying releases it and notifies both play listeners.
 */
package cn.com.obdarix.learningbarapp.activity_v10.chat;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.com.obdarix.learningbarapp.bean.OBLFriendMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class OBLV10LearnAudioManager {
	protected static final String TAG = "MyAudioManager";
	/**
	 * Private codes that the timer tasks post to mProgressHandler; the public 501 to 504 codes
	 * below go instead to the Handler given to setHandler, one code per loudness band.
	 */
	private static final int MSG_UPDATE_PLAYING = 0x00;
	private static final int MSG_UPDATE_RECORDING = 0x01;
	private static final int MSG_UPDATE_AMPLITUDE = 0x02;
	public static final int MESS_AMPLITUDE_ONE = 501;
	public static final int MESS_AMPLITUDE_TWO = 502;
	public static final int MESS_AMPLITUDE_THREE = 503;
	public static final int MESS_AMPLITUDE_FOUR = 504;
	
	/**
	 * Upper bound in seconds applied by getDuration, so a longer recording is reported as 120.
	 */
	public static final int MAX_RECORDING_TIME = 120;
	
	private MediaRecorder mMediaRecorder;
	
	private long mAudioStartTime;
	private long mAudioStopTime;
	private String mFilePath;
	private MediaPlayer mMediaPlayer;
	private String mAudioOutDir;
	private String mAudioDownloadDir;
	private FileInputStream mAudioFileIs;
	// 计时器
	private Timer mTimer = new Timer();
	// 实例对象
	private static OBLV10LearnAudioManager mInst;
	
	private PlayCompletionListener mCompletionListener;
	/**
	 * The current task of each kind is kept so that a new start can cancel the previous one; a
	 * cancelled TimerTask cannot be scheduled again, so each start builds a new instance.
	 */
	private PlayingTimerTask mPlayingTimerTask;
	private RecordingTimerTask mRecordingTimerTask;
	private AmplitudeUpdateTimerTask mAmplitudeUpdateTimerTask;
	
	private RecordingListener mRecordingListener;
	private VoicePlayListener mVoicePlayListener;
	/**
	 * mHandler receives the band codes from ObtainDecibelThread, while mProgressHandler is bound
	 * to the main looper by the private constructor.
	 */
	private Handler mHandler, mProgressHandler;;
	private String mVoicePath;// 正在播放的语音文件路径
	/**
	 * stopAudio stops and clears this thread; its loop also ends once mHandler is null.
	 */
	private ObtainDecibelThread thread;
	
	/**
	 * Lazy single instance: the context given on the first call decides the folders and the
	 * Handler's looper, and contexts passed later are ignored.
	 */
	public static OBLV10LearnAudioManager getInstance(Context context) {
		if (mInst == null) {
			mInst = new OBLV10LearnAudioManager(context);
		}
		return mInst;
	}
	
	/**
	 * Return the last recording time.
	 */
	public long getStartTime(){
		return mAudioStartTime;
	}
	
	/**
	 * Return the current duration in second.
	 * @return
	 */
	public long getDuration(){
		// Counts whole seconds between the last start and stop stamps, capped at
		// MAX_RECORDING_TIME; for example 5400 ms gives 5. A failed start or a failed stop leaves
		// the stop stamp 1000 ms before the start, so the result is then -1.
		long audioDuration = (mAudioStopTime - mAudioStartTime) / 1000;
		if (audioDuration >= MAX_RECORDING_TIME) {
			audioDuration = MAX_RECORDING_TIME;
		}
		return audioDuration;
	}

	private OBLV10LearnAudioManager(Context context) {
		mMediaPlayer = new MediaPlayer();
		mProgressHandler = new Handler(context.getMainLooper()) {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_UPDATE_PLAYING:
					if (this == null) {
						return;
					}
					if (mMediaPlayer == null) {
						return;
					}

					// Computes percent played from milliseconds in int arithmetic; for example
					// position 1500 of 6000 gives 25. A duration of 0 or less sends no update.
					int position = mMediaPlayer.getCurrentPosition();
					int audioDuration = mMediaPlayer.getDuration();
					Log.i(TAG, "position = " + position + "|duration = " + audioDuration);
					if (audioDuration > 0) {
						long pos = position * 100 / audioDuration ;
						if (mVoicePlayListener != null) {
							mVoicePlayListener.updateProcess(pos);
						}
					}
					break;
				case MSG_UPDATE_RECORDING:
					// Elapsed whole seconds since startAudio, passed together with the current
					// time; for example 3700 ms gives 3.
					final long n = System.currentTimeMillis();
					int audioTime = (int) ((n - mAudioStartTime) / 1000);
					if (mRecordingListener != null) {
						mRecordingListener.updateRecordingTime(audioTime, n);
					}
					break;
				case MSG_UPDATE_AMPLITUDE:
					if (mMediaRecorder != null) {
						// getMaxAmplitude reports the peak since its previous call, so each 200 ms
						// tick gets the peak of that interval; a zero reading is not forwarded.
						int volumeFactor = mMediaRecorder.getMaxAmplitude();
						if(volumeFactor != 0){
							if (mRecordingListener != null) {
								mRecordingListener.onAmplitudesUpdate(volumeFactor);
							}
						}
					}
					break;
				}
			}
		};
		// 取得缓存audio文件的路径
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			File path = context.getExternalFilesDir(null);
			mAudioOutDir = path + "/my/audio/";
			mAudioDownloadDir = path + "/my/rece_audio/";
		} else {
			File path = context.getFilesDir();
			mAudioOutDir = path + "/my/audio/";
			mAudioDownloadDir = path + "/my/rece_audio/";
		}
		File f = new File(mAudioOutDir);
		if (!f.exists()) {
			f.mkdirs();
		}
		File file = new File(mAudioDownloadDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		
	}

	/**
	 * Only stores the play listener; the player, the progress Handler and the folder fields are
	 * left null.
	 */
	public OBLV10LearnAudioManager(VoicePlayListener voicePlayListener) {
		mVoicePlayListener = voicePlayListener;
	}
	
	/**
	 * 设置语音播放器观察者
	 * 
	 * @param voicePlayListener
	 */
	public void setVoicePlayListener(VoicePlayListener voicePlayListener) {
		mVoicePlayListener = voicePlayListener;
	}
	
	/**
	 * 设置录音观察者
	 * 
	 * @param recordingListener
	 */
	public void setRecordingListener(RecordingListener recordingListener) {
		mRecordingListener = recordingListener;
	}

	public String getAudioFileTimeLen() {
		// Gives the same seconds as getDuration but without the cap, as text; for example 130500
		// ms gives "130".
		long timeLen = (mAudioStopTime - mAudioStartTime) / 1000;
		return String.valueOf(timeLen);
	}
	
	/**
	 * Return the last audio file's absolute path.
	 * 
	 * @return
	 */
	public String getAudioFilePath() {
		return mFilePath;
	}
	
	public void startAudio() {
		// Any recording still running is stopped and released first, which also sends
		// onRecordingStopped, before a new file is started.
		if (mMediaRecorder != null) {
			stopAudio();
		}
		// The file is named by the current millisecond inside mAudioOutDir, so each start gives a
		// new path, which getAudioFilePath returns afterwards.
		mFilePath = mAudioOutDir + System.currentTimeMillis() + ".aac";
		mMediaRecorder = new MediaRecorder();
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mMediaRecorder.setOutputFile(mFilePath);
		try {
			// The start stamp is taken before prepare, so the elapsed-time messages and
			// getDuration count from this point.
			mAudioStartTime = System.currentTimeMillis();	
			mMediaRecorder.prepare();
			mMediaRecorder.start();
			if(mRecordingListener != null){
				mRecordingListener.onRecordingStart(mAudioStartTime, mFilePath);
			}
			startRecordingTimer();
		} catch (IllegalStateException e) {
			// Zeroing the start stamp makes stopAudio set a stop stamp of -1000; stopAudio also
			// releases the half-built recorder and reports onRecordingStopped.
			mAudioStartTime = 0;
			stopAudio();
		} catch (IOException e) {
			mAudioStartTime = 0;
			stopAudio();
		} catch (Exception e) {
			mAudioStartTime = 0;
			stopAudio();
		}
	}

	/**
	 * Polls every 500 ms from time 0, and the task only posts while the player reports that it is
	 * playing.
	 */
	private void startVoicePlayingTimer() {
		if (mPlayingTimerTask != null) {
			mPlayingTimerTask.cancel();
		}
		mPlayingTimerTask = new PlayingTimerTask();
		mTimer.schedule(mPlayingTimerTask, 0, 500);
		startAmplitudeUpdateTimer();
	}
	
	private void stopVoicePlayingTimer() {
		if (mPlayingTimerTask != null) {
			mPlayingTimerTask.cancel();
		}
		startAmplitudeUpdateTimer();
	}

	/**
	 * Posts elapsed-time updates every second and starts the 200 ms amplitude polling alongside
	 * them.
	 */
	private void startRecordingTimer() {
		if (mRecordingTimerTask != null) {
			mRecordingTimerTask.cancel();
		}
		mRecordingTimerTask = new RecordingTimerTask();
		mTimer.schedule(mRecordingTimerTask, 0, 1000);
		startAmplitudeUpdateTimer();
	}

	private void stopRecordingTimer() {
		if (mRecordingTimerTask != null) {
			mRecordingTimerTask.cancel();
		}
		stopAmplitudeUpdateTimer();
	}
	
	private void startAmplitudeUpdateTimer(){
		if(mAmplitudeUpdateTimerTask != null){
			mAmplitudeUpdateTimerTask.cancel();
		}
		mAmplitudeUpdateTimerTask = new AmplitudeUpdateTimerTask();
		mTimer.schedule(mAmplitudeUpdateTimerTask, 0, 200);
	}
	
	private void stopAmplitudeUpdateTimer(){
		if(mAmplitudeUpdateTimerTask != null){
			mAmplitudeUpdateTimerTask.cancel();
		}
	}

	/**
	 * 录音进度任务
	 * 
	 *
	 */
	private class RecordingTimerTask extends TimerTask {
		@Override
		public void run() {
			if (this == null) {
				return;
			}
			if (mMediaRecorder == null) {
				return;
			}
			// Runs on the Timer thread, so it only posts a code; the recorder is read and the
			// listener is called on the main looper.
			mProgressHandler.sendEmptyMessage(MSG_UPDATE_RECORDING);
		}
	}

	/**
	 * 播放进度任务
	 * 
	 *
	 */
	private class PlayingTimerTask extends TimerTask {
		@Override
		public void run() {
			if (this == null) {
				return;
			}
			MediaPlayer player = mMediaPlayer;
			if (player == null) {
				return;
			}
			try {
				if (player.isPlaying()) {
					mProgressHandler.sendEmptyMessage(MSG_UPDATE_PLAYING);
				}
			} catch (IllegalStateException e) {
				// 有可能恰好在播放完成后,在执行一次获取播放文件的播放状态
				Log.e(TAG, e.toString());
			}
		}
	}
	
	private class AmplitudeUpdateTimerTask extends TimerTask {
		
		@Override
		public void run() {
			if (this == null) {
				return;
			}
			if (mMediaRecorder == null) {
				return;
			}
			mProgressHandler.sendEmptyMessage(MSG_UPDATE_AMPLITUDE);			
		}
	}
	
	public MediaPlayer getMediaPlayer() {
		return mMediaPlayer;
	}

	/**
     * 获取正在播放的语音的路径
     * 
     * @return
     */
    public String getPlayingVoicePath() {
        return mVoicePath;
    }

    /**
     * 设置正在播放的语音的路径
     */
    public void setPlayingVoicePath(String voicePath) {
        mVoicePath = voicePath;
    }
	
	/**
	 * Plays a local file synchronously: prepare blocks until the player is ready, then playback
	 * starts at once. The FileInputStream stays open in mAudioFileIs because the player reads
	 * through its descriptor, and stopPlaying closes it. No progress timer is started on this
	 * path, and errors are only printed, leaving mVoicePath set.
	 */
	public void startPlaying(String path){
		try {
			if (mMediaPlayer != null) {
				stopPlaying();
			}
				mVoicePath = path;
				mMediaPlayer = new MediaPlayer();
				mAudioFileIs = new FileInputStream(path);
				mMediaPlayer.setDataSource(mAudioFileIs.getFD());
				mMediaPlayer.prepare();
				mMediaPlayer.start();
				mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer mp) {
						// The player is released first, then playComplete is called.
						stopPlaying();
						if (mCompletionListener != null) {
							mCompletionListener.playComplete();
						}
					}
				});
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Downloads the message's audio URL into a new file in mAudioDownloadDir, copying 1 KB at a
	 * time, then stores the path on the message. The network I/O blocks, so this has to run off
	 * the main thread. If the URL is malformed or the connection fails before the path is chosen,
	 * the message path is set to null. A failure after that leaves the path of a file that may be
	 * incomplete.
	 */
	public void loadsoundFile(OBLFriendMessage friendMessage) {
		URL url;
		String filePath = null;
		try {
			url = new URL(friendMessage.getmMsgAudioUrl());
			url.openConnection();
			InputStream is =null;
			OutputStream os =null;
			try {
				is = url.openConnection().getInputStream();
				filePath = mAudioDownloadDir+"/" + System.currentTimeMillis() + ".aac";
				os = new FileOutputStream(filePath);
				// 每次读取1024字节
				byte[] buffer = new byte[1024];
				int len;
				while ((len = is.read(buffer)) != -1) {
					os.write(buffer, 0, len);
				}
			} finally {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		friendMessage.setmMsgAudioPath(filePath);
	}
	
	/**
	 * 
	 * 开始播放语音
	 * 
	 * @param voicePath
	 *            播放的语音文件路径
	 * @return true:启动播放成功，false:启动失败
	 * 
	 */
	public boolean startPlayingVoice(String voicePath) {
		boolean ret = false;
		try {
			// 如果正在播放，则停止播放
			if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
				stopPlaying();
			} else {
				// 1、创建MediaPlayer对象，设置监听器
				mVoicePath = voicePath;
				if (mMediaPlayer != null) {
					mMediaPlayer.release();
				}
				mMediaPlayer = new MediaPlayer();
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						// The player is released before the listeners are told, so getMediaPlayer
						// returns null inside these callbacks. The stop also fires onStopPlaying
						// before playComplete and onPlayComplete.
						stopPlaying();
						Log.d("Audio", "MyAudioManager:: onPlayComplete = " + mp);
						if (mCompletionListener != null) {
							mCompletionListener.playComplete();
						} 
						if (mVoicePlayListener != null) {
                            mVoicePlayListener.onPlayComplete(mp);
                        }
						stopVoicePlayingTimer();
					}
				});
				mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
					public void onBufferingUpdate(MediaPlayer mp, int bufferingProgress){
						// 加载进度
					    if (mVoicePlayListener != null) {
					        mVoicePlayListener.onLoadingUpdate(mp, bufferingProgress);
                        }
					}
				});
				mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					public boolean onError(MediaPlayer mp, int what, int extra) {
						// 加载出错
						if (mVoicePlayListener != null) {
							mVoicePlayListener.onLoadingError(mp, what, extra);
						}
						stopVoicePlayingTimer();
						// Returning false makes MediaPlayer call the completion listener next,
						// which releases the player and sends the completion callbacks.
						return false;
					}
				});
				mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					public void onPrepared(MediaPlayer mp) {
						// Playback begins as soon as preparation ends. Progress polling starts
						// only when a VoicePlayListener is set, since that listener is the only
						// receiver of updateProcess.
						mp.start();						
						if (mVoicePlayListener != null) {
							mVoicePlayListener.onLoadingComplete(mp);
							startVoicePlayingTimer();
						}
					}
				});
				// Goes to setDataSource(String), so the path may be a local file or a URL.
				mMediaPlayer.setDataSource(voicePath);
				mMediaPlayer.prepareAsync();
				// true only means asynchronous preparation was requested; audio starts later, in
				// onPrepared.
				ret = true;
			}
			
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	
	public void stopAudio() {
		// Clearing mHandler also makes ObtainDecibelThread leave its loop at its next 200 ms
		// wake-up.
		mHandler = null;
		if(thread != null){
			thread.exit();
			thread = null;
		}
		boolean isEception = false;
		// A zero start stamp means startAudio failed, so the stop stamp is placed 1000 ms before
		// zero and getDuration returns -1.
		if (mAudioStartTime == 0) {
			mAudioStopTime = -1000L;
		} else {
			mAudioStopTime = System.currentTimeMillis();
		}
		stopRecordingTimer();
		if(mAmplitudeUpdateTimerTask != null){
			mAmplitudeUpdateTimerTask.cancel();
		}
		if (mMediaRecorder != null) {
			try {
				// stop throws when no valid audio was captured, for example right after start. The
				// stop stamp is then set 1000 ms before the start, so getDuration gives -1, and
				// the file is deleted below.
				mMediaRecorder.stop();
			} catch (Exception e) {
				isEception = true;
				mAudioStopTime = mAudioStartTime - 1000L;// 小于最大录音时间	
			}  
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
		// Both branches report onRecordingStopped with the stop stamp; only the failed branch
		// removes the output file first.
		if (isEception) {
			File file = new File(mFilePath);
			if (file.exists()) {
				file.delete();
			}
			if(mRecordingListener != null){
				mRecordingListener.onRecordingStopped(mAudioStopTime);
			}			
		} else {
			if(mRecordingListener != null){
				mRecordingListener.onRecordingStopped(mAudioStopTime);
			}
		}
	}
	
	/**
	 * Can be called with no player: the timer is still cancelled and both listeners still get
	 * onStopPlaying. stop throws IllegalStateException in states such as still preparing; it is
	 * logged so that release still runs.
	 */
	public void stopPlaying() {
		if (mMediaPlayer != null) {
			try {
				mMediaPlayer.stop();
			} catch (IllegalStateException e) {
				Log.e(TAG, e.toString());
			}
			if (mAudioFileIs != null) {
				try {
					mAudioFileIs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		stopVoicePlayingTimer();
		if (mCompletionListener != null) {
			mCompletionListener.onStopPlaying();
		}
		if (mVoicePlayListener != null) {
		    mVoicePlayListener.onStopPlaying();
        }
	}

	public interface PlayCompletionListener {
		public void playComplete();
		
		public void onStopPlaying();
	}

	public PlayCompletionListener getmCompletionListener() {
		return mCompletionListener;
	}

	public void setmCompletionListener(PlayCompletionListener mCompletionListener) {
		this.mCompletionListener = mCompletionListener;
	}
	
	public interface RecordingListener{
		void onRecordingStart(long startTime,String filePath);
		void onRecordingStopped(long stopTime);
		void updateRecordingTime(int interval,long n);
		/**
		 * 振幅改变回调接口
		 * @param volumeFactor
		 */
		void onAmplitudesUpdate(int volumeFactor);
	}
	
	/**
	 * Sets the target for the band codes from ObtainDecibelThread; stopAudio clears it again.
	 */
	public void setHandler(Handler handler) {
		mHandler = handler;
	}
	
	/**
	 * Every 200 ms, turns the recorder's peak amplitude into a decibel-like value and posts one of
	 * four band codes to mHandler. It ends on exit, on a null recorder or on a null mHandler.
	 */
	private class ObtainDecibelThread extends Thread {
	     
	    private volatile boolean running = true;
	     
	    public void exit() {
	        running = false;
	    }
	 
	    public void run() {
	        while (running) {
	            try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
	            if (mMediaRecorder == null || !running) {
	                break;
	            }
	            if (mHandler == null) {
	                break;
	            }
	            int volumeFactor = mMediaRecorder.getMaxAmplitude() ;
	            if(volumeFactor != 0){
	            	// Takes 10 times log10 of the peak: 100 gives 20 (band one), 1000 gives 30
	            	// (band two), 5000 gives 36 (band three) and 10000 gives 40 (band four).
	            	int db = (int) (10 * Math.log(volumeFactor) / Math.log(10));
	            	int mess = 0;
	            	// 更新分贝值图片
	            	if (db < 26) {
	            		mess = MESS_AMPLITUDE_ONE;
	            	} else if (db < 32) {
	            		mess = MESS_AMPLITUDE_TWO;
	            	} else if (db < 38) {
	            		mess = MESS_AMPLITUDE_THREE;
	            	} else {
	            		mess = MESS_AMPLITUDE_FOUR;
	            	}
	            	mHandler.sendEmptyMessage(mess);
	            }
	        }
	    }
	}
	
	
	/**
	 * 获取正在播放语音的播放器状态的接口
	 * 
	 *
	 */
	public interface VoicePlayListener {
		/**
		 * 通知正在加载语音
		 */
		public void onLoadingUpdate(MediaPlayer mp, int percent);

		/**
		 * 通知加载语音完成
		 */
		public void onLoadingComplete(MediaPlayer mp);

		/**
		 * 
		 * 加载异常
		 */
		public void onLoadingError(MediaPlayer mp, int what, int extra);

		/**
		 * 
		 * 播放完成
		 */
		public void onPlayComplete(MediaPlayer mp);
		
		/**
		 * 
		 * 停止播放
		 */
		public void onStopPlaying();
		
		public void updateProcess(long pos);
	}
	
	/**
	 * Returns false when no player exists; otherwise it returns the player's own state.
	 */
	public boolean isPlaying() {
		if (mMediaPlayer != null) {
			return mMediaPlayer.isPlaying();
		}
		return false;
	}
	
}
