/*
 * Shows the public-course search screen: on each resume it fetches the college and subject lists
 * and fills the list with hot courses. The user can type a keyword or pick one college or subject
 * in a dialog, and the search button sends that filter to the server. currentSearchType, curColId
 * and curSubId are shared by the button handler, the dialog callback and findPublicCourses, and
 * the dialog callback depends on currentSearchType being set before the dialog opens. Each
 * response replaces both publicCourseList and the adapter's list, so a tapped row maps to the same
 * item, which is opened in OBLV10CourseViewerActivity.
 */
package cn.com.obdarix.learningbarapp.activity_v10.course;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.OBLV10BaseActivity;
import cn.com.obdarix.learningbarapp.bean.ColOrSub;
import cn.com.obdarix.learningbarapp.bean.SearchPublicCourseItem;
import cn.com.obdarix.learningbarapp.dataresponse.BusinessResponse;
import cn.com.obdarix.learningbarapp.dataresponse.GetColsAndSubjectsResponse;
import cn.com.obdarix.learningbarapp.dataresponse.SearchPublicCoursesResponse;
import cn.com.obdarix.learningbarapp.service.ApiClient;
import cn.com.obdarix.learningbarapp.utils.OBNetworkCallback;
import cn.com.obdarix.learningbarapp.utils.UIUtils;

import java.util.ArrayList;

