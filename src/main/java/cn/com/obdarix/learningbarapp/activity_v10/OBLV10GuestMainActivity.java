/*
 * Main screen for guests, and for logged-in users whose role is neither teacher nor student. Each
 * resume runs a version-update check and shows either the logged-in or the not-logged-in header.
 * When logged in, it also loads the personal homepage. It loads the public course list once per
 * activity instance and shows the recommended courses in the list view. Tapping a course records a
 * view and a user action, then opens the course viewer. The image buttons open activities, the
 * FAQ, groups or login. For users who are not teachers or students, back needs a second press
 * within two seconds.
 */
package cn.com.obdarix.learningbarapp.activity_v10;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obdarix.learningbarapp.OBMainApp;
import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.chat.OBLV10MessageHelperCallBack;
import cn.com.obdarix.learningbarapp.activity_v10.course.OBLV10ActDetailActivity;
import cn.com.obdarix.learningbarapp.activity_v10.course.OBLV10ActListActivity;
import cn.com.obdarix.learningbarapp.activity_v10.course.OBLV10CourseSearchActivity;
import cn.com.obdarix.learningbarapp.activity_v10.course.OBLV10CourseViewerActivity;
import cn.com.obdarix.learningbarapp.activity_v10.course.OBLV10PubCourseListAdapter;
import cn.com.obdarix.learningbarapp.activity_v10.group.OBLV10FriendPersionalInfoActivity;
import cn.com.obdarix.learningbarapp.activity_v10.group.OBLV10GroupActivity;
import cn.com.obdarix.learningbarapp.activity_v10.view.OBLV10ActionBarActiviey;
import cn.com.obdarix.learningbarapp.bean.PublicCourseItem;
import cn.com.obdarix.learningbarapp.bean.friend.FriendHomepage;
import cn.com.obdarix.learningbarapp.dataresponse.BusinessResponse;
import cn.com.obdarix.learningbarapp.dataresponse.GetFriendHomePageResponse;
import cn.com.obdarix.learningbarapp.dataresponse.GetPublicCoursesResponse;
import cn.com.obdarix.learningbarapp.dataresponse.PopupManageInfoResponse;
import cn.com.obdarix.learningbarapp.service.ApiClient;
import cn.com.obdarix.learningbarapp.utils.Configuration;
import cn.com.obdarix.learningbarapp.utils.ImageUtil;
import cn.com.obdarix.learningbarapp.utils.OBNetworkCallback;

import java.util.ArrayList;

