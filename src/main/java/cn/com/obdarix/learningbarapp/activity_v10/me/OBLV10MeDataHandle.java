package cn.com.obdarix.learningbarapp.activity_v10.me;

import cn.com.obdarix.learningbarapp.activity_v10.more.OBLV10RecSysNoticeActivity;
import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.OBLV10UserMainActivity;
import cn.com.obdarix.learningbarapp.activity_v10.chat.OBLV10FindFriendActivity;
import cn.com.obdarix.learningbarapp.activity_v10.chat.OBLV10FriendHomePageActivity;
import cn.com.obdarix.learningbarapp.activity_v10.chat.OBLV10FriendListActivity;
import cn.com.obdarix.learningbarapp.activity_v10.chat.OBLV10FriendPrivateLetterMsgActivity;
import cn.com.obdarix.learningbarapp.activity_v10.chat.OBLV10MessageHandler;
import cn.com.obdarix.learningbarapp.activity_v10.chat.OBLV10MqttClientHelper;
import cn.com.obdarix.learningbarapp.activity_v10.group.OBLV10FriendChangeBgActivity;
import cn.com.obdarix.learningbarapp.activity_v10.group.OBLV10FriendPersionalInfoActivity;
import cn.com.obdarix.learningbarapp.activity_v10.group.OBLV10GroupActivity;
import cn.com.obdarix.learningbarapp.activity_v10.group.OBLV10GroupSpeakAndCommentID;
import cn.com.obdarix.learningbarapp.activity_v10.more.OBLV10DownloadActivity;
import cn.com.obdarix.learningbarapp.activity_v10.more.OBLV10FriendUserScoreActivity;
import cn.com.obdarix.learningbarapp.activity_v10.playRecord.OBLV10PlayRecordActivity;
import cn.com.obdarix.learningbarapp.activity_v10.view.BadgeView;
import cn.com.obdarix.learningbarapp.bean.CourseExamResultInfo;
import cn.com.obdarix.learningbarapp.bean.CourseSumcredithour;
import cn.com.obdarix.learningbarapp.bean.NoticeItem;
import cn.com.obdarix.learningbarapp.bean.friend.FriendHomepage;
import cn.com.obdarix.learningbarapp.bean.friend.FriendVisit;
import cn.com.obdarix.learningbarapp.dataresponse.BusinessResponse;
import cn.com.obdarix.learningbarapp.dataresponse.GetCheckInDayResponse;
import cn.com.obdarix.learningbarapp.dataresponse.GetCheckInFlagResponse;
import cn.com.obdarix.learningbarapp.dataresponse.GetCourseExamResultInfoResponse;
import cn.com.obdarix.learningbarapp.dataresponse.GetCourseNoticeListResponse;
import cn.com.obdarix.learningbarapp.dataresponse.GetCourseSumcredithourResponse;
import cn.com.obdarix.learningbarapp.dataresponse.GetFriendHomePageResponse;
import cn.com.obdarix.learningbarapp.dataresponse.NotResultResponse;
import cn.com.obdarix.learningbarapp.datastart.OBDataUtils;
import cn.com.obdarix.learningbarapp.service.ApiClient;
import cn.com.obdarix.learningbarapp.utils.ExtArrayList;
import cn.com.obdarix.learningbarapp.utils.HorizontalProgressBarWithNumber;
import cn.com.obdarix.learningbarapp.utils.ImageUtil;
import cn.com.obdarix.learningbarapp.utils.OBNetworkCallback;
import cn.com.obdarix.learningbarapp.utils.OBUtil;
import cn.com.obdarix.learningbarapp.utils.UIUtils;

import java.util.ArrayList;

public class OBLV10MeDataHandle implements View.OnClickListener,AdapterView.OnItemClickListener{
	private OBLV10UserMainActivity mActivity;
	private View mView;
	public static boolean checkInFlagLoaded=false;
	public static boolean homePageLoaded=false;
	public static boolean noticeCountLoaded=false;
	public static boolean examResultLoaded=false;
	public static boolean creditHourLoaded=false;
	public static boolean checkInDayLoaded=false;
	
	
	private Button signButton;
	private ImageButton playRecordButton;
	
