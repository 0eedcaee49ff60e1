/*
 * Shows a score breakdown screen: on each resume it requests the user's score list and personal
 * details through ApiClient. Each response fills its own part of the views that findView looked up
 * in onCreate. The score response sets mTotalScore, then handleData writes the total, the level
 * text, the level badges and the completion rate, and rebuilds the rows in mLayout from one
 * inflated item layout per score category. Which rows appear depends on the value returned by
 * getUserRoleType. The personal-detail response only sets the name and icon through fillViewData.
 */
package cn.com.obdarix.learningbarapp.activity_v10.more;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.OBLV10BaseActivity;
import cn.com.obdarix.learningbarapp.bean.friend.FriendHomepage;
import cn.com.obdarix.learningbarapp.bean.friend.FriendPersonalInfo;
import cn.com.obdarix.learningbarapp.bean.friend.FriendScoreInfo;
import cn.com.obdarix.learningbarapp.dataresponse.BusinessResponse;
import cn.com.obdarix.learningbarapp.dataresponse.GetFriendPersonalInfoResponse;
import cn.com.obdarix.learningbarapp.dataresponse.GetFriendScoreResponse;
import cn.com.obdarix.learningbarapp.service.ApiClient;
import cn.com.obdarix.learningbarapp.utils.ImageUtil;
import cn.com.obdarix.learningbarapp.utils.OBNetworkCallback;
import cn.com.obdarix.learningbarapp.utils.OBUtil;

public class OBLV10FriendUserScoreActivity extends OBLV10BaseActivity {
	
	//用户所有得分
	private FriendScoreInfo  mFriendScoreInfo;
	//总分
	private int mTotalScore;
	//布局
	private LinearLayout mLayout;
	
	//姓名
	private TextView mNameText;
	//用户头像
	private ImageView mPersonIcon;
	//姓名TextView 的阴影层
	private TextView mNameTextLayer;
	//用户级别
	private TextView mUserLevelText;
	//总分显示
	private TextView mUserScoreText;
	//用户级别显示图片
	private ImageView oneImageView;
	/**
	 * Second and third badge images; setUserLevelView only fills and shows them from level 4 and
	 * from level 7 upward.
	 */
	private ImageView twoImageView;
	private ImageView threeImageView;
	//用户积分完成度
	private TextView mUserScoreRate;
	//个人信息
	private FriendPersonalInfo mPersonalInfo;
	//积分完成度
	private FriendHomepage mFriendHomepage;

	/**
	 * Creates mFriendHomepage and binds the views here, before onResume sends the requests, so
	 * both are ready when the callbacks run.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitleBarContentView(R.layout.friend_score_list);
		this.setActionBarTitle(R.string.ob_string_friend_score_info);
		//用户积分完成度
		mFriendHomepage = new FriendHomepage();
		findView();
	}

	/**
	 * Both requests are sent again on every resume, so returning to the screen refreshes the data.
	 * The two callbacks are independent and may finish in either order, since each one writes only
	 * its own views.
	 */
	@Override
	public void onResume() {
		super.onResume();
		ApiClient.apiService(this).getUserScoreList(this.getBaseUserID(), 
												new OBNetworkCallback<GetFriendScoreResponse>(this,true,true){
			@Override
			public void onOBSuccess(BusinessResponse br) {
				GetFriendScoreResponse scoreResponse = (GetFriendScoreResponse) br;
				mTotalScore = scoreResponse.getmTotalScore();
				handleData(scoreResponse);
			}
		});
		
		ApiClient.apiService(this).getPersonalDetail(new OBNetworkCallback<GetFriendPersonalInfoResponse>(this,true,true) {
			@Override
			public void onOBSuccess(BusinessResponse br) {
				GetFriendPersonalInfoResponse personInfoRes = (GetFriendPersonalInfoResponse) br;
				mPersonalInfo = personInfoRes.getFriendPersonalInfo();
				// The name and icon keep their previous content when the response carries no
				// personal info.
				if (mPersonalInfo != null) {
					fillViewData(mPersonalInfo);
				}
			}
		});
	}
	
