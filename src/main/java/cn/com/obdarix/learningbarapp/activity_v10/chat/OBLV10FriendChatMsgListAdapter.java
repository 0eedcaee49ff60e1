/*
 * Binds a list of friend chat messages to chat rows. Each row shows either the incoming bubble or
 * the outgoing bubble, chosen by whether the message's from-status ends in "2". A time header is
 * shown on the first row and on any row more than 30 minutes after the previous one.
 * handMessageType then fills the bubble with text, voice or image content. Images load off the
 * main thread through BitmapWorkerTask, which AsyncDrawable ties to its ImageView so that a
 * recycled view cancels stale loads. Thumbnails that are downloaded or scaled are saved to disk
 * and recorded through OBDataUtils, so later binds decode the local file instead.
 */
package cn.com.obdarix.learningbarapp.activity_v10.chat;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.obdarix.learningbarapp.OBMainApp;
import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.bean.OBLFriendMessage;
import cn.com.obdarix.learningbarapp.datastart.OBDataUtils;
import cn.com.obdarix.learningbarapp.utils.ImageUtil;
import cn.com.obdarix.learningbarapp.utils.NumberUtil;
import cn.com.obdarix.learningbarapp.utils.OBUtil;
import cn.com.obdarix.learningbarapp.utils.UIUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The adapter stores the caller's list reference directly, so the caller must call
 * notifyDataSetChanged after changing that list.
 */
public class OBLV10FriendChatMsgListAdapter extends BaseAdapter {
    private static final String TAG = "OBLV10FriendChatMsgListAdapter";
	private Context mContext;
	private ArrayList<OBLFriendMessage> mMsgList;
	private OBLV10LearnAudioManager mAdoManager;
	/**
	 * Holds the row position whose audio was last started; the voice click handler compares it
	 * with its own position to decide between stopping and starting playback. It starts at 0.
	 */
	private int tempVoicePoistion;
	
	public OBLV10FriendChatMsgListAdapter(Context mContext,
			ArrayList<OBLFriendMessage> mMsgList,OBLV10LearnAudioManager mAdoManager) {
		this.mContext = mContext;
		this.mMsgList = mMsgList;
		this.mAdoManager = mAdoManager ;
	}

	@Override
	public int getCount() {
		return mMsgList.size();
	}

