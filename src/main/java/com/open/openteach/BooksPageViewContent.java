/*
 * Shows the downloaded books of one book type in a multi-choice list, loaded from the database on
 * construction and reloaded for each category picked in the drop-down spinner. A tap opens the
 * book and tells the shelf listener. Once the set button has switched the adapter into checkbox
 * mode, a tap instead toggles that row's selection for the delete button. Selection lives in the
 * adapter's isSelected map, keyed by list position, so each change to mBookInfoList here is
 * followed by resetIsSelected and notifyDataSetChanged. downloadComplete adds newly finished books
 * of the same type at the top, and a touch scroll frees the cached icons of off-screen rows.
 */
package com.open.openteach;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.me.OBLV10MyShelfActivity;

import com.open.openteach.adapter.BookInfoListViewAdapter;
import com.open.openteach.entity.BookInfo;
import com.open.openteach.entity.Catalog;
import com.open.openteach.entity.Chapter;
import com.open.openteach.entity.DownloadInfo;
import com.open.openteach.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BooksPageViewContent extends PageViewContent implements View.OnClickListener, AdapterView.OnItemClickListener{

	private DropDownSpinner mSpinner;
	private ListView mListView;	
	private LinearLayout setLayout;
	private Button setButton;
	private Button moveButton;
	private Button delButton;
	private Button exitButton;
	private TextView mTipsInfo;
	
	/**
	 * Passed to the adapter in initViews, and afterwards only cleared and refilled in place, never
	 * reassigned.
	 */
	private List<BookInfo> mBookInfoList = new ArrayList<BookInfo>();
	private BookInfoListViewAdapter mAdapter;
	private OBLV10MyShelfActivity.OnBookOpenStatusChangedListener mBookOpenStatusListener;
	
	private DataBaseAdapter mDataBaseAdapter;	//数据库crud操作类

	/**
	 * Book type this page shows; it filters the database queries, sets the spinner, and decides
	 * which completed downloads are added.
	 */
	private int mBookType;
		
	public BooksPageViewContent(Context context) {
		super(context);
	}
	
	@SuppressWarnings("unused")
	private List<Catalog> mCatalogs;
	private PullBookParser bookParser = new PullBookParser();
	
	/**
	 * Order matters here: initViews must create mAdapter, mSpinner and mTipsInfo before
	 * setListeners and initBookData use them, and mDataBaseAdapter must exist before initBookData
	 * queries it.
	 */
	public BooksPageViewContent(Context context, IconCache iconCache, int bookType, OBLV10MyShelfActivity.OnBookOpenStatusChangedListener bookListener){
		super(context);
		mLayoutInflater.inflate(R.layout.page_books, this);	
		mContext = context;
		mIconCache = iconCache;
		mBookType = bookType;
		mBookOpenStatusListener = bookListener;
		
		mDataBaseAdapter = new DataBaseAdapter(context);
		
		//初始化控件
		initViews();
		//设置监听器
		setListeners();
		//初始化列表数据
		initBookData();
	}	
	
	
	/**
	 * Swaps in the given books and resets selection, because selection is keyed by position and
	 * would otherwise point at different books; the tips text is left unchanged.
	 */
	public void refreshList(List<BookInfo> bookInfos){
		mBookInfoList.clear();
		mBookInfoList.addAll(bookInfos);
		
		mAdapter.resetIsSelected();
		mAdapter.notifyDataSetChanged();
	}

	private void initViews(){
		
		mSpinner = (DropDownSpinner)findViewById(R.id.dropdownspinner);
		mSpinner.setBookType(mBookType);
		mAdapter = new BookInfoListViewAdapter(mContext, mBookInfoList, mIconCache);		
		mListView = (ListView)findViewById(R.id.list_books);
		mListView.setAdapter(mAdapter);
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		
		setLayout = (LinearLayout)findViewById(R.id.layout_set);
		setButton = (Button)findViewById(R.id.btn_set);
		moveButton = (Button)findViewById(R.id.btn_move);
		delButton = (Button)findViewById(R.id.btn_del);
		exitButton = (Button)findViewById(R.id.btn_exit);
		
		mTipsInfo = (TextView)findViewById(R.id.txt_msg);
	}
	
	private void setListeners(){
		mSpinner.setOnItemClickListener(mCategorySpinnerListener);
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(mListViewScrollListener);
		setButton.setOnClickListener(this);
		moveButton.setOnClickListener(this);
		delButton.setOnClickListener(this);
		exitButton.setOnClickListener(this);
	}
	
	/**
	 * Loads every book of mBookType with status 2, leaves checkbox mode, and shows the
	 * no-downloads tip only when the query returns nothing.
	 */
	private void initBookData(){
		// 2 = downloaded
		List<BookInfo> allBooks = mDataBaseAdapter.getBookInfosByBookTypeAndStatus(mBookType, 2);
		
		mBookInfoList.clear();
		mBookInfoList.addAll(allBooks);
		mAdapter.isShowCheckbox = false;
		mAdapter.resetIsSelected();
		mAdapter.notifyDataSetChanged();
		if(allBooks.size()>0){
			mTipsInfo.setVisibility(View.INVISIBLE);
		}else{
			mTipsInfo.setText(R.string.no_download_ebooks);
			mTipsInfo.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Overwrites the tip with the no-access message; it stays visible until initBookData or a
	 * delete that leaves books behind hides it again.
	 */
	public void refreshTipsInfo(){
		mTipsInfo.setText(R.string.no_access_ebooks);
		mTipsInfo.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void refreshData(DownloadInfo obj){

	}
	
	@Override
	public void downloadComplete(DownloadInfo obj){
		
		BookInfo bookInfo = null;
		// A Chapter result is mapped to its parent book through a database lookup by book id, any
		// other non-null result is cast to BookInfo, and a null argument is ignored.
		if(obj!=null){
			if(obj instanceof Chapter){
				Chapter chapter = (Chapter)obj;
				bookInfo = mDataBaseAdapter.getBookInfobyBookId(chapter.getBookId());
			}else{
				bookInfo = (BookInfo)obj;
			}
		}else{
			return;
		}

		// Only books with download state 2 and this page's type are inserted, at index 0 so the
		// newest shows first; contains uses BookInfo equality to skip a book already listed.
		if(2 == bookInfo.getDownloadState() && mBookType == bookInfo.getBookType() ){
			if(!mBookInfoList.contains(bookInfo)){
				mBookInfoList.add(0,bookInfo);
				mAdapter.isShowCheckbox = false;
				mAdapter.resetIsSelected();
				mAdapter.notifyDataSetChanged();
			}
		 }
	}
	
	//点击链接Button响应
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		// Enters edit mode: the action bar replaces the set button and rows show checkboxes.
		case R.id.btn_set:
			setLayout.setVisibility(View.VISIBLE);
			setButton.setVisibility(View.GONE);
			mAdapter.isShowCheckbox = true;
			mAdapter.notifyDataSetChanged();
			break;
		
		case R.id.btn_move:
			Log.i("BooksPageViewContent", "onClick btn_move!");
			break;
			
		// For each selected position, deletes the folder named by the book id under
		// OpenTeach/Books on external storage and collects the book; the database rows are then
		// removed in one call. With nothing selected, only a prompt toast appears.
		case R.id.btn_del:
            List<BookInfo> bookInfos =new ArrayList<BookInfo>();
            Log.e("bookInfos", "mBookInfoList.size():"+mBookInfoList.size());
			for(int i=0;i<mBookInfoList.size();i++){
				// isSelected is indexed by list position, so it has to line up with mBookInfoList
				// at this point.
				if(mAdapter.isSelected.get(i)){
		    		String bookId = mBookInfoList.get(i).getBookId();
		    		String path = Environment.getExternalStorageDirectory().getPath()+"/OpenTeach/Books/"+bookId;
					if (path != null && path.length() > 0) {
						File file = new File(path);
						Utils.delete(file);
					}
					bookInfos.add(mBookInfoList.get(i));
				}
			}
			if(bookInfos.size()>0){
				mDataBaseAdapter.deleteBookInfoList(bookInfos);					
				Toast.makeText(mContext, mContext.getString(R.string.delete_success), Toast.LENGTH_SHORT).show();;
				// Removal waits until after the loop so that indexes stay aligned with isSelected
				// while iterating.
				mBookInfoList.removeAll(bookInfos);
				mAdapter.resetIsSelected();
				mAdapter.notifyDataSetChanged();
				if(mBookInfoList.size()>0){
					mTipsInfo.setVisibility(View.INVISIBLE);
				}else{
					mTipsInfo.setText(R.string.no_download_ebooks);
					mTipsInfo.setVisibility(View.VISIBLE);
				}
			}else{				
				Toast.makeText(mContext, mContext.getString(R.string.choose_book_to_del), Toast.LENGTH_SHORT).show();
			}
			break;
		
		// Leaves edit mode without clearing selections, so earlier ticks are still in the map when
		// set is pressed again.
		case R.id.btn_exit:
			setLayout.setVisibility(View.GONE);
			setButton.setVisibility(View.VISIBLE);
			mAdapter.isShowCheckbox = false;
			mAdapter.notifyDataSetChanged();
			break;
			
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// In checkbox mode the row's ViewHolder, taken from the view tag, toggles its checkbox,
		// and the new checked state is stored under the row position.
		if(mAdapter.isShowCheckbox){
			BookInfoListViewAdapter.ViewHolder vHollder = (BookInfoListViewAdapter.ViewHolder)view.getTag();
			vHollder.checkBox.toggle();
			mAdapter.isSelected.put(position, vHollder.checkBox.isChecked());
		}else{
			BookInfo book;
			book = mBookInfoList.get(position);
			int state = 2;
			switch(state){
			case 1:
				Toast.makeText(getContext(), "没有授权文件", Toast.LENGTH_SHORT).show();
				break;
			// Records the book as recently opened in the database before opening it and notifying
			// the shelf listener.
			case 2:
				Log.e("onItemClick", "updateBookRecentNo:"+book.getBookId());
				mDataBaseAdapter.updateBookRecentNo(book.getBookId());
				Utils.openBook(book, mContext);
				mBookOpenStatusListener.onBookOpened(book);
				break;
			case 3:
				Toast.makeText(getContext(), "不是有效的授权文件", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(getContext(), "已达到最大阅读次数", Toast.LENGTH_SHORT).show();
				break;
			case 5:
				Toast.makeText(getContext(), "授权文件已过期", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}
	
	
	
	AbsListView.OnScrollListener mListViewScrollListener = new AbsListView.OnScrollListener() {		
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// free icons of rows that are off screen
			if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
                // For example, with 20 books and rows 5 to 9 visible, the icons for positions 0 to
                // 4 and 10 to 19 are freed, keyed by book id.
                for (int i = 0; i < view.getCount(); i++) {
                	// The list view's count can exceed mBookInfoList, so positions past its end
                	// are skipped.
                	if(i>=mBookInfoList.size()) continue;
                	if (i < view.getFirstVisiblePosition() || i > view.getLastVisiblePosition()) {
                		mIconCache.freeAndRemove(mBookInfoList.get(i).getBookId());
                	}
                }
                System.gc();
            }
		}
	};
	
	DropDownSpinner.MyItemClickListener mCategorySpinnerListener = new DropDownSpinner.MyItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id, Catalog category) {
			// Loads this type's downloaded books in the chosen category and hands them to
			// refreshList, which also clears the selection.
			List<BookInfo> temp = mDataBaseAdapter.getAllDownloadedBookInfos(mBookType,category.getCategoryId());
			refreshList(temp);
		}
	};
}