	/**
	 * Must run before any callback arrives, because handleData and fillViewData write to these
	 * fields without null checks.
	 */
	private void findView(){
		mLayout = (LinearLayout) findViewById(R.id.userScoreList);
		
		mPersonIcon = (ImageView) findViewById(R.id.friendIcon);
		mNameTextLayer = (TextView) findViewById(R.id.friendNameLayer);
		mNameText = (TextView) findViewById(R.id.friendName);
		mUserLevelText = (TextView) findViewById(R.id.UserLevelText);
		mUserScoreText = (TextView) findViewById(R.id.userTotalScoreText);
		oneImageView = (ImageView) findViewById(R.id.userLevelOne);
		twoImageView = (ImageView) findViewById(R.id.userLevelTwo);
		threeImageView = (ImageView) findViewById(R.id.userLevelThree);
		//积分完成度
		mUserScoreRate = (TextView) findViewById(R.id.obtain_scoreRate_text);
	}
	
	/**
	 * Called from the personal-detail callback only with a non-null info; image loading is handed
	 * to ImageUtil.
	 */
	public void fillViewData(FriendPersonalInfo friendPersonalInfo) {
		//显示用户姓名
		mNameText.setText(friendPersonalInfo.getmUserName());
		ImageUtil.getInstance(this).displayImage(mPersonIcon, friendPersonalInfo.getmUserIcon());
	}
	
	/**
	 * Maps the level from OBUtil.getUserLevel onto up to three badge images. Levels 1 to 3 change
	 * only the first image. Levels 4 to 6 set the first image to the level-three image and step
	 * the second. Levels 7 and 8 fill the first two and step the third. For example, level 5 gives
	 * the level-three image followed by the level-two image. Any other level leaves the badges
	 * untouched. No case hides the second or third image, so a later, lower level keeps their
	 * earlier visibility.
	 */
	private void setUserLevelView(int score){
		int level = OBUtil.getUserLevel(score);
		
		switch (level) {
			case 1:
				oneImageView.setBackgroundResource(R.drawable.img_user_level);
				break;
			case 2:
				oneImageView.setBackgroundResource(R.drawable.img_user_level_two);
				break;
			case 3:
				oneImageView.setBackgroundResource(R.drawable.img_user_level_three);
				break;
			case 4:
				oneImageView.setBackgroundResource(R.drawable.img_user_level_three);
				twoImageView.setBackgroundResource(R.drawable.img_user_level);
				twoImageView.setVisibility(View.VISIBLE);
				break ;
			case 5:
				oneImageView.setBackgroundResource(R.drawable.img_user_level_three);
				twoImageView.setBackgroundResource(R.drawable.img_user_level_two);
				twoImageView.setVisibility(View.VISIBLE);
				break ;
			case 6:
				oneImageView.setBackgroundResource(R.drawable.img_user_level_three);
				twoImageView.setBackgroundResource(R.drawable.img_user_level_three);
				twoImageView.setVisibility(View.VISIBLE);
				break ;
			case 7:
				oneImageView.setBackgroundResource(R.drawable.img_user_level_three);
				twoImageView.setBackgroundResource(R.drawable.img_user_level_three);
				threeImageView.setBackgroundResource(R.drawable.img_user_level);
				
				twoImageView.setVisibility(View.VISIBLE);
				threeImageView.setVisibility(View.VISIBLE);
				break ;
			case 8:
				oneImageView.setBackgroundResource(R.drawable.img_user_level_three);
				twoImageView.setBackgroundResource(R.drawable.img_user_level_three);
				threeImageView.setBackgroundResource(R.drawable.img_user_level_two);
				
				twoImageView.setVisibility(View.VISIBLE);
				threeImageView.setVisibility(View.VISIBLE);
				break ;

			default:
				break;
		}
	}
	