	private ImageView mUserIconView;
	private TextView mUserNameBottomText,mUserNameTopText, mUserLevelText2, mUserScoreText2;
	private TextView mScoreRateText,mObtainScoreText,mSumScoreText,mPassCourseText,mTotalCourseText;
	private View mNewMsgCountView;
	private TextView mNewMsgCountText;
	private BadgeView messageBadge,noticeBadge;

	private HorizontalProgressBarWithNumber mScoreProgressBar;
	private HorizontalProgressBarWithNumber mCourseProgressBar;

	private ExtArrayList<CourseExamResultInfo> courseArrayList;
	
	private OBDataUtils obd;
	private int mBgIndex;
	
	private int mNoticeUnReadNum=0;
	public OBLV10MeDataHandle(Activity activity, View msgCountView, TextView msgCountText){
		this.mActivity = (OBLV10UserMainActivity) activity;
		this.mView = mActivity.getLayoutInflater().inflate(R.layout.v10_me_fragment,null);
		this.mNewMsgCountView = msgCountView;
		this.mNewMsgCountText = msgCountText;
		obd=OBDataUtils.getInstance(mActivity);
		initView();
	}
	public View findView() {
		mActivity.sendUserAction("view", new String[]{"learnbar_personal"});
		OBLV10MessageHandler.unReadMessageNum=obd.queryUnReadMsgCount("1", OBLV10MqttClientHelper.userSubNumber);
		int unReadCount=obd.queryUnReadSysNCount("1", OBLV10MqttClientHelper.userSubNumber);
		Log.e("findView", "mNoticeUnReadNum:"+mNoticeUnReadNum+":"+unReadCount);
		if(OBLV10MessageHandler.unReadMessageNum>0||unReadCount>0||mNoticeUnReadNum>0){
			mNewMsgCountText.setVisibility(View.VISIBLE);
			mNewMsgCountText.setText(OBLV10MessageHandler.unReadMessageNum+unReadCount+mNoticeUnReadNum+"");
			if(OBLV10MessageHandler.unReadMessageNum>0){
				messageBadge.setText(""+OBLV10MessageHandler.unReadMessageNum);
				messageBadge.show();
			}
			if(unReadCount>0||mNoticeUnReadNum>0){
				noticeBadge.setText(""+(mNoticeUnReadNum+unReadCount));
				noticeBadge.show();
			}
			
		}else{
			mNewMsgCountText.setVisibility(View.INVISIBLE);
			mNewMsgCountText.setText("");
		}
		
		if(!checkInFlagLoaded){
			ApiClient.apiService(mActivity).getCheckInFlag(new OBNetworkCallback<GetCheckInFlagResponse>(mActivity,true,true){

				@Override
				public void onOBSuccess(BusinessResponse br) {
					GetCheckInFlagResponse resp = (GetCheckInFlagResponse) br;
					fillCheckInInfo(resp.getCheckInFlag());
					checkInFlagLoaded=true;
				}
				
			});
		}
		
		//获取个人信息
		if(!homePageLoaded){
			ApiClient.apiService(mActivity).getHomePageInfo(new OBNetworkCallback<GetFriendHomePageResponse>(mActivity,true,true){

				@Override
				public void onOBSuccess(BusinessResponse br) {
					GetFriendHomePageResponse homePageResponse = (GetFriendHomePageResponse) br;
					fillPersonalInfo(homePageResponse.getFriendHomepage());
					homePageLoaded=true;
				}
				
			});
		}
		
			String studentCode = mActivity.getStudentCode();
				if(studentCode!=null&&studentCode.length()>0&&!noticeCountLoaded){
					ApiClient.apiService(mActivity).getEducationNoticeList(studentCode, "", "", "1", "10000", new OBNetworkCallback<GetCourseNoticeListResponse>(mActivity,true,true) {

						@Override
						public void onOBSuccess(BusinessResponse br) {
							GetCourseNoticeListResponse noticePdfListResponse = (GetCourseNoticeListResponse) br;
							int noticeTotalCount = noticePdfListResponse
									.getCurrentTotal();
							int mNoticeUnReadCount =0;
							if (noticeTotalCount > 0) {
								ArrayList<NoticeItem> mNoticeItems = noticePdfListResponse
										.getNoticeList();
								if (mNoticeItems != null) {
									for (int i = 0; i < mNoticeItems.size(); i++) {
										NoticeItem item = mNoticeItems.get(i);
										if (item.getNoticeStudyStatus() == 0) {
											mNoticeUnReadCount++;
										}
									}
								}
							}
							fillNoticeUnReadCount(mNoticeUnReadCount);
							noticeCountLoaded=true;
						}

					});
				}
		//调用初始化课程
		
		if(!examResultLoaded){
			ApiClient.apiService(mActivity).getCourseExamResultInfo(mActivity.getStudentCode(), new OBNetworkCallback<GetCourseExamResultInfoResponse>(mActivity,true,true) {
				
				@Override
				public void onOBSuccess(BusinessResponse br) {
					GetCourseExamResultInfoResponse resp = (GetCourseExamResultInfoResponse) br;
					fillCourseProgress(resp.getCourseExamResultInfo());
					examResultLoaded=true;
				}
			});
		}
		if(!creditHourLoaded){
			ApiClient.apiService(mActivity).getCourseSumcredithour(mActivity.getStudentCode(), new OBNetworkCallback<GetCourseSumcredithourResponse>(mActivity,true,true) {
				
				@Override
				public void onOBSuccess(BusinessResponse br) {
					GetCourseSumcredithourResponse resp = (GetCourseSumcredithourResponse) br;
					fillScoreProgress(resp.getCourseSumcredithour());
					creditHourLoaded=true;
				}
			});
		}
		requestCheckDay();
		return mView;
	}
	
