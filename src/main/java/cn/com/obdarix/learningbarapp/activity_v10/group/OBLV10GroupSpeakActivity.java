/*
 * Composes and sends a group post whose kind comes from the integer "type" extra, and each kind
 * maps to its own title and its own ApiClient request in sendSpeakContent. onCreate reads the
 * extras, sets the title, configures the shared ImageLoader and then wires the views, so
 * getSpeakBundle has to run before initView, which reads speakPrefix and speakType. A text watcher
 * keeps a remaining-character counter against a 2000 limit, and an emoji grid takes turns with the
 * soft keyboard. Pictures picked in SelectPictureActivity are shown in a grid and uploaded after a
 * speak response returns its id. handleSpeakResponse and handleCommentResponse finish the activity
 * with RESULT_OK on success, except that when pictures are pending the upload callbacks finish it
 * instead.
 */
package cn.com.obdarix.learningbarapp.activity_v10.group;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.OBLV10BaseActivity;
import cn.com.obdarix.learningbarapp.dataresponse.BusinessResponse;
import cn.com.obdarix.learningbarapp.dataresponse.ThemeAddCommentResponse;
import cn.com.obdarix.learningbarapp.dataresponse.ThemeAddSpeakResponse;
import cn.com.obdarix.learningbarapp.service.ApiClient;
import cn.com.obdarix.learningbarapp.utils.Configuration;
import cn.com.obdarix.learningbarapp.utils.OBNetworkCallback;
import cn.com.obdarix.learningbarapp.utils.OBUtil;
import cn.com.obdarix.learningbarapp.utils.UIUtils;
import cn.com.obdarix.learningbarapp.views.OBEditText;
import cn.com.obdarix.learningbarapp.views.OBFaceView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.apache.http.Header;

@SuppressLint("NewApi")
public class OBLV10GroupSpeakActivity extends OBLV10BaseActivity implements View.OnClickListener, OBFaceView.OnFaceListClickListener {

	/**
	 * Request code for the picture picker; onActivityResult does not check it and acts on any
	 * RESULT_OK result.
	 */
	private static final int REQUEST_PICK = 0;
	private InputMethodManager imm;
	
	private OBEditText editSpeakContent = null;
	private ImageView imgEmotion = null;
	private ImageView imgPicture = null;
	private TextView textNum = null;
	private Button btnSend = null;
	private GridView spkGridview;
	private SpkGridAdapter spkadapter; 

	private View mFaceLayout;
    private OBFaceView mFaceView;
	/**
	 * Formatted length of the editor text, refreshed by setLeftWordsNum on every text change;
	 * onClick refuses to send while it is above 2000.
	 */
	private int wordsNum = 0;
	/**
	 * Kind of post from the "type" extra; the values 1, 2, 4, 8, 16, 32 and 64 pick the title in
	 * setTitle and the request in sendSpeakContent.
	 */
	private int speakType;	
	private String speakPrefix;
	
	/**
	 * These ids are passed to the server as given; getSpeakBundle replaces null or empty values
	 * with "0" for all of them except curCategoryId.
	 */
	private String curCategoryId;	
	private String curThemeId;
	private String curSpeakId;	 
	private String speakParentId;
	private String speakSourceId;
	private String isTranspond;
	
	/**
	 * Absolute file paths returned by the picker. The grid adapter reads this field on every call,
	 * so swapping in a new list object and calling notifyDataSetChanged is enough to redraw it.
	 */
	private ArrayList<String> selectedPicture = new ArrayList<String>();
	
