/*
 * Shows the signed-in user's profile and lets each field be edited. On every resume, loadData
 * fetches the profile, and fillViewData writes it into the row views, turning sex and location
 * codes into labels through parallel resource arrays. Tapping a row does one of three things: it
 * opens the text editor activity, whose result is applied in onActivityResult; it opens a
 * single-choice dialog that posts the chosen code and refetches on failure; or it opens the
 * picture dialog. The avatar path chains three activity results: camera or album, then a 1:1 crop,
 * then handlerCapPicture, which shows, saves and uploads the bitmap. mPersonalInfo is the shared
 * copy that edits patch in place.
 */
package cn.com.obdarix.learningbarapp.activity_v10.group;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.OBLV10BaseActivity;
import cn.com.obdarix.learningbarapp.activity_v10.me.OBLV10MeDataHandle;
import cn.com.obdarix.learningbarapp.bean.friend.FriendPersonalInfo;
import cn.com.obdarix.learningbarapp.dataresponse.BusinessResponse;
import cn.com.obdarix.learningbarapp.dataresponse.GetFriendPersonalInfoResponse;
import cn.com.obdarix.learningbarapp.dataresponse.NotResultResponse;
import cn.com.obdarix.learningbarapp.service.ApiClient;
import cn.com.obdarix.learningbarapp.utils.ImageUtil;
import cn.com.obdarix.learningbarapp.utils.OBFileUtil;
import cn.com.obdarix.learningbarapp.utils.OBNetworkCallback;
import cn.com.obdarix.learningbarapp.utils.OBUtil;
import cn.com.obdarix.learningbarapp.utils.UIUtils;
import cn.com.obdarix.learningbarapp.views.OBCustomDiaolog;

import java.io.File;

public class OBLV10FriendPersionalInfoActivity extends OBLV10BaseActivity implements View.OnClickListener {
	
    /**
     * Clickable rows. findView makes this activity their listener, and onClick dispatches on their
     * ids.
     */
    private View mAddressLayout;
    private View mEmailLayout;
    private View mNickNameLayout;
    private View mPhoneNumberLayout;
    private View mPersonDtailLayout;
    private View mSexLayout;

    /**
     * The description views mirror fields of mPersonalInfo. fillViewData writes all of them, and
     * each one is patched on its own after a successful edit.
     */
    private ImageView mUserIcon;
    private TextView mAddressTextView;
    private TextView mEmailTextView;
    private TextView mNickNameTextView;
    private TextView mPhoneNumberTextView;
    private TextView mPersonDtailTextView;
    private TextView mSexTextView;

    /**
     * Null until a load succeeds, and set back to null if a response carries no profile. Local
     * edits are copied into it so the editor and the sex dialog start from current values.
     */
    private FriendPersonalInfo mPersonalInfo;

    /**
     * Ids for showDialog and dismissDialog; onCreateDialog switches on them.
     */
    private static final int CAPTURE_PICTURE_DIALOG = 0X01;
    private static final int SEX_RADIO_DIALOG = 0X02;
    /**
     * Request codes for startActivityForResult. onActivityResult tells the camera, album, crop and
     * editor results apart by these values, which are widened from short to int.
     */
    private static final short REQUEST_CODE_ALBUM = 10011;
    private static final short REQUEST_CODE_CAMERA = 10012;
    private static final short REQUEST_CAP_PICTURE = 10013;
    private static final short REQUEST_UPDATE_USERINFO = 10014;
    
    private Dialog mCapturePictureDialog;
    
    /**
     * Labels and server codes are parallel by index: mSexArray[i] is the label for
     * mSexCodeArray[i]. The location arrays pair the same way.
     */
    private String[] mSexArray;
    private String[] mSexCodeArray;
    
    /**
     * -1 means no preselected item. It is set when startSexSelectDialog finds the current code and
     * when the user picks an item.
     */
    private int mSelectSexIndex = -1;
    