	private void requestCheckDay(){
		if(!checkInDayLoaded){
			ApiClient.apiService(mActivity).getCheckInDay(new OBNetworkCallback<GetCheckInDayResponse>(mActivity,true,true) {
				
				@Override
				public void onOBSuccess(BusinessResponse br) {
					GetCheckInDayResponse resp = (GetCheckInDayResponse) br;
					fillCheckInDay(resp.getCheckDay(),resp.getTotalDay());
					checkInDayLoaded=true;
				}
			});
		}
	}
	
	private void fillCheckInDay(int checkDay, int totalDay){
		mScoreRateText.setText(Html
				.fromHtml("已签到<font color=#F59432>"
						+ totalDay
						+ "</font>天，连续签到<font color=#F59432>"
						+ checkDay
						+ "</font>天"));
	}
	@SuppressWarnings("deprecation")
	private void initView() {
		
		mUserIconView = (ImageView) mView.findViewById(R.id.friendMainIcon);
		mUserNameBottomText = (TextView) mView.findViewById(R.id.friendMainNameLayer);
		mUserNameTopText = (TextView) mView.findViewById(R.id.friendMianName);
		mUserLevelText2 = (TextView) mView.findViewById(R.id.userLevel2);
		mUserScoreText2 = (TextView) mView.findViewById(R.id.userScore2);
		
		mScoreRateText= (TextView) mView.findViewById(R.id.score_rate_text);
		mObtainScoreText= (TextView) mView.findViewById(R.id.obtain_score_text);
		mSumScoreText= (TextView) mView.findViewById(R.id.remain_score_text);
		mPassCourseText = (TextView) mView.findViewById(R.id.pass_course_text);
		mTotalCourseText = (TextView) mView.findViewById(R.id.remain_course_text);
		signButton=(Button) mView.findViewById(R.id.sign_btn);
		signButton.setOnClickListener(this);
		playRecordButton=(ImageButton) mView.findViewById(R.id.play_record_btn);
		playRecordButton.setOnClickListener(this);
		ImageButton group_btn=(ImageButton) mView.findViewById(R.id.group_btn);
		group_btn.setOnClickListener(this);
		ImageButton download_list_btn=(ImageButton) mView.findViewById(R.id.download_list_btn);
		download_list_btn.setOnClickListener(this);
		ImageButton notice_btn=(ImageButton) mView.findViewById(R.id.notice_btn);
		notice_btn.setOnClickListener(this);
		ImageButton my_discuss_btn=(ImageButton) mView.findViewById(R.id.my_discuss_btn);
		my_discuss_btn.setOnClickListener(this);
		ImageButton my_student_btn=(ImageButton) mView.findViewById(R.id.my_student_btn);
		my_student_btn.setOnClickListener(this);
		ImageButton play_record_btn=(ImageButton) mView.findViewById(R.id.play_record_btn);
		play_record_btn.setOnClickListener(this);
		ImageButton my_book_btn=(ImageButton) mView.findViewById(R.id.my_book_btn);
		my_book_btn.setOnClickListener(this);
		
		LinearLayout myTotalCourseLayout = (LinearLayout) mView.findViewById(R.id.showMarkLayout);
		myTotalCourseLayout.setOnClickListener(this);
		LinearLayout userScoreLayout =  (LinearLayout) mView.findViewById(R.id.showScoreLayout);
		userScoreLayout.setOnClickListener(this);
		RelativeLayout friendIconView = (RelativeLayout) mView.findViewById(R.id.friendIconView);
		friendIconView.setOnClickListener(this);
		mView.findViewById(R.id.privateLetterView).setOnClickListener(this);
		mView.findViewById(R.id.friendListView).setOnClickListener(this);
		mView.findViewById(R.id.chanageBgText).setOnClickListener(this);
		
		View group_btn_parent=mView.findViewById(R.id.group_btn_parent);
		messageBadge=new BadgeView(mActivity, group_btn_parent);
		
		View notice_btn_parent=mView.findViewById(R.id.notice_btn_parent);
		noticeBadge=new BadgeView(mActivity, notice_btn_parent);
		
		mScoreProgressBar=(HorizontalProgressBarWithNumber) mView.findViewById(R.id.id_progressbar01);
		mCourseProgressBar=(HorizontalProgressBarWithNumber) mView.findViewById(R.id.id_progressbar02);

	}
	
	
	