	/**
	 * Number of uploads that succeeded in the current batch; each success callback compares it
	 * with selectedPicture.size() and resets it to 0 when the batch is complete.
	 */
	private int uploadFileCnt = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setTitleBarContentView(R.layout.group_speak_layout);
        getSpeakBundle();
        setTitle();
        setActionBarBg(OBUtil.getDrawable(this,  R.drawable.img_actionbar_bg));
        
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        
        // ImageLoader is a process-wide singleton and must be initialised before SpkGridAdapter
        // calls displayImage. LIFO ordering loads the most recently requested thumbnails first,
        // and the disk cache is capped at 100 MB and 300 files.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)            
			.threadPriority(Thread.NORM_PRIORITY - 2)            
			.denyCacheImageMultipleSizesInMemory()            
			.diskCacheFileNameGenerator(new Md5FileNameGenerator())            
			.diskCacheSize(100 * 1024 * 1024) // 100Mb
			.diskCacheFileCount(300)            
			.tasksProcessingOrder(QueueProcessingType.LIFO)          
			.build();
        ImageLoader.getInstance().init(config);
        
        // Runs last because it reads speakPrefix and speakType, which getSpeakBundle has just set.
        initView();
       
	}

	
	private void getSpeakBundle() {
		// Expects the launching intent to carry extras; missing string keys come back as null and
		// are normalised below.
		Bundle args = getIntent().getExtras();
        speakType = args.getInt("type");
        speakPrefix = args.getString("prefix");
        
        curCategoryId = args.getString("curCategoryId");
        curThemeId = args.getString("curThemeId");
        
        curSpeakId = args.getString("curSpeakId");
        
        speakParentId = args.getString("speakParentId");

        speakSourceId = args.getString("speakSourceId");
        
        isTranspond = args.getString("isTranspond");
        
        // Defaulting to "0" means every request method receives a non-null id string, even when
        // the caller omitted it.
        if (curThemeId == null || "".equals(curThemeId)) {
        	curThemeId = "0";
        }
        
        if (curSpeakId == null || "".equals(curSpeakId)) {
        	curSpeakId = "0";
        }
        if (speakParentId == null || "".equals(speakParentId)) {
        	speakParentId = "0";
        }
        
        if (speakSourceId == null || "".equals(speakSourceId)) {
        	speakSourceId = "0";
        }
        
        if (isTranspond == null || "".equals(isTranspond)) {
        	isTranspond = "0";
        }
	}
	
	private void setTitle() {
		// Unknown types keep this default title, the same one case 1 sets.
		int titleId = R.string.ob_string_Group_Speak;
		switch(speakType) {
			case 1:
				titleId = R.string.ob_string_Group_Speak; break;
			case 2:
			case 4:
				titleId = R.string.ob_string_Group_Forward;break;
			case 8:
				titleId = R.string.ob_string_Group_Comment;break;
			case 16:
				titleId = R.string.ob_string_Group_Reply;break;
			case 32:
				titleId = R.string.ob_string_Group_Modify_Speak;break;
			case 64:
				titleId = R.string.ob_string_Group_Modify_Comment;break;
			default:
				break;
		} 
		setActionBarTitle(titleId);
	}
	
	public void initView() {	
		editSpeakContent = (OBEditText)findViewById(R.id.edit_speakContent);
		imgEmotion = (ImageView)findViewById(R.id.img_emotion);
		imgPicture = (ImageView)findViewById(R.id.img_picture);
		mFaceLayout = findViewById(R.id.faceLayout);
		mFaceView = (OBFaceView)findViewById(R.id.grid_emotion);
		textNum = (TextView)findViewById(R.id.text_wordNum);
		btnSend = (Button)findViewById(R.id.btn_send);

		mFaceView.setFaceItemClickListener(this);
		btnSend.setOnClickListener(this);
		imgEmotion.setOnClickListener(this);
		imgPicture.setOnClickListener(this);
		editSpeakContent.setOnClickListener(this);
		editSpeakContent.addTextChangedListener(mTextWatcher);
		
		// The listener is added before setText, so a non-empty prefix already updates the counter.
		// For replies (type 16) the cursor is then placed right after the prefix so typing
		// continues behind it.
		editSpeakContent.setText(speakPrefix);
		if (speakPrefix != null && !"".equals(speakPrefix) && speakType == 16)
			Selection.setSelection(editSpeakContent.getText(),speakPrefix.length());
		
		spkGridview = (GridView) findViewById(R.id.gridview);
		spkadapter = new SpkGridAdapter();
		spkGridview.setAdapter(spkadapter);
		// Only a new speak (type 1) keeps the picture button. INVISIBLE keeps the button's layout
		// space, and because the picker cannot be opened for other types, selectedPicture stays
		// empty for them.
		if (speakType != 1)
			imgPicture.setVisibility(View.INVISIBLE);
		
		hideEmotionGrid();
	
		// Fills the counter even when setText fired no change event, for example with a null or
		// empty prefix.
		setLeftWordsNum();
	}
	
	
	/**
	 * Thumbnail grid over selectedPicture. Each cell is a 100x100 px centre-cropped ImageView that
	 * is reused through convertView and loaded through ImageLoader.
	 */
	class SpkGridAdapter extends BaseAdapter {       
		ViewGroup.LayoutParams params = new AbsListView.LayoutParams(100,100);
		@Override        
		public int getCount() {
			return selectedPicture.size();           
		}        
		@Override        
		public Object getItem(int position) {           
			return null;        
		}         
		@Override        
		public long getItemId(int position) {            
			return 0;        
		}         
		@Override        
		public View getView(int position, View convertView, ViewGroup parent) {     
			if(convertView == null){
				convertView = new ImageView(OBLV10GroupSpeakActivity.this);
				((ImageView)convertView).setScaleType(ImageView.ScaleType.CENTER_CROP);
				convertView.setLayoutParams(params);
			}   
			ImageLoader.getInstance().displayImage("file://" + selectedPicture.get(position), (ImageView)convertView);            
			return convertView;        
		}    
	}
	
	private void showEmotionGrid() {
		mFaceLayout.setVisibility(View.VISIBLE);
	}
	
	private void hideEmotionGrid() {
		 mFaceLayout.setVisibility(View.GONE);
	}
	
	/**
	 * true asks for the keyboard on the editor implicitly; false hides it with HIDE_NOT_ALWAYS.
	 */
	private void showSoftInput(boolean show) {
		if (show == false) {
			imm.hideSoftInputFromWindow(editSpeakContent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} else {
			imm.showSoftInput(editSpeakContent, InputMethodManager.SHOW_IMPLICIT);
		}
	}
	
	private void warningDialog(int tipTitle) {
		String tip = getResources().getString(tipTitle);
		UIUtils.getInstance().showOKDialog(this, tip, mOKListener);
	}
	
	@Override
	public void onClick(View v) { 
		
		// The icon always shows what the next tap switches to: while the grid is open it shows the
		// keyboard icon, and while the grid is closed it shows the emoji icon. The keyboard is
		// hidden before the grid appears and shown again after the grid is hidden.
		if (v == imgEmotion) {
			if (mFaceLayout.getVisibility() == View.GONE) {				
				imgEmotion.setBackgroundResource(R.drawable.img_privateletter_keyboard_icon);
				showSoftInput(false);
				showEmotionGrid();
			} else {
				imgEmotion.setBackgroundResource(R.drawable.img_emotion_btn);
				hideEmotionGrid();
				showSoftInput(true);
			}
		} else if (v == editSpeakContent) {
			imgEmotion.setBackgroundResource(R.drawable.img_emotion_btn);
		
			hideEmotionGrid();
		} else if (v == btnSend) {			
			// A length of 2001 gets the rule toast, while exactly 2000 is still sent.
			if (wordsNum > 2000 ) {
				UIUtils.getInstance().showToast(this, R.string.ob_Group_theme_textNumber_rule_tip);
			} else {				
				sendSpeakContent();
			}
		} else if (v == imgPicture) {
			// The chosen paths come back in onActivityResult under "intent_selected_picture".
			Intent i = new Intent(this, SelectPictureActivity.class);
			 startActivityForResult(i, REQUEST_PICK);
		} 
	}

	
	
	/**
	 * Shows 2000 minus the formatted length through an HTML string resource. For example, 1990
	 * shows 10 in the first colour, 2000 shows 0 in the second colour, and 2005 shows -5 in the
	 * second colour.
	 */
	private void setLeftWordsNum() { 
		wordsNum = editSpeakContent.getFormatTextLength();
		if (wordsNum < 2000) {
			textNum.setText(Html.fromHtml(OBUtil.getString(this,R.string.ob_string_Group_Num_Left, "#33B6E4",2000 - wordsNum)));
		} else {
			textNum.setText(Html.fromHtml(OBUtil.getString(this,R.string.ob_string_Group_Num_Left, "#a30100",2000 - wordsNum)));
		}
	}
	
	/**
	 * Only onTextChanged does work; it recomputes the counter after each edit, including emoji
	 * inserted by onFaceClick.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		String newString;
		@Override
		public void afterTextChanged(Editable s) {		
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {	
			setLeftWordsNum();
		}
	};
	
	
	private void sendSpeakContent() {
		String  speakContent = editSpeakContent.getTextString();
		
		Log.e("MainActivity", "speakType:" + speakType);
		// A type with no case here, such as 0 or 3, sends nothing and gives no feedback.
		switch(speakType) {
		
			// Editing a speak (type 32) needs non-empty text and sends it with curSpeakId.
			case 32 :
		
				if ("".equals(speakContent)) {
					UIUtils.getInstance().showToast(OBLV10GroupSpeakActivity.this, R.string.ob_Group_theme_modify_speak_tip);
				} else {		
					ApiClient.apiService(this).editSpeakContent(curSpeakId,speakContent,new OBNetworkCallback<ThemeAddSpeakResponse>(OBLV10GroupSpeakActivity.this,true,true){
						public void onOBSuccess(BusinessResponse br) {
							ThemeAddSpeakResponse speakResponse = (ThemeAddSpeakResponse)br;							
							Log.e("MainActivity", "---SPEAK_TYPE_MODIFY_SPEAK speakResponse---:" + speakResponse.getspeakId());
							handleSpeakResponse(speakResponse);
						}
					});		
				}
				break;
				
			// With empty text the toast shows and the break skips the request; non-empty text
			// falls through into the forward cases.
			case 1 :		
				if ("".equals(speakContent)) {
					UIUtils.getInstance().showToast(OBLV10GroupSpeakActivity.this, R.string.ob_Group_theme_speak_input_tip);				
					break;
				} 
			// a non-empty speak is sent like a forward
			case 4 :
			case 2 :				
				// Speak and forward share one request that carries the theme id, the parent and
				// source ids and the transpond flag from the extras.
				ApiClient.apiService(this).addSpeakContent(curThemeId,speakContent,speakParentId,speakSourceId,isTranspond,new OBNetworkCallback<ThemeAddSpeakResponse>(OBLV10GroupSpeakActivity.this,true,true) {
					public void onOBSuccess(BusinessResponse br) {					
						ThemeAddSpeakResponse speakResponse = (ThemeAddSpeakResponse)br;
						Log.e("MainActivity", "---SPEAK_TYPE_SPEAK speakResponse---:" + speakResponse.getspeakId());
						handleSpeakResponse(speakResponse);
					}
				});			
				// These two calls run as soon as the request is queued, not in the callback, so
				// they are recorded whatever the server replies. Speak and forward use count code
				// 9 and action "3".
				addUserActionCount("",String.valueOf(curThemeId),String.valueOf(9));
				sendUserAction("support", new String[] {"group",curCategoryId,curThemeId,"3",curSpeakId});
				
				break;
			// Commenting on a speak (type 8) is recorded with count code 10 and action "4".
			case 8 :
				if ("".equals(speakContent)) {
					UIUtils.getInstance().showToast(OBLV10GroupSpeakActivity.this, R.string.ob_Group_theme_comment_input_tip);			
				} else {
					ApiClient.apiService(OBLV10GroupSpeakActivity.this).addReviewOfSpeak(curSpeakId, speakContent, new OBNetworkCallback<ThemeAddCommentResponse>(OBLV10GroupSpeakActivity.this,true,true) {
						public void onOBSuccess(BusinessResponse br) {
							ThemeAddCommentResponse commentResponse = (ThemeAddCommentResponse)br;
							handleCommentResponse(commentResponse);
						}
					});
					addUserActionCount("",String.valueOf(curThemeId),String.valueOf(10));
					sendUserAction("support", new String[] {"group",curCategoryId,curThemeId,"4",curSpeakId});
				}
				break;
			// A reply (type 16) sends curSpeakId together with the parent and source ids and
			// records only count code 10, with no sendUserAction call.
			case 16 :
				if ("".equals(speakContent)) {
					UIUtils.getInstance().showToast(OBLV10GroupSpeakActivity.this, R.string.ob_Group_theme_reply_input_tip);	
				} else {
					ApiClient.apiService(OBLV10GroupSpeakActivity.this).addRevertOfReview(curSpeakId, speakParentId, speakSourceId,speakContent, new OBNetworkCallback<ThemeAddCommentResponse>(OBLV10GroupSpeakActivity.this,true,true) {
						public void onOBSuccess(BusinessResponse br) {
							ThemeAddCommentResponse commentResponse = (ThemeAddCommentResponse)br;
							
							handleCommentResponse(commentResponse);
						}
					});
					addUserActionCount("",String.valueOf(curThemeId),String.valueOf(10));
				}
				break;
			// Editing a comment (type 64) sends curSpeakId and the new text, and records no
			// action.
			case 64 :
				if ("".equals(speakContent)) {
					UIUtils.getInstance().showToast(OBLV10GroupSpeakActivity.this, R.string.ob_Group_theme_modify_comment_tip);	
				} else {
					ApiClient.apiService(OBLV10GroupSpeakActivity.this).editCommentContent(curSpeakId,speakContent, new OBNetworkCallback<ThemeAddCommentResponse>(OBLV10GroupSpeakActivity.this,true,true) {
						public void onOBSuccess(BusinessResponse br) {
							ThemeAddCommentResponse commentResponse = (ThemeAddCommentResponse)br;
							handleCommentResponse(commentResponse);
						}
					});
				}
				break;
		}
	}
	
	/**
	 * On a false status the failure toast shows and the activity stays open, so the user can send
	 * again. On success, state 2 gets the success toast and any other state gets the Speak_Pause
	 * message. If pictures were chosen, finishing is left to the upload callbacks.
	 */
	private void handleSpeakResponse(ThemeAddSpeakResponse speakResponse) {
	
		if (speakResponse.getStatus()) {
			if (speakResponse.getCurSpeakState() == 2) {
				UIUtils.getInstance().showToast(OBLV10GroupSpeakActivity.this, R.string.ob_string_Group_Send_Success);		
			} else {
				UIUtils.getInstance().showToast(OBLV10GroupSpeakActivity.this, R.string.ob_string_Group_Speak_Pause);	
			}
			if (selectedPicture.size() > 0) {
				uploadFile(selectedPicture,speakResponse.getspeakId());
			} else {
				setResult(RESULT_OK);
				finish();
			}
		} else {
			UIUtils.getInstance().showToast(OBLV10GroupSpeakActivity.this, R.string.ob_string_Group_Send_Fail);		
	    }
	}

	/**
	 * Follows the same status and state handling as handleSpeakResponse, but with no pictures to
	 * upload it always finishes with RESULT_OK on success.
	 */
	private void handleCommentResponse(ThemeAddCommentResponse commentResponse) {
		if (commentResponse.getStatus()) {				
			if (commentResponse.getCurCommentState() == 2) {
				UIUtils.getInstance().showToast(OBLV10GroupSpeakActivity.this, R.string.ob_string_Group_Send_Success);		
			} else {
				UIUtils.getInstance().showToast(OBLV10GroupSpeakActivity.this, R.string.ob_string_Group_Speak_Pause);	
			}
			setResult(RESULT_OK);
			finish();
		} else {
			UIUtils.getInstance().showToast(OBLV10GroupSpeakActivity.this, R.string.ob_string_Group_Send_Fail);		
		}
	}
	
	/**
	 * Sends one multipart POST per picture with the fields "speakID" and "uploadFile", each on its
	 * own AsyncHttpClient, and pauses 200 ms between dispatches. Every success increments
	 * uploadFileCnt, and the success that brings it up to the list size finishes the activity. Any
	 * failure shows a toast and finishes at once with RESULT_OK.
	 */
	public void uploadFile(final ArrayList<String> sendPics,final String spkId) {
		
		String requestUrl = Configuration.getInstance(this).getHttpUrl(R.string.learningbar_sdk_url_pubSpeakePicture);
        //myFile是要上传的文件         
        int fileNums = sendPics.size();
        
        Log.e("uploadFile", "requestUrl:" + requestUrl);
        
        for(int i = 0; i < fileNums; i++) {
        	File myFile = new File(sendPics.get(i));
        	Log.e("pubSpeakPicture", "filename:" + sendPics.get(i) + " :" + spkId);
        	RequestParams params = new RequestParams();        
        
        	try {
        		params.put("speakID",spkId);
        		params.put("uploadFile",myFile);     
        		AsyncHttpClient client = new AsyncHttpClient();         
        		client.post(requestUrl, params, new TextHttpResponseHandler() {
        			@Override
        			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
        				Log.e("pubSpeakPicture", " onFailure:" + statusCode + ":" + responseString);  
        				UIUtils.getInstance().showToast(OBLV10GroupSpeakActivity.this, R.string.ob_string_Group_Send_Fail);
        				setResult(RESULT_OK);
        				finish();
            		}
            		@Override
            		public void onSuccess(int statusCode, Header[] headers,String responseString) {
            			Log.e("pubSpeakPicture", "onSuccess:" + statusCode + ":" + responseString);
            			uploadFileCnt++;
            			// The activity finishes when every upload has succeeded; a failed upload
            			// finishes it from onFailure.
            			if (uploadFileCnt == selectedPicture.size()) {
            				uploadFileCnt = 0;
            				setResult(RESULT_OK);
            				finish();	
            			}
            		} 
            	});
        		Thread.sleep(200);
        	} catch (FileNotFoundException e) {
        		Log.e("pubSpeakPicture", " FileNotFoundException");
        	} catch (InterruptedException e) {
        		Log.e("pubSpeakPicture", " InterruptedException");
        	}
        }
	}
	
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the emoji grid is open, Back only closes it and consumes the event; otherwise the
		// base class handles the key.
		boolean backEventProcessed = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && mFaceLayout.getVisibility() == View.VISIBLE) {
        	mFaceLayout.setVisibility(View.GONE);
        	imgEmotion.setBackgroundResource(R.drawable.img_emotion_btn);
        	backEventProcessed = true;
        } else {
           backEventProcessed = super.onKeyDown(keyCode, event);
        }
        
        return backEventProcessed;
    }
	
	@Override
	public void onFaceClick(Drawable drawable, String unicode) {
		// Inserts the converted face at the start of the current selection, so a selected range is
		// not replaced.
		int index = editSpeakContent.getSelectionStart();
		Editable edText = editSpeakContent.getEditableText();
		edText.insert(index, OBUtil.convertUnicodeToFace(unicode));
	}
	
	
	/**
	 * Dismisses the OK dialog when its positive button is pressed.
	 */
	private DialogInterface.OnClickListener mOKListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				dialog.dismiss();
			}
		}
	};
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if (resultCode == RESULT_OK) {
			// Replaces the whole list with the picker's result instead of appending to it, and
			// then redraws the grid.
			selectedPicture = (ArrayList<String>)data.getSerializableExtra("intent_selected_picture");
			this.spkadapter.notifyDataSetChanged();
        }
		super.onActivityResult(requestCode, resultCode, data);
	}
}