	/**
	 * Every row built below reads from this score info, which is replaced on each response.
	 */
	private void handleData(GetFriendScoreResponse scoreResponse){
		mFriendScoreInfo = scoreResponse.getmFriendScoreInfo();
		
		mUserScoreText.setText(OBUtil.getString(this, R.string.ob_string_friend_totalScore,mTotalScore));
		mUserLevelText.setText(OBUtil.getString(this, R.string.ob_string_friend_level, OBUtil.getUserLevel(mTotalScore)));
	
		setUserLevelView(mTotalScore);
		//积分完成度
		mFriendHomepage.setUserScore(mTotalScore);
		mUserScoreRate.setText(mFriendHomepage.getScoreRate()+"%");
		
		// Each category gets its own copy of the same item layout. With a null parent they stay
		// detached until they are added to mLayout.
		View loginView = getLayoutInflater().inflate(R.layout.friend_user_score_item, null);
		View lookVideoView = getLayoutInflater().inflate(R.layout.friend_user_score_item, null);
		View downloadVideoView = getLayoutInflater().inflate(R.layout.friend_user_score_item, null);
		View downloadDocView = getLayoutInflater().inflate(R.layout.friend_user_score_item, null);
		View submitHomeworkView = getLayoutInflater().inflate(R.layout.friend_user_score_item, null);
		View speakView = getLayoutInflater().inflate(R.layout.friend_user_score_item, null);
		View sendMsgView = getLayoutInflater().inflate(R.layout.friend_user_score_item, null);
		View sendTopicView = getLayoutInflater().inflate(R.layout.friend_user_score_item, null);//发布话题
		View signView = getLayoutInflater().inflate(R.layout.friend_user_score_item, null);//签到
		View activeView = getLayoutInflater().inflate(R.layout.friend_user_score_item, null);
		
		String loginTitle = OBUtil.getString(this, R.string.ob_string_friend_score_login);
		String lookVideoTitle = OBUtil.getString(this, R.string.ob_string_friend_score_lookvideo);
		String downloadVideoTitle = OBUtil.getString(this, R.string.ob_string_friend_score_downloadVideo);
		String downloadDocTitle = OBUtil.getString(this, R.string.ob_string_friend_score_downloadDoc);
		String submitHomeworkTitle = OBUtil.getString(this, R.string.ob_string_friend_score_submitHomework);
		String followTopicTitle = OBUtil.getString(this, R.string.ob_string_friend_score_followTopic);
		String speakTitle = OBUtil.getString(this, R.string.ob_string_friend_score_speak);
		String sendMsgTitle = OBUtil.getString(this, R.string.ob_string_friend_score_sendmsg);
		String sendTopicTitle = OBUtil.getString(this, R.string.ob_string_friend_score_addTopic);
		String signTitle = OBUtil.getString(this, R.string.ob_string_friend_score_sign);
		String activeTitle = OBUtil.getString(this, R.string.ob_string_friend_score_active);
		
		// Each info string formats a count derived from the category's score by integer division.
		// For example, a login score of 27 divided by 5 gives 5. The divisor and the unit string
		// differ per category.
		String loginInfo = OBUtil.getString(this, R.string.ob_string_friend_score_unit2,mFriendScoreInfo.getmLoginScore()/5);
		String lookVideoInfo = OBUtil.getString(this, R.string.ob_string_friend_score_unit3,mFriendScoreInfo.getmLookVideo()/1);
		String downloadVideoInfo = OBUtil.getString(this, R.string.ob_string_friend_score_unit2,mFriendScoreInfo.getmDownloadVideoScore()/10);
		String downloadDocInfo = OBUtil.getString(this, R.string.ob_string_friend_score_unit2,mFriendScoreInfo.getmDownloadDocumentSocre()/2);
		String submitHomeworkInfo = OBUtil.getString(this, R.string.ob_string_friend_score_unit2,mFriendScoreInfo.getmSubmitHomeworkScore()/5);
		
		String speakInfo = OBUtil.getString(this, R.string.ob_string_friend_score_unit1,mFriendScoreInfo.getmSpeakScore()/3);
		String sendMsgInfo = OBUtil.getString(this, R.string.ob_string_friend_score_unit4,mFriendScoreInfo.getmSendMsgScore()/1);
		String sendTopicInfo = OBUtil.getString(this, R.string.ob_string_friend_score_unit3,mFriendScoreInfo.getmAddTopicScore()/1);
		String signInfo = OBUtil.getString(this, R.string.ob_string_friend_score_unit2,mFriendScoreInfo.getCheckInScore()/10);
		String activeInfo = OBUtil.getString(this, R.string.ob_string_friend_score_unit1,mFriendScoreInfo.getActiveScore()/1);
		
		fillViewItem(loginView, loginTitle, loginInfo, mFriendScoreInfo.getmLoginScore());
		fillViewItem(lookVideoView, lookVideoTitle, lookVideoInfo, mFriendScoreInfo.getmLookVideo());
		fillViewItem(downloadVideoView, downloadVideoTitle, downloadVideoInfo, mFriendScoreInfo.getmDownloadVideoScore());
		fillViewItem(downloadDocView, downloadDocTitle, downloadDocInfo, mFriendScoreInfo.getmDownloadDocumentSocre());
		fillViewItem(submitHomeworkView, submitHomeworkTitle, submitHomeworkInfo, mFriendScoreInfo.getmSubmitHomeworkScore());
		
		fillViewItem(speakView, speakTitle, speakInfo, mFriendScoreInfo.getmSpeakScore());
		fillViewItem(sendMsgView, sendMsgTitle, sendMsgInfo, mFriendScoreInfo.getmSendMsgScore());
		fillViewItem(sendTopicView, sendTopicTitle, sendTopicInfo, mFriendScoreInfo.getmAddTopicScore());//发布话题
		fillViewItem(signView, signTitle, signInfo, mFriendScoreInfo.getCheckInScore());//签到
		
		// The active row gets null info text, so its info TextView shows nothing while its score
		// still appears.
		fillViewItem(activeView, activeTitle, null, mFriendScoreInfo.getActiveScore());
		
		// Clearing first keeps repeated resumes from appending a second set of rows.
		mLayout.removeAllViews();
		
		// Students see the login, video, download, homework, sign, speak, message and active rows.
		// Teachers see the topic row instead of the video, download and homework rows. Any other
		// role leaves the list empty.
		if ("student".equals(getUserRoleType())) {

			mLayout.addView(loginView);
			mLayout.addView(lookVideoView);
			mLayout.addView(downloadVideoView);
			mLayout.addView(downloadDocView);
			mLayout.addView(submitHomeworkView);
			
			mLayout.addView(signView);
			mLayout.addView(speakView);
			mLayout.addView(sendMsgView);
			mLayout.addView(activeView);
			
			// The active row is last in the student list, so its divider line is hidden.
			activeView.findViewById(R.id.splitLineView).setVisibility(View.GONE);
		}else if ("teacher".equals(getUserRoleType())) {
			
			mLayout.addView(loginView);
			mLayout.addView(sendTopicView);
			mLayout.addView(signView);

			mLayout.addView(speakView);
			mLayout.addView(sendMsgView);
			mLayout.addView(activeView);
			
			// The active row is also last for teachers, so its divider line is hidden here too.
			activeView.findViewById(R.id.splitLineView).setVisibility(View.GONE);
		
		}
		
	}
	
	/**
	 * Fills one item's title, info and score. A negative score is shown as 0, so -3 displays as 0,
	 * while the info string is shown exactly as passed in.
	 */
	private void fillViewItem(View v,String title,String countStr,int score){
		TextView titleText = (TextView) v.findViewById(R.id.scoreTitleText);
		TextView  valueText= (TextView) v.findViewById(R.id.scoreValueText);
		TextView scoreInfoText = (TextView) v.findViewById(R.id.scoreInfoText);
		
		titleText.setText(title);
		scoreInfoText.setText(countStr);
		valueText.setText(String.valueOf(score < 0 ? 0 : score));
		
	}
}