	public void fillScoreProgress(ExtArrayList<CourseSumcredithour> arrayList) {
			if(arrayList.size()>0){
				mObtainScoreText.setText(String.valueOf(arrayList.get(0).finishCredit));
				mSumScoreText.setText(String.valueOf(arrayList.get(0).sumCreditHour-arrayList.get(0).finishCredit));
				float scorePecent=(float)arrayList.get(0).finishCredit/(float)arrayList.get(0).sumCreditHour;
				mScoreProgressBar.setProgress((int)(100*scorePecent));
			}
	}
	
	public void fillCourseProgress(ExtArrayList<CourseExamResultInfo> arrayList) {
		
		courseArrayList=new ExtArrayList<>();
			if(arrayList.size()>0){
				int mTotalCourseNum = arrayList.size();
				int mPassCourseNum = 0;
				for(int i=0;i<mTotalCourseNum;i++){
					courseArrayList.add(arrayList.get(i));
					if (arrayList.get(i).courseStatus == 2) {
						mPassCourseNum++;
					}
				}
				mPassCourseText.setText(String.valueOf(mPassCourseNum));
				mTotalCourseText.setText(String.valueOf(mTotalCourseNum));
				float coursePecent=(float)mPassCourseNum/(float)mTotalCourseNum;
				mCourseProgressBar.setProgress((int)(100*coursePecent));
			}
	}

	public void fillPersonalInfo(FriendHomepage homepage){

		fillData(homepage);
	}