    private String[] mLocationArray;
    private String[] mLocationCodeArray;
    /**
     * Set as a side effect of getLocationString, so after fillViewData it points at the loaded
     * location. It stays -1 until a known code is seen.
     */
    private int mSelectLocationIndex = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        setTitleBarContentView(R.layout.friend_personal_info);
        setActionBarTitle(R.string.ob_string_friend_detail_edit);
        
        setReLoading(false);
		// Must run before any loadData, because fillViewData writes to these views and reads the
		// arrays. onCreate always precedes onResume.
		findView();
	}
	
	private void findView() {
		mSexArray = getResources().getStringArray(R.array.ob_friend_sex_array);
		mSexCodeArray = getResources().getStringArray(R.array.ob_friend_sexCode_array);
		mLocationArray = getResources().getStringArray(R.array.ob_friend_loactions_array);
		mLocationCodeArray = getResources().getStringArray(R.array.ob_friend_loaction_code_array);
		mNickNameLayout = findViewById(R.id.editingPersonalInfo_nickName);
		mSexLayout = findViewById(R.id.editingPersonalInfo_gender);
		mAddressLayout = findViewById(R.id.editingPersonalInfo_location);
		mEmailLayout = findViewById(R.id.editingPersonalInfo_email);
		mPhoneNumberLayout = findViewById(R.id.editingPersonalInfo_phone);
		mPersonDtailLayout = findViewById(R.id.editingPersonalInfo_intro);
		mUserIcon = (ImageView) findViewById(R.id.editingPersonalInfo_userPicImg);

		mNickNameTextView = (TextView) findViewById(R.id.editingPersonalInfo_nickNameDesc);
		mSexTextView = (TextView) findViewById(R.id.editingPersonalInfo_genderDesc);
		mAddressTextView = (TextView) findViewById(R.id.editingPersonalInfo_locationDesc);
		mEmailTextView = (TextView) findViewById(R.id.editingPersonalInfo_emailDesc);
		mPhoneNumberTextView = (TextView) findViewById(R.id.editingPersonalInfo_phoneDesc);
		mPersonDtailTextView = (TextView) findViewById(R.id.editingPersonalInfo_introDesc);
		mNickNameLayout.setOnClickListener(this);
		mSexLayout.setOnClickListener(this);
		mAddressLayout.setOnClickListener(this);
		mEmailLayout.setOnClickListener(this);
		mPhoneNumberLayout.setOnClickListener(this);
		mPersonDtailLayout.setOnClickListener(this);
		mUserIcon.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Android calls onActivityResult before onResume, so after the editor or crop returns, the
		// locally patched values are then replaced by a fresh server copy.
		loadData();
	}
	
	private void loadData() {
        // The response is cast to the detail type. If it holds no profile, mPersonalInfo becomes
        // null but the views keep their previous text.
        ApiClient.apiService(this).getPersonalDetail(new OBNetworkCallback<GetFriendPersonalInfoResponse>(this
                , true, true) {
            @Override
            public void onOBSuccess(BusinessResponse br) {
            	GetFriendPersonalInfoResponse personInfoRes = (GetFriendPersonalInfoResponse) br;
            	mPersonalInfo = personInfoRes.getFriendPersonalInfo();
                if(mPersonalInfo != null) {
                	fillViewData(mPersonalInfo);
                }
            }
        });
	}
	
	/**
	 * Codes are translated through getSexString and getLocationString, so an unknown code shows as
	 * empty text. The avatar is loaded through ImageUtil.
	 */
	public void fillViewData(FriendPersonalInfo friendPersonalInfo) {
		
		mNickNameTextView.setText(friendPersonalInfo.getmUserName());
		mSexTextView.setText(getSexString(friendPersonalInfo.getmUserSex()));
		mAddressTextView.setText(getLocationString(friendPersonalInfo.getmUserAddress()));
		mEmailTextView.setText(friendPersonalInfo.getmUserEmail());
		mPhoneNumberTextView.setText(friendPersonalInfo.getmUserPhoneNumber());
		mPersonDtailTextView.setText(friendPersonalInfo.getmUserIntroduce());
		ImageUtil.getInstance(this).displayImage(mUserIcon, friendPersonalInfo.getmUserIcon());
	}
	
	/**
	 * Linear search over the code array that returns the label at the matching index, for example
	 * a match at index 1 returns mSexArray[1]. Null, empty or unmatched input returns "".
	 */
	public String getSexString(String sex) {
		if(sex != null && !"".equals(sex)) {
			for(int i = 0; i < mSexArray.length; i++) {
				if(mSexCodeArray[i].equals(sex)) {
					return mSexArray[i];
				}
			}
		}
		return "";
	}
	/**
	 * Same lookup as getSexString, but it also remembers the matched index for the location
	 * dialog. An unmatched code leaves the previous index in place.
	 */
	public String getLocationString(String location) {
		if(location != null && !"".equals(location)) {
			for(int i = 0; i < mLocationCodeArray.length; i++) {
				if(mLocationCodeArray[i].equals(location)) {
					mSelectLocationIndex = i;
					return mLocationArray[i];
				}
			}
		}
		return "";
	}
	
	@Override
	 protected Dialog onCreateDialog(int id) {
		 Dialog dialog;
		 switch (id) {
		 case CAPTURE_PICTURE_DIALOG:
			 dialog = createCapturePictureDialog();
			 break;
		 case SEX_RADIO_DIALOG:
			 dialog = createCapturePictureDialog();
			 break;
		 default:
			 dialog = super.onCreateDialog(id);
			 break;
		 }
	     return dialog;
	}
	 
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
	     super.onPrepareDialog(id, dialog);
	}
	
    /**
     * Builds the picture-source dialog: item1 starts the camera, item2 opens the album and item3
     * cancels. mCapturePictureDialog keeps the most recently built instance so the cancel item
     * can dismiss it directly.
     */
    private Dialog createCapturePictureDialog() {
        mCapturePictureDialog = new Dialog(this, R.style.Dialog_Fullscreen1);
        mCapturePictureDialog.setContentView(R.layout.friend_capture_picture_dialog);
        TextView itemTitle = (TextView) mCapturePictureDialog.findViewById(R.id.capture_picture_title);
        TextView sortText1 = (TextView) mCapturePictureDialog.findViewById(R.id.capture_picture_text1);
        TextView sortText2 = (TextView) mCapturePictureDialog.findViewById(R.id.capture_picture_text2);
        TextView sortText3 = (TextView) mCapturePictureDialog.findViewById(R.id.capture_picture_text3);
        itemTitle.setText(getResources().getString(R.string.ob_string_capture_picture_title));
        sortText1.setText(getResources().getString(R.string.ob_string_capture_picture_photo));
        sortText2.setText(getResources().getString(R.string.ob_string_capture_picture_amblul));
        sortText3.setText(getResources().getString(R.string.ob_string_capture_picture_cancel));

        LinearLayout sortItem1 = (LinearLayout) mCapturePictureDialog.findViewById(R.id.capture_picture_item1);
        LinearLayout sortItem3 = (LinearLayout) mCapturePictureDialog.findViewById(R.id.capture_picture_item3);
        LinearLayout sortItem2 = (LinearLayout) mCapturePictureDialog.findViewById(R.id.capture_picture_item2);
        sortItem1.setOnClickListener(this);
        sortItem2.setOnClickListener(this);
        sortItem3.setOnClickListener(this);

        return mCapturePictureDialog;
    }

    /**
     * Both the activity rows and the picture dialog's items register this listener. Camera and
     * album launch first and then dismiss through the managed id; cancel dismisses the stored
     * instance.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.capture_picture_item1:
                startCamera();
                dismissDialog(CAPTURE_PICTURE_DIALOG);
                break;
            case R.id.capture_picture_item2:
                startPhotoAlbum();
                dismissDialog(CAPTURE_PICTURE_DIALOG);
                break;
            case R.id.capture_picture_item3:
                mCapturePictureDialog.dismiss();
                break;
            case R.id.editingPersonalInfo_userPicImg:
                showDialog(CAPTURE_PICTURE_DIALOG);
                break;
            case R.id.editingPersonalInfo_nickName:
            	startEditPersonInfo("nickNameflag");
            	break;
            case R.id.editingPersonalInfo_gender:
            	startSexSelectDialog();
            	break;
            case R.id.editingPersonalInfo_location:
            	startLocationSelectDialog();
            	break;
            case R.id.editingPersonalInfo_email:
            	startEditPersonInfo("emailflag");
            	break;
            case R.id.editingPersonalInfo_phone:
            	startEditPersonInfo("phoneNumberflag");
            	break;
            case R.id.editingPersonalInfo_intro:
            	startEditPersonInfo("personDetailFlag");
            	break;
            default:
                break;
        }
    }

	/**
	 * Preselects the item whose code equals the loaded sex. If none matches, mSelectSexIndex keeps
	 * its previous value, which starts at -1.
	 */
	public void startSexSelectDialog() {
		String sexStr = mPersonalInfo != null ? mPersonalInfo.getmUserSex() : null;
		for(int i = 0; i < mSexCodeArray.length; i++) {
			if(mSexCodeArray[i].equals(sexStr)) {
				mSelectSexIndex = i;
				break;
			}
		}
	
		UIUtils.getInstance().showSingleChoiceDialog(this,
				"性别", mSexArray, mSelectSexIndex,new AdapterView.OnItemClickListener(){
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
							// position indexes both parallel arrays. Every pick is posted, even
							// when it repeats the current value.
							final String sexValue = mSexCodeArray[position];
							
							mSelectSexIndex = position;

							ApiClient.apiService(OBLV10FriendPersionalInfoActivity.this).updateUserSex(
									getBaseUserID(),
	                                sexValue, new OBNetworkCallback<NotResultResponse>(
	                                        OBLV10FriendPersionalInfoActivity.this, true, false) {

	                                    @Override
	                                    public void onOBSuccess(BusinessResponse response) {
	                                        // The label and the stored code come from
	                                        // mSelectSexIndex as it stands when the response
	                                        // arrives.
	                                        mSexTextView.setText(getSexString(mSexCodeArray[mSelectSexIndex]));
                    						if(mPersonalInfo != null) {
                    							mPersonalInfo.setmUserSex(mSexCodeArray[mSelectSexIndex]);
                    						}
	                                        UIUtils.getInstance().showToast(OBLV10FriendPersionalInfoActivity.this,
                                            R.string.ob_string_friend_detail_modify_success);
	                                    }

	                                    @Override
	                                    public void onOBFail(String message, boolean isNetworkError) {
	                                        super.onOBFail(message, isNetworkError);
	                                        // A failed update refetches the whole profile, so the
	                                        // row again shows the server's value.
	                                        loadData();
	                                    }
	                                });
						}
					},new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							OBCustomDiaolog diaolog = (OBCustomDiaolog) dialog;
						}
					});
	}
	
	/**
	 * Preselects mSelectLocationIndex, the index that getLocationString recorded during the last
	 * fill.
	 */
	public void startLocationSelectDialog() {
		
		UIUtils.getInstance().showSingleChoiceDialog(this,
				OBUtil.getString(this, R.string.ob_string_friend_dialog_address), mLocationArray, mSelectLocationIndex,new AdapterView.OnItemClickListener(){
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
							final String location = mLocationCodeArray[position];
							
							// Picking the already selected item sends nothing. The index is
							// updated before the request; if the request fails, loadData runs
							// getLocationString again and resets the index to the server's value.
							if(mSelectLocationIndex != position) {
								mSelectLocationIndex = position;
								
								ApiClient.apiService(OBLV10FriendPersionalInfoActivity.this).updateUserAddress(
										getBaseUserID(),
		                                location, new OBNetworkCallback<NotResultResponse>(
		                                        OBLV10FriendPersionalInfoActivity.this, true, false) {
		                                    @Override
		                                    public void onOBSuccess(BusinessResponse response) {
		                                    	mAddressTextView.setText(mLocationArray[mSelectLocationIndex]);
		                                        UIUtils.getInstance().showToast(OBLV10FriendPersionalInfoActivity.this,
	                                            R.string.ob_string_friend_detail_modify_success);
		                                    }
		                                    @Override
		                                    public void onOBFail(String message, boolean isNetworkError) {
		                                        super.onOBFail(message, isNetworkError);
		                                        loadData();
		                                    }
		                                });
							}
						}
					},new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
	}
	
	/**
	 * Passes the whole profile, which may be null if no load has finished, plus a field flag
	 * inside a nested Bundle. The editor's result carries updateFlag and updateContent, which
	 * onActivityResult matches against these same four flag strings.
	 */
	public void startEditPersonInfo(String flag) {
		Intent intent = new Intent(this, OBLV10FriendEditPersonActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("personInfo", mPersonalInfo);
		bundle.putString("textEditFlag", flag);
		intent.putExtra("personBundle", bundle);
		startActivityForResult(intent, REQUEST_UPDATE_USERINFO);
	}
	
    /**
     * The camera writes to temp.jpg at the external storage root. onActivityResult rebuilds that
     * same path rather than reading it from the result.
     */
    private void startCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                "temp.jpg")));
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    /**
     * The chooser wraps an image pick; the chosen image's Uri comes back through data.getData().
     */
    private void startPhotoAlbum() {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_PICK);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i,
                OBUtil.getString(this, R.string.ob_string_friend_dialog_ablum)), REQUEST_CODE_ALBUM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored, so cancelling the camera, crop or editor
        // changes nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CAMERA) {
                Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/temp.jpg"));
                startCutPicture(uri);
            } else if (requestCode == REQUEST_CODE_ALBUM) {
                Uri uri = data.getData();
                startCutPicture(uri);
            } else if (requestCode == REQUEST_CAP_PICTURE) {
            	// After the crop, the avatar is applied and the static
            	// OBLV10MeDataHandle.homePageLoaded flag is cleared.
            	handlerCapPicture(data);
            	OBLV10MeDataHandle.homePageLoaded = false;
            }  else if (requestCode == REQUEST_UPDATE_USERINFO && mPersonalInfo != null) {
            	String updateFlag = data.getStringExtra("updateFlag");
            	String value = data.getStringExtra("updateContent");
            	if("nickNameflag".equals(updateFlag)) {
            		mNickNameTextView.setText(value);
            		mPersonalInfo.setmUserName(value);
            	} else if("emailflag".equals(updateFlag)) {
            		mEmailTextView.setText(value);
            		mPersonalInfo.setmUserEmail(value);
            	} else if("phoneNumberflag".equals(updateFlag)) {
            		mPhoneNumberTextView.setText(value);
            		mPersonalInfo.setmUserPhoneNumber(value);
            	} else if("personDetailFlag".equals(updateFlag)){
            		mPersonDtailTextView.setText(value);
            		mPersonalInfo.setmUserIntroduce(value);
            	}
            }
        }
    }

    /**
     * Asks a crop activity for a square crop scaled to 64 by 64. With return-data true, the bitmap
     * comes back inline as the "data" extra that handlerCapPicture reads.
     */
    private void startCutPicture(Uri uri) {
        Intent intent = new Intent();
        intent.setAction("com.android.camera.action.CROP"); 
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 64);// 输出图片大小
        intent.putExtra("outputY", 64);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUEST_CAP_PICTURE);
    }


    /**
     * Shows the cropped bitmap first, then saves it as the user ID plus ".jpg". Upload happens
     * only if saveBitmapFile returned a file.
     */
    public void handlerCapPicture(Intent data) {
        Bitmap bmap = data.getParcelableExtra("data");

        mUserIcon.setImageBitmap(bmap);
        File file = OBFileUtil.getInstance(this).saveBitmapFile(getBaseUserID()
                + ".jpg", bmap);
        if (file == null) {
            return;
        }
        try {
            // Sends the saved file's absolute path, with the update-photo URL resource id, through
            // the inherited mChatClient.
            mChatClient
                    .sendUserIcon(getBaseUserID(), file.getAbsolutePath(),
                    		R.string.learningbar_sdk_url_updatePersonalPhoto);
        } catch (RemoteException e) {

        }
    }
}
