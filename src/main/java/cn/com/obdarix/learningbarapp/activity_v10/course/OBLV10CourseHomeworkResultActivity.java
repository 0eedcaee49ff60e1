/*
 * Shows the result screen after a homework submission, choosing one of two layouts from the
 * subjective flag read out of the launching intent's extras. The back and continue buttons both
 * record a per-click course update before leaving, and continue reopens the homework info screen
 * with the same task and course ID. Screen on/off and home-key receivers from the base class are
 * registered in onCreate and onResume and released in onDestroy and onPause. The screen and home
 * callbacks work out a course score and upload it only when it is positive and the network is up.
 */
package cn.com.obdarix.learningbarapp.activity_v10.course;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.OBLV10BaseActivity;
import cn.com.obdarix.learningbarapp.activity_v10.utils.OBLV10CountCourseScore;
import cn.com.obdarix.learningbarapp.bean.ExamTaskItem;
import cn.com.obdarix.learningbarapp.datastart.OBDataUtils;
import cn.com.obdarix.learningbarapp.service.ApiClient;
import cn.com.obdarix.learningbarapp.utils.OBNetUtil;
import cn.com.obdarix.learningbarapp.utils.OBUtil;

import java.util.Date;

public class OBLV10CourseHomeworkResultActivity extends
		OBLV10BaseActivity implements View.OnClickListener {

	private boolean isSubjective;
	private int mCourseID;
	private float mTotalPoint;
	private ExamTaskItem mExamTaskItem;

	private OBDataUtils mDb;

	private TextView mHomeworkName;
	private TextView mTotalPointText;
	private TextView mCorrectDateText;
	private TextView mSubmitCount;
	private Button mBackCourseBtn;
	private Button mAnswerAgainBtn;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come first because isSubjective picks the layout and mExamTaskItem supplies the
		// title just below; if the intent has no extras, the bundle is null and the first read
		// throws.
		getIntentData();
		if (isSubjective) {
			setTitleBarContentView(R.layout.course_homework_result2);
			findViewSubjective();
		} else {
			setTitleBarContentView(R.layout.course_homework_result);
			findView();
		}
		setActionBarBg(getResources().getDrawable(
				R.drawable.img_actionbar_bg));
		setActionBarTitle(mExamTaskItem.getExamTaskName(),
				R.color.ob_course_text_blue_color);
		// Set to false here, so the !isCountIntegral checks below and in onResume, onPause and
		// onDestroy all take the registration path.
		isCountIntegral = false;
		mDb = OBDataUtils.getInstance(this);
		
		if (!isCountIntegral) {// 如果需要进行积分计算
			//注册屏幕加锁监听
			if (observeScreenOnOff != null) {
				IntentFilter currentFilter = new IntentFilter();
				currentFilter.addAction(Intent.ACTION_SCREEN_ON);
				currentFilter.addAction(Intent.ACTION_SCREEN_OFF);
				// Pairs with the unregister in onDestroy; both are guarded by the same non-null
				// check on observeScreenOnOff.
				registerReceiver(observeScreenOnOff, currentFilter);
			}
		}
	}
	
	/**
	 * Adds one point under the "submitHomework" key through the base class; it is called from
	 * onResume, so it runs on every resume, not only the first.
	 */
	private void addSubmitHomeworkUserSocre() {
		addUserScore("submitHomework", 1);
	}

	/**
	 * Keys must match what the launching screen puts; a missing primitive reads as false, 0 or 0f.
	 */
	private void getIntentData() {
		Bundle bundle = getIntent().getExtras();
		isSubjective = bundle.getBoolean("isSubjective");
		mExamTaskItem = (ExamTaskItem) bundle.getSerializable("examItem");
		mCourseID = bundle.getInt("courseID");
		mTotalPoint = bundle.getFloat("point");
	}

	private void findView() {
		if (mExamTaskItem != null) {
			mHomeworkName = (TextView) findViewById(R.id.HomeworkResultName);// 作业名称
			mTotalPointText = (TextView) findViewById(R.id.homeworkResultTotal);// 总成绩
			mCorrectDateText = (TextView) findViewById(R.id.homeworkSubmitDate);// 提交时间/校正时间
			mSubmitCount = (TextView) findViewById(R.id.homeworkSubmitCount);
			mBackCourseBtn = (Button) findViewById(R.id.backCourse);// 返回课程
			mAnswerAgainBtn = (Button) findViewById(R.id.continueAnswer);// 继续答题
			mBackCourseBtn.setOnClickListener(this);
			mAnswerAgainBtn.setOnClickListener(this);

			mHomeworkName.setText(Html.fromHtml(mExamTaskItem.getExamTaskName()));
			mTotalPointText.setText(OBUtil.getString(this,
					R.string.ob_homework_string_point, mTotalPoint));
			// The answer total plus one is the first format argument, so the count includes the
			// submission just made.
			mSubmitCount.setText(Html.fromHtml(OBUtil.getString(this,
					R.string.ob_homework_string_AnswerCount,
					(mExamTaskItem.examTaskAnswerTotalCount + 1),
					mExamTaskItem.examTaskAnsweredCount)));
			mCorrectDateText.setText(OBUtil.getDateFormatString(new Date()));

			// Disables answering again once the count including this submission reaches
			// examTaskAnsweredCount; e.g. 2+1 >= 3 disables the button, while 1+1 >= 3 leaves it
			// enabled.
			if (mExamTaskItem.examTaskAnswerTotalCount + 1 >= mExamTaskItem
					.examTaskAnsweredCount) {
				mAnswerAgainBtn.setEnabled(false);
				mAnswerAgainBtn.setBackgroundDrawable(OBUtil.getDrawable(this,
						R.drawable.ob_button_disable_bg));
			}
		}
	}

	/**
	 * The subjective layout has only a message and a back button, so mTotalPointText,
	 * mCorrectDateText and mAnswerAgainBtn stay null in this mode.
	 */
	private void findViewSubjective() {
		if (mExamTaskItem != null) {
			mSubmitCount = (TextView) findViewById(R.id.subjectiveText);
			mBackCourseBtn = (Button) findViewById(R.id.subjectiveBackCourse);
			mBackCourseBtn.setOnClickListener(this);
			mSubmitCount.setText(Html.fromHtml(OBUtil.getString(this,
					R.string.ob_homework_string_AnswerCount,
					(mExamTaskItem.examTaskAnswerTotalCount + 1),
					mExamTaskItem.examTaskAnsweredCount)));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.backCourse || v.getId() == R.id.subjectiveBackCourse) {
			if (mDb != null && String.valueOf(mCourseID) != null) {
				OBLV10CountCourseScore.perClickUpdate(mDb, this, String.valueOf(mCourseID));
			}
			finish();
		} else if (v.getId() == R.id.continueAnswer) {
			if (mDb != null && String.valueOf(mCourseID) != null) {
				OBLV10CountCourseScore.perClickUpdate(mDb, this, String.valueOf(mCourseID));
			}

			// The target screen reads the keys "homeworkTask" and "courseId", which differ from
			// this screen's own "examItem" and "courseID".
			Intent i = new Intent(this, OBLV10HomeworkInfoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("homeworkTask", mExamTaskItem);
			bundle.putInt("courseId", mCourseID);
			i.putExtras(bundle);
			startActivity(i);

			// Finishing keeps this result screen off the back stack beneath the reopened homework
			// screen.
			finish();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (!isCountIntegral) {// 如果需要进行积分计算
//			注册home键监听
			if (observeHomeClick != null) {
				// Registered on each resume and released in onPause, so the home-key receiver is
				// active only while this screen is in the foreground.
				IntentFilter homeFilter = new IntentFilter();  
				homeFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
				registerReceiver(observeHomeClick, homeFilter); 
			}
		}
		addSubmitHomeworkUserSocre();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (!isCountIntegral) {// 如果需要进行积分计算
//			取消home键监听
			if (observeHomeClick != null) {
				unregisterReceiver(observeHomeClick);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (!isCountIntegral) {// 如果需要进行积分计算
			//取消注册屏幕加锁监听
			if (observeScreenOnOff != null) {
				unregisterReceiver(observeScreenOnOff);
			}
		}
	}
	
	@Override
	public void offScreenSave() {
		super.offScreenSave();
		// When the screen turns off, saves the course's current point state through the counting
		// helper.
		OBLV10CountCourseScore.offScreenSavePoint(mDb, this, String.valueOf(mCourseID));
		
	}
	
	@Override
	public void onScreenSave() {
		super.onScreenSave();
		// A positive score is uploaded as the course total time only when the network is up, and
		// counting then restarts; with zero or no network, nothing is sent and counting is not
		// restarted.
		int totalScore = OBLV10CountCourseScore.onCountCoursePoint(mDb, this, String.valueOf(mCourseID));
		if (totalScore > 0 && OBNetUtil.checkNet(this)) {
			ApiClient.apiService(this).AddOBUserCourseTotalTime(String.valueOf(mCourseID), String.valueOf(totalScore), null);
			OBLV10CountCourseScore.startCountCoursePoint(mDb, this, String.valueOf(mCourseID));
		}
	}
	
	/**
	 * 当点击到home键的时候处理
	 * 1.计算完成并清空
	 * 2.如果网络是可用的，提交完成
	 */
	@Override
	public void onHomeClicked() {
		super.onHomeClicked();
		// Unlike onScreenSave, this ends the count through endCourseCountPoint; the upload passes
		// a null callback, so its outcome is not handled here.
		int totalScore = OBLV10CountCourseScore.endCourseCountPoint(mDb, this, String.valueOf(mCourseID));
		if (totalScore > 0 && OBNetUtil.checkNet(this)) {
			ApiClient.apiService(this).AddOBUserCourseTotalTime(String.valueOf(mCourseID), String.valueOf(totalScore), null);
			OBLV10CountCourseScore.startCountCoursePoint(mDb, this, String.valueOf(mCourseID));
		}
	}
}