public class OBLV10GuestMainActivity extends OBLV10ActionBarActiviey implements OBLV10MessageHelperCallBack
													,AdapterView.OnItemClickListener
													,View.OnClickListener{

	/**
	 * Id passed to addPadActionMenuItem in onCreate; onSelectMenuItemClick compares the clicked
	 * view's id with it.
	 */
	private static int publicMenuId = 1;
	private ListView mListView;
	private OBLV10PubCourseListAdapter mAdapter;
	/**
	 * Guards requestPubCourseData. It is reset in onCreate and set only in the success callback,
	 * so the list is fetched once per instance, but a resume before the first response arrives
	 * sends another request.
	 */
	public boolean dataLoaded;
	public boolean isRuquestDate;
	private ArrayList<PublicCourseItem> fineCourses = null;
	private ArrayList<PublicCourseItem> recommednCourses = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitleBarContentView(R.layout.v10_guest_main);
		setActionBarTitle(getResources().getString(R.string.msg_title));
		addPadActionMenuItem(publicMenuId  , R.drawable.btn_public_course_search);
		
		mListView = (ListView)findViewById(R.id.course_list);
		mListView.setOnItemClickListener(this);
		
		ImageButton faqImgButton = (ImageButton)findViewById(R.id.faqImg);
		faqImgButton.setOnClickListener(this);
		
		ImageButton activityInfoImgButton = (ImageButton)findViewById(R.id.activityInfoImg);
		activityInfoImgButton.setOnClickListener(this);
		
		ImageButton groupButton = (ImageButton)findViewById(R.id.groupImg);
		groupButton.setOnClickListener(this);
		
		Button loginButton = (Button)findViewById( R.id.loginButton );
		loginButton.setOnClickListener( this );
		
		// The popup info is requested only when the login screen starts this activity with
		// "afterLogin" set to true.
		boolean isAfterLogin = getIntent().getBooleanExtra("afterLogin", false);
		if ( isAfterLogin ) {
			ApiClient.apiService(this).getPopupManageInfo(new OBNetworkCallback<PopupManageInfoResponse>(this,true,true) {
				@Override
				public void onOBSuccess(BusinessResponse br) {
					onPopupMessage((PopupManageInfoResponse)br);	
				}
			});
		}
		dataLoaded = false;
		
	}

	/**
	 * Reads the course from the adapter at the tapped position. The view-count call gets no
	 * callback, so its result is not handled and the viewer opens anyway.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		PublicCourseItem courseItem = (PublicCourseItem)parent.getItemAtPosition(position);
		ApiClient.apiService(this).addCourseViewCount(courseItem.id, null);
		Intent i = new Intent(OBLV10GuestMainActivity.this, OBLV10CourseViewerActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("coursename", courseItem.name);
		bundle.putString("coursepicurl", courseItem.iconUrl);
		bundle.putInt("courseId", courseItem.id);
		i.putExtras(bundle);
		
		sendUserAction("course", new String[]{
                "3", "" + courseItem.id, "" + 60
        });//保存研习资源用户行为
		
		startActivity(i);
	}	
	
    /**
     * Called from onResume only while logged in; the response goes to fillPersonalInfo, which also
     * reads OBMainApp.currentUser.
     */
    public void requestPersonalHomepage() {   
    	ApiClient.apiService(this).getHomePageInfo(new OBNetworkCallback<GetFriendHomePageResponse>(this,true,true) {
    		@Override
    		public void onOBSuccess(BusinessResponse br) {
    			GetFriendHomePageResponse homePageResponse = (GetFriendHomePageResponse)br;
    			fillPersonalInfo(homePageResponse.getFriendHomepage());		
    		}
    	});
   	
    }  
    
    public void requestPubCourseData() {
    	if ( !dataLoaded ) {
        	ApiClient.apiService(this).retrivePublicCourses(new OBNetworkCallback<GetPublicCoursesResponse>(this,true,true){
    			
    			@Override
    			public void onOBSuccess(BusinessResponse br){
    				GetPublicCoursesResponse publicCoursesResponse = (GetPublicCoursesResponse)br;
    				
    	            fillCoursesData(publicCoursesResponse.getFineCourses(), publicCoursesResponse.getRecommendCourses());
    	            
    				dataLoaded = true;
    			}
    		});
    	}
    }
    
    /**
     * Name and avatar come from the homepage response, and the account line from the global
     * current user. The avatar's click listener is set here, so the avatar responds to taps only
     * after the homepage has loaded.
     */
    public void fillPersonalInfo(FriendHomepage homepage){
    	TextView guestName = (TextView)findViewById(R.id.guestName);
    	guestName.setText(homepage.getUserName());
    	
    	TextView guestAccount = (TextView)findViewById(R.id.guestAccount);
    	guestAccount.setText("账号:"+OBMainApp.currentUser.userName);
    	
    	ImageView guestHeader = (ImageView)findViewById(R.id.guestHeader);
    	guestHeader.setOnClickListener( this );
    	
    	ImageUtil.getInstance(this).setDrawableFromUrl(guestHeader, homepage.getUserIconUrl());
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	
    	this.versionUpdate();
    	
    	RelativeLayout nologin_layout = (RelativeLayout)findViewById(R.id.guest_main_no_login_title);
    	RelativeLayout login_layout = (RelativeLayout)findViewById(R.id.guest_main_logined_title);
    	
        if (OBMainApp.isLogin) {
        	//处于登录状态,清楚未登录页面
        	login_layout.setVisibility( View.VISIBLE);
        	nologin_layout.setVisibility( View.GONE);
            // A logged-in user whose role is null, or anything other than "teacher" or "student",
            // gets no back button, as guests do below.
            if (OBMainApp.currentUser.userRoleType == null
            		|| (!"teacher".equals(OBMainApp.currentUser.userRoleType)
            		 	&& !"student".equals(OBMainApp.currentUser.userRoleType))
            		 	){
            	setActionBackButtonVisible(false);
            }
            
            requestPersonalHomepage();
        } else {
        	//处于未登录状态
        	login_layout.setVisibility( View.GONE);
        	nologin_layout.setVisibility( View.VISIBLE);
        	setActionBackButtonVisible(false);
        	// hideActionMenuItem is called only in the not-logged-in branch.
        	hideActionMenuItem();
            
        }
        // Runs in both states and does nothing once dataLoaded is true.
        requestPubCourseData();
    }
	
	/**
	 * Both lists are stored, but genListUI reads only the recommended one.
	 */
	public void fillCoursesData(ArrayList<PublicCourseItem> fineCourses,ArrayList<PublicCourseItem> recomdCourses) {
		this.fineCourses = fineCourses;
		this.recommednCourses = recomdCourses;
		genListUI();
	}
	
	/**
	 * A null recommended list leaves any current adapter in place; otherwise a new adapter
	 * replaces the old one on each call.
	 */
	private void genListUI(){
		ArrayList<PublicCourseItem> tempRecomList=recommednCourses;
		if (tempRecomList!=null) {
			mAdapter=new OBLV10PubCourseListAdapter(OBLV10GuestMainActivity.this, tempRecomList,0);
			mListView.setAdapter(mAdapter); 
		}
	}

	public void onClick(View v) {
		if ( v.getId() == R.id.activityInfoImg ) {
			Intent intent = new Intent(this, OBLV10ActListActivity.class);
			startActivity(intent);
		} else if ( v.getId() == R.id.faqImg ) {
			Intent intent = new Intent(this, OBLV10ActDetailActivity.class);
	    	Bundle bundle = new Bundle();
	    	// The FAQ screen's title and page URL are read from configuration properties keyed by
	    	// string resources, and "type" is set to "faq".
	    	bundle.putString("title", Configuration.getInstance(this).getProperty(R.string.act_faq));
	    	bundle.putString("loadURL", Configuration.getInstance(this).getProperty(R.string.learningbar_sdk_url_act_faq));
	    	bundle.putString("type", "faq");
	    	intent.putExtras(bundle);
			startActivity(intent);
		}else if ( v.getId() == R.id.groupImg ) {
            // Groups require a login; guests are sent to the login screen instead.
            if (OBMainApp.isLogin ){
				
				Intent intent=new Intent(this,OBLV10GroupActivity.class);
				startActivity(intent);
			}else{
				startLoginActivity(0, false);
			}
		} else if ( v.getId() == R.id.loginButton ) {
			startLoginActivity(0, false);
		} else if ( v.getId() == R.id.guestHeader ) {
			startEditActivity();
		}
	}
	
	/**
	 * Reached by tapping the avatar; does nothing when not logged in.
	 */
	private void startEditActivity(){
        if (OBMainApp.isLogin ){
			Intent i = new Intent(this, OBLV10FriendPersionalInfoActivity.class);
			startActivity(i);
		}
	}
    
	@Override
	public void onSelectMenuItemClick(View view) {
		super.onSelectMenuItemClick(view);
    	// Only the search item is handled here; the base class call above still runs for every
    	// item.
    	if(view.getId() == publicMenuId){
    		searchPublicCourses();
        }
	}
	
	public void searchPublicCourses() {
		Intent i = new Intent(OBLV10GuestMainActivity.this,OBLV10CourseSearchActivity.class);
		Bundle bundle = new Bundle();
		i.putExtras(bundle);
		startActivity(i);
	}
	
	/**
	 * Time of the last back press that showed the exit hint. It starts at 0, so the first press
	 * always shows the hint.
	 */
	private long firstBackPressedTime = 0;
    @Override
    public void onBackPressed() {
        // Teachers and students leave with one press. Others need two presses within 2000 ms. A
        // press at 10000 ms shows the hint and records 10000. A press at 11500 ms (gap 1500)
        // leaves the screen, while one at 12600 ms (gap 2600) shows the hint again and records
        // 12600.
        if (OBMainApp.currentUser != null && ("teacher".equals(OBMainApp.currentUser.userRoleType)
       	     								   || "student".equals(OBMainApp.currentUser.userRoleType))) {
       	   super.onBackPressed();
        } else {
       	    long secondBackPressedTime = System.currentTimeMillis();
            if (secondBackPressedTime - firstBackPressedTime > 2000 ){
	    		Toast.makeText(this, "再按一次退出", Toast.LENGTH_LONG).show();
			    firstBackPressedTime = secondBackPressedTime;
            }else{
                super.onBackPressed();
            }
        }
    }

	
}