	@Override
	public Object getItem(int position) {
		return mMsgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids shift whenever messages are inserted before a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Rows are recycled, so every branch below sets the visibility of each section again
		// rather than relying on the inflated defaults.
		if (convertView == null) {
			LayoutInflater infalInflater = LayoutInflater.from(mContext);
			convertView = infalInflater.inflate(R.layout.friend_chat_message_item, null);
		}
		
		View chatMsgContent = convertView.findViewById(R.id.messageLayout);
		View myChatMsgContent = convertView.findViewById(R.id.MyMessageLayout);
		
		View timeHeader = convertView.findViewById(R.id.ContactHeadView);
		TextView timeTextView = (TextView) convertView.findViewById(R.id.msgSendDate);
		
		View  firstMyValidFriend = convertView.findViewById(R.id.myFirstValidHeadView) ;
		TextView showFirstText = (TextView)convertView.findViewById(R.id.myFirstValidShowText) ;
		
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
		
		OBLFriendMessage message = mMsgList.get(position);
		
		if(position == 0){
			timeHeader.setVisibility(View.VISIBLE);
			// receiveLocalTime is a string of epoch milliseconds; Long.valueOf throws
			// NumberFormatException if it is not numeric.
			timeTextView.setText(formatter.format(new Date(Long.valueOf(message.getReceiveLocalTime()))));
			
			// The verification code 81 gets special handling only at position 0. There, status "1"
			// shows the verification header text in place of any bubble, and every other status
			// goes to the incoming bubble.
			if(message.getmMsgCode().equals(String.valueOf(81)) ){
			 
				if(message.getFromStatus().equals("1")){
					firstMyValidFriend.setVisibility(View.VISIBLE) ;
					showFirstText.setText(message.getmMsgContent()) ;
					// 验证好友逻辑 
					chatMsgContent.setVisibility(View.GONE) ;
					myChatMsgContent.setVisibility(View.GONE) ;
				}else{
				// 自己朋友验证条目逻辑 	
					chatMsgContent.setVisibility(View.VISIBLE) ;
					myChatMsgContent.setVisibility(View.GONE) ;
					firstMyValidFriend.setVisibility(View.GONE) ;
					displayMyRecieveMessage(convertView,message,position);
				}
				
			}else{
				// 通过获取消息的FromStatus判断是朋友发还是 自己发 
				firstMyValidFriend.setVisibility(View.GONE);
				// A row is treated as incoming when the status ends with "2", whereas
				// handMessageType picks its bubble styling with equals("2").
				if(message.getFromStatus().endsWith("2")){
					chatMsgContent.setVisibility(View.VISIBLE);
					myChatMsgContent.setVisibility(View.GONE);
					displayMyRecieveMessage(convertView, message,position);
				}else{
					chatMsgContent.setVisibility(View.GONE);
					myChatMsgContent.setVisibility(View.VISIBLE);
					displayMySendMessage(convertView, message,position);
				}
			}
		}else{
			firstMyValidFriend.setVisibility(View.GONE) ;
			// The gap is compared with 1,800,000 ms (30 minutes). For example, a previous message
			// at 1,000,000 and this one at 2,900,000 give a gap of 1,900,000, so the header shows.
			// An out-of-order message gives a negative gap and hides the header.
			long messageTimeMinus = Long.valueOf(message.getReceiveLocalTime()) - 
											Long.valueOf(mMsgList.get(position - 1).getReceiveLocalTime());
			
			if(messageTimeMinus > 1000 * 60 * 30){
				timeHeader.setVisibility(View.VISIBLE);
				timeTextView.setText(formatter.format(new Date(Long.valueOf(message.getReceiveLocalTime()))));
			}else{
				timeHeader.setVisibility(View.GONE);
			}
			
			if(message.getFromStatus().endsWith("2")){
				chatMsgContent.setVisibility(View.VISIBLE);
				myChatMsgContent.setVisibility(View.GONE);
				displayMyRecieveMessage(convertView, message,position);
			}else{
				chatMsgContent.setVisibility(View.GONE);
				myChatMsgContent.setVisibility(View.VISIBLE);
				displayMySendMessage(convertView, message, position);
			}
		}
		
		return convertView;
	}
	
	/**
	 * Fills the left-hand incoming bubble. The author icon is loaded, keyed by the author id, only
	 * when an icon value exists; the content is then handed to handMessageType.
	 */
	private  void displayMyRecieveMessage(View view , OBLFriendMessage friendMessage, int position){
		
		ImageView mIconImageView = (ImageView)view.findViewById(R.id.ahthorIcon);
		if(friendMessage.getmMsgAhthorIcon() != null){
			ImageUtil.getInstance(mContext).setUserIconImage(mIconImageView, friendMessage.getmMsgAhthorIcon(), friendMessage.getmMsgAhthorID());
		}
		 
		LinearLayout layout = (LinearLayout)view.findViewById(R.id.messageContentLayout);
		handMessageType(layout,friendMessage,position);
	}
	
