/*
 * Shows one course homework task and lets the student start answering it or go back to the course
 * directory. The task and course id come from the launching Intent, and every onResume asks the
 * server for the task again. The reply replaces mTaskItem, and findView then inflates the layout
 * that matches the task status. Two receivers declared in the base class follow the screen and the
 * Home key. Their callbacks count and upload course points through OBLV10CountCourseScore, keyed
 * by the course id in mDb.
 */
package cn.com.obdarix.learningbarapp.activity_v10.course;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.OBLV10BaseActivity;
import cn.com.obdarix.learningbarapp.activity_v10.utils.OBLV10CountCourseScore;
import cn.com.obdarix.learningbarapp.bean.ExamTaskItem;
import cn.com.obdarix.learningbarapp.dataresponse.BusinessResponse;
import cn.com.obdarix.learningbarapp.dataresponse.GetCourseExamTaskByIDResponse;
import cn.com.obdarix.learningbarapp.datastart.OBDataUtils;
import cn.com.obdarix.learningbarapp.service.ApiClient;
import cn.com.obdarix.learningbarapp.utils.OBNetUtil;
import cn.com.obdarix.learningbarapp.utils.OBNetworkCallback;
import cn.com.obdarix.learningbarapp.utils.OBUtil;

/**
 * 课程作业详情主界面
 */
