/*
 * Shows one course in a screen with three swappable panes: details, paged comments with a rating
 * box, and the course's video list. From there the user can play, download, rate and comment.
 * onCreate builds the tabs and inflates every pane through initView, then onResume fetches the
 * course and fills the panes, and dataLoaded stops later resumes from fetching again. Comments
 * arrive in pages of COMMENTS_PAGE_SIZE: the first when the empty comment tab is shown, later ones
 * when the list settles on its last row, and a posted comment clears the list and reloads page 1.
 * The video adapter reads courseItem directly, so it works only after the course has loaded.
 */
package cn.com.obdarix.learningbarapp.activity_v10.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.com.obdarix.learningbarapp.OBMainApp;
import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.more.OBLV10MediaPlayer;
import cn.com.obdarix.learningbarapp.activity_v10.view.OBLV10ActionBarActiviey;
import cn.com.obdarix.learningbarapp.bean.CourseCommentItem;
import cn.com.obdarix.learningbarapp.bean.ShowCourseItem;
import cn.com.obdarix.learningbarapp.bean.VideoItem;
import cn.com.obdarix.learningbarapp.dataresponse.BusinessResponse;
import cn.com.obdarix.learningbarapp.dataresponse.GetCommentsResponse;
import cn.com.obdarix.learningbarapp.dataresponse.GetShowCourseResponse;
import cn.com.obdarix.learningbarapp.dataresponse.NotResultResponse;
import cn.com.obdarix.learningbarapp.inteface.OnTabClickListener;
import cn.com.obdarix.learningbarapp.service.ApiClient;
import cn.com.obdarix.learningbarapp.utils.ImageUtil;
import cn.com.obdarix.learningbarapp.utils.OBNetworkCallback;
import cn.com.obdarix.learningbarapp.utils.OBUtil;
import cn.com.obdarix.learningbarapp.utils.UIUtils;
import cn.com.obdarix.learningbarapp.activity_v10.view.OBLV10Tab;
import cn.com.obdarix.learningbarapp.activity_v10.view.OBLV10TabView;

import java.util.ArrayList;