	private void displayMySendMessage(View view,OBLFriendMessage friendMessage, int position){
		
		LinearLayout layout = (LinearLayout)view.findViewById(R.id.MyMessageContentLayout);
		
		ImageView mIconImageView = (ImageView)view.findViewById(R.id.MyAhthorIcon);
		
		// The null check reads the static currentUser field, and the load goes through the
		// application instance. The accept id is passed as the icon key.
		if(OBMainApp.currentUser.faceUrl != null){
			ImageUtil.getInstance(mContext).setUserIconImage(mIconImageView, ((OBMainApp) mContext.getApplicationContext()).currentUser.faceUrl, friendMessage.getmMsgAcceptID());
		}
		
		ProgressBar mProgressBar = (ProgressBar)view.findViewById(R.id.MySendMsgProgress);
		ImageView mStatusImageView = (ImageView)view.findViewById(R.id.MySendMsgStatusImage);
		
		// 1 = sending, 2 = sent, 3 = failed
		if(NumberUtil.toInt(friendMessage.getmMsgSendStatus()) == 1){
			mProgressBar.setVisibility(View.VISIBLE);
			mStatusImageView.setVisibility(View.GONE);
		}else if(NumberUtil.toInt(friendMessage.getmMsgSendStatus()) == 2){
			mProgressBar.setVisibility(View.GONE);
			mStatusImageView.setVisibility(View.GONE);
		}else if(NumberUtil.toInt(friendMessage.getmMsgSendStatus()) == 3){
			mProgressBar.setVisibility(View.GONE);
			mStatusImageView.setVisibility(View.VISIBLE);
		}
		
		handMessageType(layout,friendMessage,position);
	}
	
	
	/**
	 * v is the content container of either bubble; both layouts must contain children with these
	 * same ids for the lookups to succeed.
	 */
	private void handMessageType(View v,OBLFriendMessage friendMessage,int position){
		
		TextView contentText = (TextView)v.findViewById(R.id.MessageContentText);

		ImageView imageView = (ImageView)v.findViewById(R.id.MessageContentImage);
		
		View voiceView = v.findViewById(R.id.MessageContentVoiceLayout);
		ImageView voiceImg = (ImageView)v.findViewById(R.id.MessageContentVoiceIcon);
		TextView textView = (TextView)v.findViewById(R.id.MessageContentVoiceDuration);
		
		// Codes handled are 20 (text), 21 (voice), 23 (image) and 81 (verification text, from
		// status "2" only); any other row shows none of the three.
		switch(NumberUtil.toInt(friendMessage.getmMsgCode())){
		
			// 文字消息
			case 20 :
				
				contentText.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.GONE);
				voiceView.setVisibility(View.GONE) ;
				
				if(friendMessage.getFromStatus().equals("2")){
					contentText.setBackgroundResource(R.drawable.img_friend_chattext_left_bg);
					contentText.setPadding(20, 10, 10, 10);
				}else{
					contentText.setBackgroundResource(R.drawable.img_friend_chartext_right_bg);
					contentText.setPadding(20, 10, 20, 10);
				}
				
				// The listener is replaced on every bind so that it captures the current message.
				// It stores the text in longPressedText before opening the option dialog, and
				// selectItme reads that field when an option is chosen.
				contentText.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
					
						OBLV10FriendChatMsgListAdapter.this.longPressedText = friendMessage.getmMsgContent();
						
				   		UIUtils.getInstance().showSelectItemDialog(mContext,mContext.getResources().getStringArray(R.array.ob_chat_content_text),0, selectItme,false);
						
						return true;
					}
				});
				
				contentText.setText(OBUtil.getSpannedText(friendMessage.getmMsgContent(), mContext));
				break;
				
			case 21 :
				contentText.setVisibility(View.GONE);
				imageView.setVisibility(View.GONE);
				voiceView.setVisibility(View.VISIBLE) ;
				friendMessage.getFromStatus().equals("2");
				
				// Tapping the row that was last started while audio is playing stops playback. Any
				// other tap starts this row's file and records its position. For example, tapping
				// row 5 while row 3 plays calls startPlaying for row 5 and sets tempVoicePoistion
				// to 5.
				voiceImg.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Log.e("Audio", " path  = " + friendMessage.getmMsgAudioPath())  ;
						Log.e("Audio", " tempVoicePoistion  = " + tempVoicePoistion)  ;
						Log.e("Audio", " position  = " + position)  ;

						if(mAdoManager != null&&mAdoManager.isPlaying()&& tempVoicePoistion == position){
							mAdoManager.stopPlaying() ;
						}else{
							String audioFilePath = friendMessage.getmMsgAudioPath();
							if(!TextUtils.isEmpty(audioFilePath)){
								mAdoManager.startPlaying(audioFilePath);
								tempVoicePoistion = position ;
							}
							
						}
					}
				});
				voiceView.setPadding(10, 5, 10, 5) ;
				// The duration is shown with a trailing double quote, so 7 becomes 7".
				textView.setText(String.valueOf(friendMessage.getmMsgVideoDuration()) + "\"") ;
				break;
				
			case 23 : // 图片消息
				contentText.setVisibility(View.GONE);
				imageView.setVisibility(View.VISIBLE);
				voiceView.setVisibility(View.GONE) ;
				
				// The position is stored as the view's tag so the click handler can pass it to the
				// viewer as the "position" extra.
				imageView.setTag(position);
				
				imageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// mContext must be an OBLV10FriendPrivateLetterChatActivity, or the cast
						// throws; the viewer is started with request code 10001.
						Intent viewIntent = new Intent((OBLV10FriendPrivateLetterChatActivity) mContext, OBLV10FriendViewImage.class);
						
						if(friendMessage.getFromStatus().endsWith("2")){
							
							// Incoming images are re-read from the database so the intent carries
							// the latest record, which may already hold the local path saved by
							// BitmapWorkerTask.
							OBLFriendMessage newMessage = OBDataUtils.getInstance(mContext).queryByID(friendMessage.getId()); 
							if(newMessage != null){
								viewIntent.putExtra("message", newMessage);
							}else{
								viewIntent.putExtra("message", friendMessage);
							}
						
						}else{
							viewIntent.putExtra("message", friendMessage);
						}
						
						if(v.getTag() != null){
							viewIntent.putExtra("position", (Integer) v.getTag());
						}
						((OBLV10FriendPrivateLetterChatActivity) mContext).startActivityForResult(viewIntent, 10001);
					}
				});

				
				if(friendMessage.getFromStatus().equals("2")){
					
					imageView.setBackgroundResource(R.drawable.img_friend_chattext_left_bg);
					imageView.setPadding(30, 10, 16, 10);
					
					 if(friendMessage.getmMsgImgPath() == null){
						 
						 imageView.setImageResource(R.drawable.img_repeating) ;
					 }else if(friendMessage.getmMsgImgPath().indexOf("http://") >= 0){
					
						OBLFriendMessage newMessage = OBDataUtils.getInstance(mContext).queryByID(friendMessage.getId());
						if(newMessage != null){
							
							if(newMessage.getmMsgImgPath() == null){
								this.loadBitmap(mContext, friendMessage.getmMsgImgPath(), imageView, friendMessage,"2");
							}else{
								
								if(newMessage.getmMsgImgPath().indexOf("http://") >= 0){
									this.loadBitmap(mContext, friendMessage.getmMsgImgPath(), imageView, friendMessage,"2");
								}else{
									imageView.setImageBitmap(BitmapFactory.decodeFile(newMessage.getmMsgImgPath()));
								}
							}
							
						}else{
							this.loadBitmap(mContext, friendMessage.getmMsgImgPath(), imageView, friendMessage,"2");
						}
					}else{
						imageView.setImageBitmap(BitmapFactory.decodeFile(friendMessage.getmMsgImgPath()));
					}
				}else{
					
					imageView.setBackgroundResource(R.drawable.img_friend_chartext_right_bg);
					imageView.setPadding(16, 16, 30, 16);
					
					// For outgoing images with no local path, the stored record's path is used if
					// present. Otherwise mMsgImgUrl is scaled as type "1", which treats the string
					// as a local file path.
					if(friendMessage.getmMsgImgPath() == null){
						OBLFriendMessage newMessage = OBDataUtils.getInstance(mContext).queryByID(friendMessage.getId());
						if(newMessage != null){
							if(newMessage.getmMsgImgPath() != null){
								imageView.setImageBitmap(BitmapFactory.decodeFile(newMessage.getmMsgImgPath()));
							}else{
								this.loadBitmap(mContext, friendMessage.getmMsgImgUrl(), imageView, friendMessage,"1");
							}
						}else{
							this.loadBitmap(mContext, friendMessage.getmMsgImgUrl(), imageView, friendMessage,"1");
						}
					}else{
						imageView.setImageBitmap(BitmapFactory.decodeFile(friendMessage.getmMsgImgPath()));
					}
				}
				break;
				
			case 81 :
				// Code 81 shows a text bubble only for status "2"; other statuses hide all three
				// content views.
				if(friendMessage.getFromStatus().equals("2")){
					contentText.setVisibility(View.VISIBLE);
					imageView.setVisibility(View.GONE);
					voiceView.setVisibility(View.GONE) ;
					contentText.setBackgroundResource(R.drawable.img_friend_chattext_left_bg);
					contentText.setPadding(20, 10, 30, 10);
					contentText.setText(OBUtil.getSpannedText(friendMessage.getmMsgContent(), mContext));
				}else{
					contentText.setVisibility(View.GONE);
					imageView.setVisibility(View.GONE);
					voiceView.setVisibility(View.GONE) ;
				}
				
				break;
			default :
				contentText.setVisibility(View.GONE);
				imageView.setVisibility(View.GONE);
				voiceView.setVisibility(View.GONE) ;
				break;
		}
	}
	
	/**
	 * One field is shared by every row, so only the most recently long-pressed text is available
	 * to the copy action.
	 */
	private String longPressedText = null ;
	
	AdapterView.OnItemClickListener selectItme = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
			// The chosen item is matched by its literal label "复制", so it must equal the text in
			// the ob_chat_content_text array; other options do nothing here.
			String text = (String) arg0.getAdapter().getItem(arg2) ;
			if(text.equals("复制")){
				
				ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
				
		        // A null or empty stored text sets the clipboard to an empty string.
		        if(longPressedText != null && !longPressedText.equals("")){
		        	cmb.setText(longPressedText);
		        }else{
		        	cmb.setText("");
		        }
		        
			}
		}
	};
	
	
	/**
	 * Decodes a sampled bitmap with the bounds swapped for rotated images: 80x60 for 0 or 180
	 * degrees and 60x80 for 90 or 270. This keeps the result at the same shape after rotation. Any
	 * other angle leaves the bitmap null before the rotate helper is called.
	 */
	private Bitmap loadImage(String url) {
		
		int angle = OBUtil.geImageRorateAngle(url);
		
		Bitmap bitmap = null ;
		
		if(angle == 0 || angle == 180){
			
			bitmap = OBUtil.decodeSampledBitmapFromResource(url, 80, 60);
			
		}else if(angle == 90 || angle == 270){
			
			bitmap = OBUtil.decodeSampledBitmapFromResource(url, 60, 80);
		}
		
		return OBUtil.getBitmapFormRorateAngle(bitmap, angle) ;
	}

	/**
	 * A task is started only if cancelPotentialWork allows it. The view first gets an
	 * AsyncDrawable that shows the img_repeating placeholder and points back to the task.
	 * img_repeating must be a BitmapDrawable, or the cast fails.
	 */
	public static void loadBitmap(Context mContext,String imageUrlOrPath, ImageView imageView,OBLFriendMessage friend,String type) {

		if (cancelPotentialWork(imageUrlOrPath, imageView)) {
			
			final BitmapWorkerTask task = new BitmapWorkerTask(imageView,friend,imageUrlOrPath, type, mContext);
			
			final AsyncDrawable asyncDrawable = new AsyncDrawable(mContext.getResources(), ((BitmapDrawable)mContext.getResources().getDrawable(R.drawable.img_repeating)).getBitmap(), task);
			imageView.setImageDrawable(asyncDrawable);
			task.execute(imageUrlOrPath);
			
		}
	}

	/**
	 * Serves as the placeholder image and records which task owns the view. The task is held
	 * weakly, so the drawable does not keep a finished task alive.
	 */
	static class AsyncDrawable extends BitmapDrawable {
		
		private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

		public AsyncDrawable(Resources res, Bitmap bitmap,BitmapWorkerTask bitmapWorkerTask) {
			super(res, bitmap);
			bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(bitmapWorkerTask);
		}

		public BitmapWorkerTask getBitmapWorkerTask() {
			return bitmapWorkerTaskReference.get();
		}
	}

	/**
	 * Returns true when the view has no task, or has a task for a different source, which it
	 * cancels first. Returns false when the same source is already loading, which avoids a
	 * duplicate download. For example, a recycled view still loading A and now bound to B has A
	 * cancelled and returns true.
	 */
	public static boolean cancelPotentialWork(String data, ImageView imageView) {
		
		final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

		if (bitmapWorkerTask != null) {
			final String bitmapData = bitmapWorkerTask.mData;

			if (!bitmapData.equals(data)) {
				bitmapWorkerTask.cancel(true);
			} else {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Returns null for a null view or once the drawable is no longer an AsyncDrawable, for example
	 * after the final bitmap has been set.
	 */
	private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
		if (imageView != null) {
			final Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
				return asyncDrawable.getBitmapWorkerTask();
			}
		}
		return null;
	}

	/**
	 * Type "2" downloads mData as a URL, saves it under a session-specific file and records that
	 * path. Type "1" scales a local file and saves a thumbnail beside it.
	 */
	public static class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {

		private final WeakReference<ImageView> imageViewReference;

		public String mData = null;
	    public OBLFriendMessage mFriend = null ;
		private String mType = null ;
		private Context mContext = null ;
		
		public BitmapWorkerTask(ImageView imageView,OBLFriendMessage friend , String data, String type,Context context) {
			imageViewReference = new WeakReference<ImageView>(imageView);
			mFriend = friend ;
			mData = data;
			mType = type  ;
			mContext = context ;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			
			Bitmap bitmap = null;
			
			if(mType.equals("2")){
				/**
				 *  在这里进行图像解逻辑 
				 */
				 String imgName = mData.substring(mData.lastIndexOf("/") + 1, mData.length());

				 File imgFile = ImageUtil.getInstance(mContext).bornSolePath(mFriend.getmMsgSessionID(), "img", "2", imgName); 
				 
				try {
					// The stream is closed in a finally block whether or not decoding succeeds.
					// The database is updated only when writeFile returns a path, and any
					// exception yields a null bitmap.
					java.io.InputStream in = new java.net.URL(mData).openConnection().getInputStream();
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						try {
							in.close();
						} catch (IOException e) {
							Log.e("OBLV10FriendChatMsgListAdapter", "getBitmap() " + e.getMessage(), e);
						}
					}
					if(bitmap != null){
						String smallPath = OBLV10FriendChatMsgListAdapter.writeFile(bitmap, imgFile);
						if(smallPath != null){
							OBDataUtils obd = OBDataUtils.getInstance(mContext);
							obd.insertMsgHistoryBySessionidNum(mFriend.getId(), smallPath);
						}
					}
					
				}catch(Exception e){
					e.printStackTrace();
					Log.e("OBLV10FriendChatMsgListAdapter", "getBitmap() " + e.getMessage(), e);
					bitmap = null;
					
				}
			}else if(mType.equals("1")){
				
				int angle = OBUtil.geImageRorateAngle(mData);
				
				if(angle == 0 || angle == 180){
					bitmap = OBUtil.decodeSampledBitmapFromResource(mData, 80, 60);
				}else if(angle == 90 || angle == 270){
					bitmap = OBUtil.decodeSampledBitmapFromResource(mData, 60, 80);
				}

				OBDataUtils obd = OBDataUtils.getInstance(mContext);

				// The thumbnail path is recorded only for messages that already exist in the
				// database.
				if(obd.queryByID(mFriend.getId()) != null){
					
					if(bitmap != null){
						String smallPath = OBLV10FriendChatMsgListAdapter.saveMyBitmap(mData, bitmap);
						if(smallPath != null){
							obd.insertMsgHistoryBySessionidNum(mFriend.getId(), smallPath);
						}
					}
				}
			}
			
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// A cancelled result is dropped. The bitmap is also applied only if the view's
			// drawable still points to this task, so a recycled view never shows another row's
			// image.
			if (isCancelled()) {
				bitmap = null;
			}
			if (imageViewReference != null) {
				if (bitmap != null) {
					final ImageView imageView = imageViewReference.get();
					final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
					if (this == bitmapWorkerTask && imageView != null) {
						
						// Type "1" bitmaps are rotated by the source file's angle at display time;
						// type "2" downloads are shown as decoded.
						if(mType.equals("1")){
							int angle = OBUtil.geImageRorateAngle(mData);
							imageView.setImageBitmap(OBUtil.getBitmapFormRorateAngle(bitmap, angle));
						}else if(mType.equals("2")){
							imageView.setImageBitmap(bitmap);
						}
					}
				}
			}
		}
		
	}

	
	/**
	 * If the target file already decodes to a bitmap, it is left untouched and null is returned,
	 * so the caller skips the database update. Otherwise the bitmap is written as JPEG at quality
	 * 100, and the path is returned only if compress reports success.
	 */
	public static String writeFile(Bitmap mBit, File mFile){
		
		Bitmap temp = BitmapFactory.decodeFile(mFile.getAbsolutePath()) ;
		
		if(temp != null){
			return null ;
		}
		
		FileOutputStream out = null;
		
		String fileResultPath = null ; 
		
		try {
			 // 创建文件
			out = new FileOutputStream(mFile);
			
			if (mBit.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
				// 读取文件的路径
				fileResultPath = mFile.getAbsolutePath() ;
			}
			
		} catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "writeFile() " + e.getMessage(), e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    Log.e(TAG, "writeFile() " + e.getMessage(), e);
                }
            }
        }
		return fileResultPath ;
	}


	/**
	 * Writes the bitmap as "thum_" plus the original name in the same directory, so "/x/y/p.jpg"
	 * becomes "/x/y/thum_p.jpg". It returns null when there is no parent directory, the name is
	 * empty, or creating, opening or flushing the file fails. The path is set only after close
	 * succeeds.
	 */
	public static String saveMyBitmap(String path,Bitmap mBitmap) {
		
	    File tface = new File(path);

	    String tfaceName = tface.getName();
	    String tfaceDir = tface.getParent();
	    
	    String fileResultPath = null ; 

	    if (tfaceDir == null || tfaceName == null || tfaceName.equals("") || tfaceName.equals("")) {
	        return fileResultPath ;
	    }

	    File f = new File(tfaceDir, "thum_" + tfaceName);

	    try {
	        // createNewFile returns false for an existing file without throwing; the
	        // FileOutputStream below then truncates and overwrites that file.
	        f.createNewFile();
	    } catch (IOException e1) {
	        e1.printStackTrace();
	        return fileResultPath ;
	    }

	    FileOutputStream fOut = null;
	    try {
	        fOut = new FileOutputStream(f);
	    } catch (FileNotFoundException e) {
	        e.printStackTrace();
	        return fileResultPath ;
	    }

	    mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);

	    try {
	        fOut.flush();
	    } catch (IOException e) {
	        e.printStackTrace();
	        try {
	            fOut.close();
	        } catch (IOException ignored) {
	        }
	        return fileResultPath ;
	    }

	    try {
	        fOut.close();
	        fileResultPath = f.getAbsolutePath() ;
	    } catch (IOException e) {
	        e.printStackTrace();
	    }

	    return fileResultPath ;
	}
}