public class OBLV10HomeworkInfoActivity extends OBLV10BaseActivity implements
		View.OnClickListener {

	private TextView mTotalPointView; // 总分值
	private TextView mAnswerCountView; // 需答题量
	private Button mBackDirectoryBtn; // 返回课程目录
	private LinearLayout mParentView; // 父布局
	private Button mAnswerBtn; // 开始答题
	private TextView mTopPointView; // 可得分值
	/**
	 * Starts as the extra passed in by the caller and is replaced by the task from each successful
	 * server reply, so the views always show the latest fetch.
	 */
	private ExamTaskItem mTaskItem;

	private float mExamTotalPoint; // 可得总分值
	private int mCourseID; // 课程ID
	private int mStatus = 4;
	/**
	 * Store that OBLV10CountCourseScore reads and writes for point counting; the click and screen
	 * handlers skip or pass it as it is here.
	 */
	private OBDataUtils mDb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarContentView(R.layout.course_homework_detail_main);
		getIntentData();
		// Cleared before the checks below, so the screen receiver is registered here unless the
		// base class changes the flag.
		isCountIntegral = false;
		mDb = OBDataUtils.getInstance(this);

		/** 开启计算积分 **/
		if (!isCountIntegral) {
			// The screen receiver is registered once in onCreate and unregistered in onDestroy, so
			// the two calls stay paired over the activity's whole life.
			if(observeScreenOnOff != null){
				IntentFilter currentFilter = new IntentFilter();
				currentFilter.addAction(Intent.ACTION_SCREEN_ON);
				currentFilter.addAction(Intent.ACTION_SCREEN_OFF);
				registerReceiver(observeScreenOnOff, currentFilter);
			}
			}

	
		/** 动作栏 **/
		if (mTaskItem != null) {
			// The title uses the task passed in the Intent, because the server reply only arrives
			// later in onResume.
			setActionBarTitle(mTaskItem.examTaskName);
			setActionBarBg(OBUtil.getDrawable(this, R.drawable.img_actionbar_bg));
		}
	}

	public OBDataUtils getmDb() {
		return mDb;
	}

	public void setmDb(OBDataUtils mDb) {
		this.mDb = mDb;
	}

	/**
	 * 获取界面传递过来的参数
	 */
	public void getIntentData() {
		// Needs both "homeworkTask" and "courseId" extras; the task is used right away below and
		// in the title, before any network data exists.
		Bundle bundle = getIntent().getExtras();
		mTaskItem = (ExamTaskItem) bundle.getSerializable("homeworkTask"); // 上个界面传递过来的考试bean对象
		mCourseID = bundle.getInt("courseId"); // 获得上个界面传递过来的课程id
		// The top score is forced to "100" here and again after each fetch, so whatever value the
		// caller or server sends is replaced.
		mTaskItem.setExamTaskTopNum("100");

	}

	/*
	 * 调用接口获取试卷数据
	 */
	private void requestExamData() {
		// The callback's two true flags are passed on to OBNetworkCallback; onOBSuccess is the
		// only result handled here, so a failed request leaves the views as they were.
		ApiClient.apiService(this).getCourseExamTaskByID(
				getStudentCode(),
				String.valueOf(mCourseID),
				String.valueOf(mTaskItem.examTaskID),
				new OBNetworkCallback<GetCourseExamTaskByIDResponse>(this,true,true) {
					@Override
					public void onOBSuccess(BusinessResponse br) {
						GetCourseExamTaskByIDResponse byIDResponse = (GetCourseExamTaskByIDResponse) br;
						mTaskItem = byIDResponse.getExamTask();
						mTaskItem.setExamTaskTopNum("100");
						// The layout is rebuilt only after the reply, so the screen stays empty
						// until the first fetch succeeds.
						findView();

					}

				});
	}

	/**
	 * 找到父布局
	 */
	private void findView() {
		mParentView = (LinearLayout) findViewById(R.id.answerInfoParentView);
		/** 加载布局加到父布局中在进行分类处理 **/
		View childView = null;
		// Statuses 1, 2, 4, 5 and 6 each get their own layout and binder; any other status leaves
		// childView null, so the current content stays on screen.
		switch (mTaskItem.getExamTaskStatus()) {
		case 1:/** 更改后的新作业状态 **/
			childView = LayoutInflater.from(this).inflate(
					R.layout.course_homework_detail_kid3, null);
			hanlderNewHomework(childView);
			break;
		case 2: /**更改了的状态未做的状态**/
			childView = LayoutInflater.from(this).inflate(
					R.layout.course_homework_detail_kid2, null);
			hanlderUnChangeHomework(childView);
			break;
		case 4:
			childView = LayoutInflater.from(this).inflate(
					R.layout.course_homework_detail_kid4, null);
			hanlderUnSubmitHomework(childView);
			break;
		case 5:
			childView = LayoutInflater.from(this).inflate(
					R.layout.course_homework_detail_kid5, null);
			hanlderCountFullHomework(childView);
			break;
		case 6:/** 更改后的作业，已经做过的作业 **/
			childView = LayoutInflater.from(this).inflate(
					R.layout.course_homework_detail_kid1, null);
			hanlderChangedHomework(childView);
			break;


		default:
			break;
		}
		if (childView != null) {
			mParentView.removeAllViews();
			// removeAllViews first keeps only one status layout in the parent across repeated
			// resumes; -1 for width and height is MATCH_PARENT.
			mParentView.addView(childView, -1, -1);
		}
	}

	/**
	 * 更改后的新作业状态布局进行赋值
	 * 
	 * @param v
	 */
	private void hanlderNewHomework(View v) {
		mTotalPointView = (TextView) v.findViewById(R.id.totalValue); // 总分值
		mAnswerCountView = (TextView) v.findViewById(R.id.AnswerCountValue); // 需答题量
		mAnswerBtn = (Button) v.findViewById(R.id.answerBtn); // 开始答题
		mTotalPointView.setText(OBUtil.getString(this, R.string.ob_homework_string_point,// 总分值
				mTaskItem.examTaskTopNum));
		// The string resource is formatted with the total and answered counts and then parsed as
		// HTML, so any markup in the resource is shown styled.
		mAnswerCountView
				.setText(Html.fromHtml(OBUtil.getString(
						this,
						R.string.ob_homework_string_AnswerCount,
						mTaskItem.examTaskAnswerTotalCount,
						mTaskItem.examTaskAnsweredCount)));
		mAnswerBtn.setOnClickListener(this);
	}

	/**
	 * 更改了的状态未做的状态赋值
	 * 
	 * @param v
	 */
	private void hanlderUnChangeHomework(View v) {
		// This layout only has a back button, so no score or count views are bound.
		mBackDirectoryBtn = (Button) v.findViewById(R.id.backDirectoryBtn);
		mBackDirectoryBtn.setOnClickListener(this);
	}

	/**
	 * 更改后的作业,已经做过的状态赋值
	 * 
	 * @param v
	 */
	private void hanlderCountFullHomework(View v) {
		// This layout has a back button but no answer button, so the student can only leave.
		mTotalPointView = (TextView) v.findViewById(R.id.totalValue); // 总分值
		mAnswerCountView = (TextView) v.findViewById(R.id.AnswerCountValue); // 需答题量
		mBackDirectoryBtn = (Button) v.findViewById(R.id.backDirectoryBtn);
		mTopPointView = (TextView) v.findViewById(R.id.TopPointValue); // 可得分值
		mTotalPointView.setText(OBUtil.getString(this,// 总分值
				R.string.ob_homework_string_point, mTaskItem.examTaskTopNum));

		mAnswerCountView
				.setText(Html.fromHtml(OBUtil.getString(
						this,
						R.string.ob_homework_string_AnswerCount,
						mTaskItem.examTaskAnswerTotalCount,
						mTaskItem.examTaskAnsweredCount)));

		// The obtained score is printed with String.valueOf, with no resource string around it.
		mTopPointView.setText(String.valueOf(mTaskItem.examTaskTotalPoint));
		mBackDirectoryBtn.setOnClickListener(this);
	}

	/**
	 * 未做了的更改后的作业赋值
	 * 
	 * @param v
	 */
	private void hanlderUnSubmitHomework(View v) {
		// Binds the totals and the answer button, but no obtained-score view, unlike the status 6
		// layout.
		mTotalPointView = (TextView) v.findViewById(R.id.totalValue); // 总分值
		mAnswerCountView = (TextView) v.findViewById(R.id.AnswerCountValue); // 需答题量
		mTotalPointView.setText(OBUtil.getString(this,// 总分值
				R.string.ob_homework_string_point, mTaskItem.examTaskTopNum));
		mAnswerCountView
				.setText(Html.fromHtml(OBUtil.getString(
						this,
						R.string.ob_homework_string_AnswerCount,
						mTaskItem.examTaskAnswerTotalCount,
						mTaskItem.examTaskAnsweredCount)));
		mAnswerBtn = (Button) v.findViewById(R.id.answerBtn); // 开始答题
		mAnswerBtn.setOnClickListener(this);

	}

	/**
	 * 更改后的作业,已经做过的状态赋值
	 * 
	 * @param v
	 */
	private void hanlderChangedHomework(View v) {
		// Binds totals, the obtained score and an answer button, so the student sees the score and
		// can answer again.
		mTotalPointView = (TextView) v.findViewById(R.id.totalValue); // 总分值
		mAnswerCountView = (TextView) v.findViewById(R.id.AnswerCountValue); // 需答题量
		mTopPointView = (TextView) v.findViewById(R.id.TopPointValue); // 可得分值
		mAnswerBtn = (Button) v.findViewById(R.id.answerBtn); // 开始答题
		mTotalPointView.setText(OBUtil.getString(this,// 总分值
				R.string.ob_homework_string_point, mTaskItem.examTaskTopNum));
		// 转换HTML
		mAnswerCountView
				.setText(Html.fromHtml(OBUtil.getString(
						this,
						R.string.ob_homework_string_AnswerCount,
						mTaskItem.examTaskAnswerTotalCount,
						mTaskItem.examTaskAnsweredCount)));

		mTopPointView.setText(String.valueOf(mTaskItem.examTaskTotalPoint));
		mAnswerBtn.setOnClickListener(this);
	}

	/**
	 * 监听
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.answerBtn:
			/** 开始答题 **/
			sendUserAction("course", new String[]{"1",  mCourseID+"","30"});
			// Logs the start-answer action and updates per-click points before leaving, so they
			// are recorded against mCourseID even though this screen closes.
			addUserActionCount(String.valueOf(mCourseID), String.valueOf(mTaskItem.examTaskID), String.valueOf(3));
			if(mDb != null && String.valueOf(mCourseID) != null){
			OBLV10CountCourseScore.perClickUpdate(mDb ,this,String.valueOf(mCourseID));
			}
			Intent i = new Intent(OBLV10HomeworkInfoActivity.this,
					OBLV10HomeWorkDoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("homeworkItem", mTaskItem);
			bundle.putString("studentCode", getCurrentProfession().jStudentCode);
			bundle.putInt("courseId", mCourseID);
			i.putExtras(bundle);
			startActivity(i);
			// Finishing means Back from the answering screen skips this page; the next visit
			// starts again with a fresh fetch.
			finish();
			break;
		// Back only closes the activity; nothing is counted or uploaded on this path.
		case R.id.backDirectoryBtn:
			finish();
			break;
		}

	}

	/**
	 * The Home receiver is registered here and unregistered in onPause, so each resume and pause
	 * pair registers and removes it once. The task is fetched again each time.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		/** 开启计算积分 **/
		if (!isCountIntegral) {
			if(observeHomeClick != null){
			IntentFilter homeFilter = new IntentFilter();
			homeFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			registerReceiver(observeHomeClick, homeFilter);
			}
			}

		
		/** 调用接口获取试卷数据 **/
		requestExamData();
	
		
	

	}
	

	@Override
	protected void onPause() {
		super.onPause();
		/** 关闭计算积分 **/
		if (!isCountIntegral) {
			if(observeHomeClick != null){
				unregisterReceiver(observeHomeClick); 
				}
			
			}

	
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		/** 关闭计算积分 **/
		if (!isCountIntegral) {
			if(observeScreenOnOff != null){
				unregisterReceiver(observeScreenOnOff);
				}
		}
	}




	/** 调用父类方法，息屏时保存积分时间  **/	
	@Override
	public void offScreenSave() {
		super.offScreenSave();
		// Saves the counting state for this course when the screen goes off, after the base class
		// handles the event.
		OBLV10CountCourseScore.offScreenSavePoint(mDb ,this,String.valueOf(mCourseID));
	}
	

	
	/** 调用父类方法，亮屏时统计积分，上传到服务器后重新开始计时
	 *  **/
	@Override
	public void onScreenSave() {
		super.onScreenSave();
		// The points counted so far are uploaded only when they are positive and the network is
		// available. For example, 12 points online are sent and counting restarts. With 0 points,
		// or 12 points offline, nothing is sent and counting is not restarted here.
		int totalScore = OBLV10CountCourseScore.onCountCoursePoint(mDb ,this,String.valueOf(mCourseID));
		if (totalScore > 0 && OBNetUtil.checkNet(this)) {
			ApiClient.apiService(this).AddOBUserCourseTotalTime(String.valueOf(mCourseID),String.valueOf(totalScore) , null);
			OBLV10CountCourseScore.startCountCoursePoint(mDb ,this,String.valueOf(mCourseID));
		}
	}
	
	
		
	/** 调用父类方法，按home键时结束统计积分，上传到服务器后重新开始计时
	 *  **/
	@Override
	public void onHomeClicked() {
		super.onHomeClicked();
		// Same flow as onScreenSave, but ends the count with endCourseCountPoint. A positive total
		// is uploaded only when online, and counting then restarts from zero.
		int totalScore = OBLV10CountCourseScore.endCourseCountPoint(mDb ,this,String.valueOf(mCourseID));
		if (totalScore > 0  && OBNetUtil.checkNet(this)) {
			ApiClient.apiService(this).AddOBUserCourseTotalTime(String.valueOf(mCourseID),String.valueOf(totalScore) , null);
			OBLV10CountCourseScore.startCountCoursePoint(mDb ,this,String.valueOf(mCourseID));
		}
	}

}