public class OBLV10CourseViewerActivity extends OBLV10ActionBarActiviey
		implements OnTabClickListener, View.OnClickListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener {

	private OBLV10TabView mTabView;
	private OBLV10Tab mCourseDetailTab;
	private OBLV10Tab mCourseCommentTab;
	private OBLV10Tab mCourseAdapterTab;
	private LayoutInflater layoutInflater;
	private ImageView mCoverImage;
	private FrameLayout mRootLayout;
	private LinearLayout mCourseCommentLayout;
	private EditText mCommentText;
	private Button mCommentButton;
	private Button mRatingButton;
	private ImageButton mDiscussButton;
	private ImageButton playButton;
	private ImageButton downloadButton;
	private View mDetailView;
	private View mCommentView;
	private View mAdapterView;
	private ShowCourseItem courseItem;
	private ListView mCommentList;
	private ListView mAdapterList;
	private AdapterAdapter mAdapterAdapter;
	private CommentsAdapter mCommentsAdapter;
	private TextView mRatingScore;
	private RatingBar mRatingBar;
	/**
	 * Read from the launch extras in initView; the activity must be started with an extras bundle,
	 * since getExtras() is dereferenced without a check.
	 */
	private int courseId;
	/**
	 * Index of the last visible row in list terms, where the comment header occupies index 0, so
	 * it equals the adapter count exactly when the last comment is on screen.
	 */
	private int lastVisibleIndex;
	/**
	 * Set only in the success callback of the course request, so a failed load is retried on the
	 * next resume.
	 */
	private boolean dataLoaded = false;
	/**
	 * Highest comment page accepted into the adapter; starts at 1 and is reset to 1 after a
	 * comment is posted.
	 */
	private int commentPageNo = 1;
	/**
	 * Total comment count reported by the server; paging stops once the adapter holds this many
	 * rows.
	 */
	private int commentsTotal;
	private static int COMMENTS_PAGE_SIZE = 10;
	private TextView totalView;
	/**
	 * Quoted text of the comment being replied to, appended after whatever the user types; cleared
	 * as soon as a comment is sent.
	 */
	private String replayText = "";
	private InputMethodManager im;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setTitleBarContentView(R.layout.v10_course_viewer);
		setActionBarTitle(R.string.ob_more_string_course_detail);
		initView();
		// Kept for the comment box: startComment, submitComment and dispatchTouchEvent all toggle
		// the soft keyboard through it.
		im = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	protected void onRestart() {

		super.onRestart();
	}

	@Override
	protected void onStart() {

		super.onStart();
	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	@Override
	protected void onResume() {

		super.onResume();
		// The views filled here already exist from initView, so the callback only writes data into
		// them.
		if (!dataLoaded)
			ApiClient.apiService(this).showCourse(courseId,
					new OBNetworkCallback<GetShowCourseResponse>(this, true,
							true) {

						@Override
						public void onOBSuccess(BusinessResponse br) {

							GetShowCourseResponse resp = (GetShowCourseResponse) br;
							courseItem = resp.getCourse();
							initCourseView();
							initCourseDetailView();
							initCourseAdapterView();
							initCourseCommentView();
							// Marked only after every pane is filled; initCourseAdapterView adds a
							// list header and must not run twice.
							dataLoaded = true;
						}
					});
	}

	private void getCourseComments(int courseId, int pageSize, final int pageNo) {

		ApiClient
				.apiService(this)
				.getCourseComments(
						courseId,
						pageSize,
						pageNo,
						new OBNetworkCallback<GetCommentsResponse>(this, true,
								true) {
							@Override
							public void onOBSuccess(BusinessResponse br) {

								GetCommentsResponse resp = (GetCommentsResponse) br;
								// Drops a later page whose number is not above the last accepted
								// one, such as a second response for page 3 after page 3 was
								// added; page 1 is always accepted.
								if (pageNo > 1 && pageNo <= commentPageNo)
									return;
								commentPageNo = pageNo;
								// Rows are appended, so pages accumulate; only submitComment
								// clears the list before reloading.
								mCommentsAdapter.addItem(resp
										.getCommentsList());
								commentsTotal = resp.getTotalRecords();
								totalView.setText("" + commentsTotal);
								mCommentsAdapter.notifyDataSetChanged();
							}
						});
	}

	private void initView() {

		this.courseId = getIntent().getExtras().getInt("courseId");
		layoutInflater = LayoutInflater.from(this);
		mCoverImage = (ImageView) findViewById(R.id.course_cover_image);
		String videopicurl = getIntent().getExtras().getString("coursepicurl");
		ImageUtil.getInstance(this).displayImageAccount(mCoverImage,
				videopicurl, R.drawable.public_course_def);
		mTabView = (OBLV10TabView) findViewById(R.id.tabActionGroup);
		mRootLayout = (FrameLayout) findViewById(R.id.fragment_course_action);
		mCourseCommentLayout = (LinearLayout) findViewById(R.id.course_comment_layout);
		mCommentText = (EditText) findViewById(R.id.comment_text);
		mCommentButton = (Button) findViewById(R.id.comment_submit_button);
		mCommentButton.setOnClickListener(this);
		mDiscussButton = (ImageButton) findViewById(R.id.discuss_btn);
		mDiscussButton.setOnClickListener(this);
		mCourseDetailTab = new OBLV10Tab(this);
		mCourseCommentTab = new OBLV10Tab(this);
		mCourseAdapterTab = new OBLV10Tab(this);
		mCourseDetailTab.setTabTitle(R.string.ob_course_detail_tab);
		mCourseCommentTab.setTabTitle(R.string.ob_course_comment_tab);
		mCourseAdapterTab.setTabTitle(R.string.ob_course_adapter_tab);
		mTabView.addTab(mCourseDetailTab);
		mTabView.addTab(mCourseCommentTab);
		mTabView.addTab(mCourseAdapterTab);
		// Only the detail tab is selected here; changeDisplayView at the end of initView attaches
		// the matching pane.
		mTabView.selectTab(mCourseDetailTab);
		mCourseDetailTab.setOnTabClickListener(this);
		mCourseCommentTab.setOnTabClickListener(this);
		mCourseAdapterTab.setOnTabClickListener(this);
		// Each pane is inflated once with no parent and then swapped in and out of mRootLayout, so
		// its list contents and scroll state survive tab switches.
		mDetailView = layoutInflater.inflate(
				R.layout.course_viewer_fragment_detail, null);
		mCommentView = layoutInflater.inflate(
				R.layout.course_viewer_fragment_comment, null);
		mAdapterView = layoutInflater.inflate(
				R.layout.course_viewer_fragment_adapter, null);
		mCommentList = (ListView) mCommentView
				.findViewById(R.id.course_comments_list);
		mAdapterList = (ListView) mAdapterView
				.findViewById(R.id.course_adapter_list);
		mAdapterList.setOnItemClickListener(this);
		mCommentsAdapter = new CommentsAdapter(this);
		View headerView = layoutInflater.inflate(
				R.layout.course_viewer_fragment_comment_header, null);
		totalView = (TextView) headerView
				.findViewById(R.id.course_fragment_comments_total);
		mRatingBar = (RatingBar) headerView.findViewById(R.id.ratingBar);
		mRatingButton = (Button) headerView.findViewById(R.id.ratingButton);
		mRatingButton.setOnClickListener(this);
		mRatingScore = (TextView) headerView.findViewById(R.id.ratingScore);
		// The listener ignores fromUser, so the score text also follows the programmatic setRating
		// in initCourseCommentView.
		mRatingBar
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {

						mRatingScore.setText("" + rating);
					}
				});
		// The header is added before setAdapter, and from here on every list position is one
		// higher than the matching adapter index.
		mCommentList.addHeaderView(headerView);
		mCommentList.setAdapter(mCommentsAdapter);
		mCommentList.setOnScrollListener(this);
		changeDisplayView(mCourseDetailTab.findView());
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			break;
		// Example: with 10 comments, a header and 25 in total, settling with rows 5 to 10 visible
		// gives lastVisibleIndex 10, equal to the count 10 and below 25, so page commentPageNo + 1
		// is requested.
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// load the next page once the list has stopped at its last item
			if (lastVisibleIndex == mCommentsAdapter.getCount()
					&& mCommentsAdapter.getCount() < commentsTotal) {
				getCourseComments(courseId, COMMENTS_PAGE_SIZE, commentPageNo + 1);
			}
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Example: first visible row 4 with 7 rows visible gives 4 + 7 - 1 = 10.
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
	}

	private void initCourseView() {

		TextView label = (TextView) findViewById(R.id.course_title);
		label.setText(courseItem.name);
		// The play and download buttons get their listeners only here, after the course has
		// loaded, so their clicks can rely on courseItem.
		playButton = (ImageButton) findViewById(R.id.play_video_button);
		playButton.setOnClickListener(this);
		downloadButton = (ImageButton) findViewById(R.id.download_btn);
		downloadButton.setOnClickListener(this);
	}

	private void initCourseDetailView() {

		TextView name = (TextView) mDetailView
				.findViewById(R.id.fragment_course_name);
		name.setText(courseItem.name);
		TextView rating = (TextView) mDetailView
				.findViewById(R.id.course_detail_fragment_rating);
		rating.setText("" + courseItem.avgRatingScore);
		TextView subject = (TextView) mDetailView
				.findViewById(R.id.course_detail_fragment_subject);
		subject.setText(courseItem.subjectName);
		TextView major = (TextView) mDetailView
				.findViewById(R.id.course_detail_fragment_major);
		major.setText(courseItem.major);
		TextView playNum = (TextView) mDetailView
				.findViewById(R.id.course_detail_fragment_total_play_number);
		playNum.setText("" + courseItem.playingCount);
		TextView collegeName = (TextView) mDetailView
				.findViewById(R.id.course_detail_fragment_college_name);
		collegeName.setText(courseItem.collegeName);
		// A size of zero or less leaves the layout's own text in place.
		if (courseItem.size > 0) {
			TextView videosize = (TextView) mDetailView
					.findViewById(R.id.course_detail_fragment_size);
			videosize.setText("" + courseItem.size);
		}
		TextView commentNum = (TextView) mDetailView
				.findViewById(R.id.course_detail_fragment_comment_number);
		commentNum.setText("" + courseItem.commentCount);
		TextView description = (TextView) mDetailView
				.findViewById(R.id.course_detail_fragment_description);
		description.setText("" + courseItem.description);
	}

	private void initCourseCommentView() {

		mRatingScore.setText("" + courseItem.avgRatingScore);

		// A ratingStatus of 1 shows the average, locks the bar and hides the submit button; any
		// other value resets the bar to 0 so the user can choose a score.
		if (courseItem.ratingStatus == 1) {
			mRatingBar.setRating(courseItem.avgRatingScore);
			mRatingBar.setIsIndicator(true);
			mRatingButton.setVisibility(View.GONE);
		} else {
			mRatingBar.setRating(0);
		}
	}

	/**
	 * Builds the video adapter over courseItem's video list and puts the video count in a header
	 * above it.
	 */
	private void initCourseAdapterView() {

		mAdapterAdapter = new AdapterAdapter(this);
		View headerView = layoutInflater.inflate(
				R.layout.course_viewer_fragment_adapter_header, null);
		TextView adapterNum = (TextView) headerView
				.findViewById(R.id.adapter_number);
		adapterNum.setText("" + courseItem.videoCount);
		mAdapterList.addHeaderView(headerView);
		mAdapterList.setAdapter(mAdapterAdapter);
	}

	@Override
	public void onTabClick(View v) {

		handTabClick(v);
	}

	@Override
	public void onClick(View v) {

		if (v == mCommentButton) {
			submitComment();
		} else if (v == mRatingButton) {
			// Rating, discussing, downloading and replying all send a user who is not logged in to
			// the login screen instead.
			if (!OBMainApp.isLogin) {
				startLoginActivity(0, false);
			} else {
				// Records a user action using fixed codes and the course id before sending the
				// rating.
				sendUserAction("course", new String[] { "3", "" + courseId,
						"70" });
				// Sends the bar's current value, which is 0 unless the user moved it.
				ApiClient
						.apiService(this)
						.rankCourse(
								courseId,
								mRatingBar.getRating(),
								new OBNetworkCallback<NotResultResponse>(this,
										true, true) {
									@Override
									public void onOBSuccess(BusinessResponse br) {

										// After a rating is accepted, the bar is locked and the
										// button hidden, the same state initCourseCommentView
										// shows for a course that is already rated.
										mRatingBar.setIsIndicator(true);
										mRatingButton.setVisibility(View.GONE);
										UIUtils.getInstance()
												.showToast(
														OBLV10CourseViewerActivity.this,
														R.string.ob_course_fragment_course_submit_rating_success);
									}
								});
			}
		} else if (v == playButton) {
			// Plays the first video in list order; when the course has no videos the button does
			// nothing.
			if (mAdapterAdapter.getCount() > 0) {
				VideoItem videoItem = (VideoItem) mAdapterAdapter.getItem(0);
				playVideo(videoItem);
			}
		} else if (v == mDiscussButton) {
			if (!OBMainApp.isLogin) {
				startLoginActivity(0, false);
			} else {
				startComment();
			}
		} else if (v == downloadButton) {
			if (!OBMainApp.isLogin) {
				startLoginActivity(0, false);
			} else {
				Intent i = new Intent(this,
						OBLV10PubCourseDownloadActivity.class);
				Bundle mBundle = new Bundle();
				// The whole course item goes to the download screen as a parcelable under the key
				// "courseItem".
				mBundle.putParcelable("courseItem", courseItem);
				i.putExtras(mBundle);
				this.startActivity(i);
			}
		}
	}

	private void handTabClick(View v) {

		changeDisplayView(v);
	}

	/**
	 * Only one tab's view is attached at a time. A switch to the comment tab requests the page at
	 * commentPageNo only while the list is still empty.
	 */
	private void changeDisplayView(View v) {

		// Clears the container before attaching, so at most one pane is ever a child of it.
		mRootLayout.removeAllViews();
		if (v == mCourseDetailTab.findView()) {
			mRootLayout.addView(mDetailView);
		} else if (v == mCourseCommentTab.findView()) {
			mRootLayout.addView(mCommentView);
			if (mCommentsAdapter.getCount() == 0)
				getCourseComments(courseId, COMMENTS_PAGE_SIZE, commentPageNo);
		} else if (v == mCourseAdapterTab.findView()) {
			mRootLayout.addView(mAdapterView);
		}
	}

	/**
	 * Holds the comment rows gathered across pages; an inner class, so its reply buttons can reach
	 * the activity's login check, replayText and startComment.
	 */
	public class CommentsAdapter extends BaseAdapter {

		private Context mContext;
		private ArrayList<CourseCommentItem> mCommentsItem;

		public CommentsAdapter(Context context) {

			mContext = context;
			mCommentsItem = new ArrayList<CourseCommentItem>();
		}

		public void addItem(ArrayList<CourseCommentItem> items) {

			mCommentsItem.addAll(items);
		}

		public void clearItem() {

			mCommentsItem.clear();
		}

		@Override
		public int getCount() {

			return mCommentsItem.size();
		}

		@Override
		public Object getItem(int position) {

			return mCommentsItem.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Recycled rows are reused as they are, but their child views are looked up again and
			// rebound on every call.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.course_viewer_fragment_comment_item, null);
			}
			CourseCommentItem commentItem = mCommentsItem.get(position);
			TextView userNameView = (TextView) convertView
					.findViewById(R.id.comment_username);
			userNameView.setText(commentItem.userName);
			TextView contentView = (TextView) convertView
					.findViewById(R.id.comment_content);
			contentView.setText(commentItem.content);
			TextView postDateView = (TextView) convertView
					.findViewById(R.id.comment_postdate);
			postDateView.setText(OBUtil.getDateFormatString((commentItem
					.dateCreated)));
			Button replayButton = (Button) convertView
					.findViewById(R.id.comment_item_submit_button);
			// The row's adapter index is stored as a string tag and parsed back on click, so a
			// recycled button looks up the item it is showing at click time.
			replayButton.setTag("" + position);
			replayButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (!OBMainApp.isLogin) {
						startLoginActivity(0, false);
					} else {
						int _position = Integer.parseInt((String) v.getTag());
						CourseCommentItem commentItem = (CourseCommentItem) mCommentsAdapter
								.getItem(_position);
						// Stores the prefixed content of the replied-to comment, which
						// submitComment appends to the typed text.
						replayText = getResources().getString(
								R.string.ob_course_fragment_comment_prefix)
								+ commentItem.content;
						startComment();
					}
				}
			});
			return convertView;
		}

	}

	public class AdapterAdapter extends BaseAdapter {

		private Context mContext;

		public AdapterAdapter(Context context) {

			mContext = context;
		}

		@Override
		public int getCount() {

			// Read live from courseItem, so the list tracks the loaded course's video list.
			return courseItem.videosList.size();
		}

		@Override
		public Object getItem(int position) {

			return courseItem.videosList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.course_viewer_fragment_adapter_item, null);
			}
			TextView adapterName = (TextView) convertView
					.findViewById(R.id.adapter_name);
			VideoItem item = (VideoItem) getItem(position);
			adapterName.setText(item.getVideoName());
			return convertView;
		}
	}

	private void startComment() {

		// The text is cleared on every opening, but replayText is left alone, so a reply keeps its
		// quoted part.
		mCourseCommentLayout.setVisibility(View.VISIBLE);
		mCommentText.requestFocus();
		mCommentText.setText("");
		im.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);

	}

	private void submitComment() {

		// Hides the box before the request is sent, whatever its outcome.
		im.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
		mCourseCommentLayout.setVisibility(View.INVISIBLE);

		// The posted text is the typed text followed by replayText, for example typed text "ok"
		// plus a quoted reply gives "ok" then the prefix and the quoted content.
		ApiClient
				.apiService(this)
				.addCommentForCourse(
						courseId,
						mCommentText.getText().toString() + replayText,
						new OBNetworkCallback<NotResultResponse>(this, true,
								true) {
							@Override
							public void onOBSuccess(BusinessResponse br) {

								// On success the list is emptied and page 1 fetched again, which
								// also refreshes commentsTotal and the header count.
								mCommentsAdapter.clearItem();
								commentPageNo = 1;

								getCourseComments(courseId, COMMENTS_PAGE_SIZE,
										commentPageNo);
							}
						});
		// Runs right after the request is queued, not after its response, so a later comment
		// starts with no quote.
		replayText = "";
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// position 0 is the list header
		if (parent == mAdapterList && position > 0) {
			// Example: tapping list position 3 plays the video at adapter index 2.
			VideoItem videoItem = (VideoItem) mAdapterAdapter
					.getItem(position - 1);
			playVideo(videoItem);
		}
	}

	private void playVideo(VideoItem videoItem) {

		Intent playIntent = new Intent();
		Bundle playBundle = new Bundle();
		playBundle.putString("videopath",
				videoItem.videoUrl);
		playBundle.putString("videoname",
				videoItem.getVideoName());
		playBundle.putInt("videoId", videoItem.getVideoId());
		playBundle.putString("courseName",
				courseItem.name);
		// The course id goes to the player as a string, while the video id goes as an int.
		playBundle.putString("courseId", String.valueOf(courseItem.courseid));
		playBundle.putString("courseType", "3");
		playBundle.putInt("fromWhere",
				1);
		playIntent.putExtras(playBundle);
		playIntent.setClass(this, OBLV10MediaPlayer.class);
		startActivity(playIntent);
		// Logs the play with the user, student code, course and video ids and a fixed action code;
		// no callback is passed.
		ApiClient.apiService(this).addUserActionCount(getUserID(),
				getStudentCode(), "" + courseItem.courseid, String.valueOf(videoItem.getVideoId()),
				String.valueOf(6), null);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		// a touch above the open comment box closes it
		if (mCourseCommentLayout.getVisibility() == View.VISIBLE) {
			// getLocationOnScreen fills pos with the box's screen x and y, so pos[1] is its top
			// edge in the same coordinates as getRawY.
			int[] pos = new int[] { -1, -1 };
			mCourseCommentLayout.getLocationOnScreen(pos);
			if (event.getRawY() < pos[1]) {
				im.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
				mCourseCommentLayout.setVisibility(View.INVISIBLE);
			}
		}
		// The event is always passed on, so the touch that closes the box still reaches the view
		// under it.
		return super.dispatchTouchEvent(event);
	}
}