	public void fillNoticeUnReadCount(int mNoticeUnReadCount){
		mNoticeUnReadNum=mNoticeUnReadCount;
		OBLV10MessageHandler.unReadMessageNum=obd.queryUnReadMsgCount("1", OBLV10MqttClientHelper.userSubNumber);
		int unReadCount=obd.queryUnReadSysNCount("1", OBLV10MqttClientHelper.userSubNumber);
		Log.e("fillNoticeUnReadCount", "mNoticeUnReadNum:"+mNoticeUnReadNum+":"+unReadCount);
		if(OBLV10MessageHandler.unReadMessageNum>0||unReadCount>0||mNoticeUnReadNum>0){
			mNewMsgCountText.setVisibility(View.VISIBLE);
			mNewMsgCountText.setText(OBLV10MessageHandler.unReadMessageNum+unReadCount+mNoticeUnReadNum+"");
			if(OBLV10MessageHandler.unReadMessageNum>0){
				messageBadge.setText(""+OBLV10MessageHandler.unReadMessageNum);
				messageBadge.show();
			}
			if(unReadCount>0||mNoticeUnReadNum>0){
				noticeBadge.setText(""+(mNoticeUnReadNum+unReadCount));
				noticeBadge.show();
			}
			
		}else{
			mNewMsgCountText.setVisibility(View.INVISIBLE);
			mNewMsgCountText.setText("");
		}
	}
	
	
	public void fillCheckInInfo(int checkInFlag){
		if(checkInFlag>0){
			signButton.setText("今日已签到");
			signButton.setEnabled(false);
		}
	}