public class OBLV10CourseSearchActivity extends OBLV10BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener,
OBLV10PublicCourseSearchDialogFragment.ChooseColOrSubDialogListener
{
	/**
	 * Search type codes, sent as the first argument of retrivePublicCourses.
	 */
	public static final int SEARCH_TYPE_KEYWORD = 1;
	public static final int SEARCH_TYPE_COLLEGE = 2;
	public static final int SEARCH_TYPE_SUBJECT = 3;
	
	/**
	 * Set to college or subject when that button opens the dialog, and set back to keyword by
	 * Cancel or when neither id is selected.
	 */
	private int currentSearchType = SEARCH_TYPE_KEYWORD;
	/**
	 * Rows are looked up here by click position, so each response must also hand this list to the
	 * adapter.
	 */
	private ArrayList<SearchPublicCourseItem> publicCourseList;
	private Button btnSearch;
	private Button btnCancel;
	private EditText etSearchField;
	private ListView searchListView;
	private Button btnSubjects;
	private Button btnColleges;
	private OBLV10SearchPublicCourseListAdapter listAdapter;
	/**
	 * Filled asynchronously in onResume, so these stay null until the first college and subject
	 * response arrives.
	 */
	private ArrayList<ColOrSub> colleges;
	private ArrayList<ColOrSub> subjects;
	/**
	 * -1 means no selection; the dialog callback clears the other id, so at most one of the two is
	 * set after a pick.
	 */
	private int curColId = -1;
	private int curSubId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitleBarContentView(R.layout.v10_course_public_search);
		this.setActionBarTitle(getResources().getString(R.string.ob_navigation_course));
		this.initFields();
	}
	
	private void initFields()
	{
		btnSearch = (Button)this.findViewById(R.id.btnPubCourseSearch);
		btnCancel = (Button)this.findViewById(R.id.btnPubCourseCancel);
		btnSubjects = (Button)this.findViewById(R.id.subjects);
		btnColleges = (Button)this.findViewById(R.id.colleges);
		etSearchField = (EditText)this.findViewById(R.id.searchPubCourseField);
		searchListView = (ListView)this.findViewById(R.id.course_public_searchlist);
		
		btnSearch.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		btnSubjects.setOnClickListener(this);
		btnColleges.setOnClickListener(this);
		// The adapter shares this initially empty list until the first response replaces it.
		this.publicCourseList = new ArrayList<SearchPublicCourseItem>();
		this.listAdapter = new OBLV10SearchPublicCourseListAdapter(this, this.publicCourseList);
		searchListView.setAdapter(this.listAdapter);
		searchListView.setOnItemClickListener(this);
	}
		
	//点击搜索结果中的课程
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Intent i = new Intent(this, OBLV10CourseViewerActivity.class);
		Bundle bundle = new Bundle();
		// position indexes publicCourseList, which is kept equal to the list shown by the adapter.
		SearchPublicCourseItem courseItem = publicCourseList.get(position);
		bundle.putString("coursename", courseItem.name);
		bundle.putString("coursepicurl", courseItem.iconUrl);
		bundle.putInt("courseId", courseItem.id);
		i.putExtras(bundle);
		sendUserAction("course", new String[]{"3", String.valueOf(courseItem.id), "60"});
		startActivity(i);
	}

	@Override
	public void onClick(View v) {
		//隐藏键盘
		clearKeybord(v);
		// The keyboard was hidden above for every button, before any branch runs.
		if(v == btnSearch)
		{
			String keyword = etSearchField.getText().toString();
			// A search needs at least one criterion; with both ids at -1 and an empty field, the
			// tip toast is shown and no request is sent.
			if(curColId==-1 && curSubId==-1 && (keyword==null || "".equals(keyword)))
			{
				UIUtils.getInstance().showToast(this, R.string.public_course_search_inputtip);				
			}
			else
			{
				this.findPublicCourses();
			}
		}
		
		if(v == btnCancel)
		{
			// Cancel drops every filter and returns to the hot-course list.
			btnColleges.setText(R.string.public_course_search_colleges);
			btnSubjects.setText(R.string.public_course_search_subjects);
			curColId = -1;
			curSubId = -1;
			etSearchField.setText("");
			currentSearchType = SEARCH_TYPE_KEYWORD;
			this.getHotPublicCourses();
		}
		
		if(v == btnSubjects)
		{
			// The type is set before the dialog opens so that onItemClick(int) knows which list
			// the index refers to.
			currentSearchType = SEARCH_TYPE_SUBJECT;
			this.showNoticeDialog(subjects);
		}
		
		if(v == btnColleges)
		{
			currentSearchType = SEARCH_TYPE_COLLEGE;
			this.showNoticeDialog(colleges);
		}		
	}
	
	public void showNoticeDialog(ArrayList<ColOrSub> dataList) {
        // Create an instance of the dialog fragment and show it
        DialogFragment dialog = new OBLV10PublicCourseSearchDialogFragment(this, dataList, currentSearchType);
        dialog.show(this.getSupportFragmentManager(), "NoticeDialogFragment");
    }

	//这里根据点击的字段，得到相应学院或者专业的ID，供搜索使用
	@Override
	public void onItemClick(int itemIndex) {
		// Index 0 clears the selection, and the other entries are shifted by one: index 3 maps to
		// colleges.get(2).
		if(currentSearchType == SEARCH_TYPE_COLLEGE)
		{
			if(itemIndex == 0)
			{
				curColId = -1;
				btnColleges.setText(R.string.public_course_search_colleges);
			}						
			else
			{
				// Picking a college clears the subject and the keyword, so a search carries only
				// one filter.
				curColId = colleges.get(itemIndex-1).id;
				curSubId = -1;
				etSearchField.setText("");
				btnSubjects.setText(R.string.public_course_search_subjects);
				btnColleges.setText(colleges.get(itemIndex-1).name);
			}
		}
		
		if(currentSearchType == SEARCH_TYPE_SUBJECT)
		{
			if(itemIndex == 0)
			{
				curSubId = -1;
				btnSubjects.setText(R.string.public_course_search_subjects);
			}		
			else
			{
				curSubId = subjects.get(itemIndex-1).id;
				curColId = -1;
				etSearchField.setText("");
				btnColleges.setText(R.string.public_course_search_colleges);
				btnSubjects.setText(subjects.get(itemIndex-1).name);
			}
		}
		
		// With nothing selected, the search button falls back to a keyword search.
		if(curColId == -1 && curSubId == -1){
			currentSearchType = SEARCH_TYPE_KEYWORD;
		}
	}
	
	//隐藏键盘
	private void clearKeybord(View v){
		etSearchField.clearFocus();
		InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Uses the clicked view's window token to hide the soft keyboard.
		inputmanger.hideSoftInputFromWindow(v.getWindowToken(), 0);
		
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// The lists are fetched again on every resume, and the hot-course reload that follows
		// replaces any search results on screen.
		ApiClient.apiService(this).retriveColsAndSubjects(new OBNetworkCallback<GetColsAndSubjectsResponse>(this, true, true) {
			
			@Override
			public void onOBSuccess(BusinessResponse br) {
				GetColsAndSubjectsResponse resp = (GetColsAndSubjectsResponse)br;
				colleges = resp.getColleges();
				subjects = resp.getSubjects();
			}
		});
		
		this.getHotPublicCourses();
	}
	
	//热门推荐的课程列表
	private void getHotPublicCourses(){
		ApiClient.apiService(this).retrivePublicHotCourses(new OBNetworkCallback<SearchPublicCoursesResponse>(this, true, true) {

			@Override
			public void onOBSuccess(BusinessResponse br) {
				SearchPublicCoursesResponse resp = (SearchPublicCoursesResponse)br;
				publicCourseList = resp.getSerachCourses();
				listAdapter.setCourseList(resp.getSerachCourses());
			}
		});
	}
			
	// 输入框  学校选择   专业选择列表
	private void findPublicCourses() {
		
		String keyWord = etSearchField.getText().toString();
		// Requests page 1 with 10 items; no further pages are requested from this screen.
		ApiClient.apiService(this).retrivePublicCourses(currentSearchType, keyWord, curColId, curSubId, 1, 10, new OBNetworkCallback<SearchPublicCoursesResponse>(this, true, true) {

			@Override
			public void onOBSuccess(BusinessResponse br) {
				SearchPublicCoursesResponse resp = (SearchPublicCoursesResponse)br;
				publicCourseList = resp.getSerachCourses();
				listAdapter.setCourseList(resp.getSerachCourses());
			}
		});
	}
	
}