	private void fillData(FriendHomepage friendHomepage){
		mUserNameBottomText.setText(friendHomepage.getUserName());
		mUserNameTopText.setText("账号:"+friendHomepage.getUserName());
		int level=OBUtil.getUserLevel(friendHomepage.getUserScore());
		mUserLevelText2.setText(String.valueOf(friendHomepage.getUserScore()));
		mUserScoreText2.setText(String.valueOf(level));
		ImageUtil.getInstance(mActivity).setUserIconImage(mUserIconView, friendHomepage.getUserIconUrl(), String.valueOf(friendHomepage.getUserId()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.friendIconView:
				startEditActivity();
				break;
			case R.id.FriendMainTop:
			case R.id.chanageBgText:
				startChangeBgActivity();
				break;
			case R.id.privateLetterView:
				startPrivateLetterActivity();
				break;
			case R.id.friendListView:
				startFriendListActivity();
				break;
			case R.id.sign_btn:
				ApiClient.apiService(mActivity).getCheckInCount(new OBNetworkCallback<NotResultResponse>(mActivity,true,true) {
					
					@Override
					public void onOBSuccess(BusinessResponse br) {
						checkInDayLoaded=false;
						requestCheckDay();
						NotResultResponse resp = (NotResultResponse) br;
						if(!resp.getStatus()){
							UIUtils.getInstance().showToast(mActivity, resp.getMessage());
						}else{
							fillCheckInInfo(1);
							UIUtils.getInstance().showToast(mActivity, "签到成功");
						}
					}
				});
				break;
			case R.id.showScoreLayout:
				startFriendUserScoreActivity();
				break;
			case R.id.showMarkLayout:
				startMyTotalCourseActivity();
				break;
			case R.id.play_record_btn:
				startPlayRecordActivity();
				break;
			case R.id.download_list_btn:
				startDownloadListActivity();
				break;
			case R.id.notice_btn:
				startNoticeActivity();
				break;
			case R.id.my_book_btn:
				startMyBooksActivity();
				break;
			case R.id.group_btn:
				startGroupActiviey();
				break;
			case R.id.my_student_btn:
				startFriendActivity();
				break;
			case R.id.my_discuss_btn:
				startMySpeakActivity();
				break;
			default:
				break;

		}
	}

	private void startMyTotalCourseActivity(){
		Intent i = new Intent(mActivity, OBLV10MyTotalCourseActivity.class);
		i.putExtra("courseInfo", courseArrayList);
		mActivity.startActivity(i);
	}
	
	private void startFriendUserScoreActivity() {
		Intent i = new Intent(mActivity,
				OBLV10FriendUserScoreActivity.class);
		mActivity.startActivity(i);
	}
	
	private void startFriendActivity(){
		Intent i = new Intent(mActivity, OBLV10FindFriendActivity.class);
		mActivity.startActivity(i);
	}
	
	private void startMySpeakActivity() {
		Intent i = new Intent(mActivity, OBLV10GroupSpeakAndCommentID.class);
		i.putExtra("type", 1);
		mActivity.startActivity(i);
	}
	
	private void startNoticeActivity() {
		Intent intent = new Intent(mActivity, OBLV10RecSysNoticeActivity.class);
		intent.putExtra("noticeNum", mNoticeUnReadNum);
		mActivity.startActivity(intent);
	}
	
	private void startDownloadListActivity(){
		Intent intent = new Intent(mActivity,
				OBLV10DownloadActivity.class);
		mActivity.startActivity(intent);
	}

    private void startGroupActiviey(){
        Intent intent = new Intent(mActivity, OBLV10GroupActivity.class);
        mActivity.startActivity(intent);
    }
	
	private void startChangeBgActivity() {
		Intent i = new Intent(mActivity,
				OBLV10FriendChangeBgActivity.class);
		mActivity.startActivity(i);
	}
	
	private void startEditActivity() {
		Intent i = new Intent(mActivity,
				OBLV10FriendPersionalInfoActivity.class);
		mActivity.startActivity(i);
	}

	private void startPrivateLetterActivity() {
		Intent i = new Intent(mActivity,
				OBLV10FriendPrivateLetterMsgActivity.class);
		mActivity.startActivity(i);
	}
	
	private void startFriendListActivity(){
		Intent i = new Intent(mActivity,
				OBLV10FriendListActivity.class);
		mActivity.startActivity(i);
	}
	
	private void startMyBooksActivity() {
		Intent i = new Intent(mActivity,OBLV10MyShelfActivity.class);
		mActivity.startActivity(i);
		mActivity.overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent i = new Intent(mActivity,
				OBLV10FriendHomePageActivity.class);
		i.putExtra(
				"FriendID",
				String.valueOf(((FriendVisit) parent.getAdapter()
						.getItem(position)).getmFriendID()));
		mActivity.startActivity(i);
	}
	
	public void updateMsgCountView(){
		obd=OBDataUtils.getInstance(mActivity);
		OBLV10MessageHandler.unReadMessageNum=obd.queryUnReadMsgCount("1", OBLV10MqttClientHelper.userSubNumber);
		int unReadCount=obd.queryUnReadSysNCount("1", OBLV10MqttClientHelper.userSubNumber);
		if(OBLV10MessageHandler.unReadMessageNum+unReadCount+mNoticeUnReadNum>0){
			mNewMsgCountText.setVisibility(View.VISIBLE);
			mNewMsgCountText.setText(OBLV10MessageHandler.unReadMessageNum+unReadCount+mNoticeUnReadNum+"");
			if(messageBadge!=null){
				if(OBLV10MessageHandler.unReadMessageNum>0){
					messageBadge.setText(""+OBLV10MessageHandler.unReadMessageNum);
					messageBadge.show();
				}else{
					messageBadge.hide();
				}
			}
			if(noticeBadge!=null){
				if(unReadCount>0||mNoticeUnReadNum>0){
					noticeBadge.setText(""+(mNoticeUnReadNum+unReadCount));
					noticeBadge.show();
				}else{
					noticeBadge.hide();
				}
			}
		}else{
			mNewMsgCountText.setVisibility(View.INVISIBLE);
			mNewMsgCountText.setText("");
			if(messageBadge!=null){
				messageBadge.hide();
			}
			if(noticeBadge!=null){
				noticeBadge.hide();
			}
		}
	}
	
	private void startPlayRecordActivity() {
		Intent i = new Intent(mActivity, OBLV10PlayRecordActivity.class);
		mActivity.startActivity(i);
	}

}
