/*
 * Screen for writing a group topic with a title, a body that can hold emoji, and optional
 * pictures. onCreate reads the category id from the launching intent, sets up the image loader and
 * wires the views, and the text watcher keeps wordsNum and the remaining-count label current. Send
 * validates length, title and body, then posts the topic through ApiClient; on success it uploads
 * each selected picture with the returned topic id before finishing with RESULT_OK and the
 * category id. selectedPicture is shared by the picker result, the thumbnail grid, the full-screen
 * viewer and the uploads, while uploadFileCnt is shared by all upload callbacks.
 */
package cn.com.obdarix.learningbarapp.activity_v10.group;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obdarix.learningbarapp.OBMainApp;
import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.OBLV10BaseActivity;
import cn.com.obdarix.learningbarapp.dataresponse.BusinessResponse;
import cn.com.obdarix.learningbarapp.dataresponse.JsonAndXmlObsBusinessResponse;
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

/**
 * Acts as its own click listener, so onClick tells controls apart by comparing the clicked view
 * with the fields below, and as the emoji panel's listener so a tapped face is inserted into the
 * body.
 */
public class OBLV10GroupPubThemeActivity extends OBLV10BaseActivity implements View.OnClickListener, OBFaceView.OnFaceListClickListener {

    private OBEditText editSpeakContent = null;
    private EditText etTitle = null;
    private View control = null;
    private ImageView imgEmotion = null;
    private ImageView imgPicture = null;
    private TextView textNum = null;
    private Button btnSend = null;
    private InputMethodManager imm;
    private View mFaceLayout;
    private OBFaceView mFaceView;
    private boolean isShowGrid = false;
    /**
     * Formatted body length as last computed by setLeftWordsNum; the send button compares it with
     * the 2000 limit.
     */
    private int wordsNum = 0;

    /**
     * Category id taken from the launching intent; it is sent with the topic and put back into the
     * result intent.
     */
    private String curThemeCatId;
    private String success;

    /**
     * Picture paths from the picker; each picker result replaces the whole list rather than adding
     * to it.
     */
    private ArrayList<String> selectedPicture = new ArrayList<String>();
    /**
     * Counts successful upload callbacks only; it goes back to zero once every picture has
     * succeeded.
     */
    private int uploadFileCnt = 0;
    private static final int REQUEST_PICK = 0;
    private GridView gridview;
    private GridAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleBarContentView(R.layout.group_pubtheme_layout);

        // The launching intent must carry extras containing curThemeCatId, because getExtras() is
        // used without a null check.
        getSpeakBundle();

        setTitle();

        setActionBarBg(OBUtil.getDrawable(this, R.drawable.img_actionbar_bg));

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        //如果使用图片异步加载，都必须要调用此方法。
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(100 * 1024 * 1024) // 100 Mb
                .diskCacheFileCount(300).tasksProcessingOrder(QueueProcessingType.LIFO).build();
        ImageLoader.getInstance().init(config);
        initView();
    }

    private void getSpeakBundle() {
        curThemeCatId = this.getIntent().getExtras().getString("curThemeCatId");
    }

    private void setTitle() {
        setActionBarTitle(R.string.ob_string_Group_Add);
    }

    public void initView() {
        editSpeakContent = (OBEditText) findViewById(R.id.edit_speakContent);
        etTitle = (EditText) findViewById(R.id.pub_themeTitle);
        control = findViewById(R.id.layout_control);
        imgEmotion = (ImageView) findViewById(R.id.img_emotion);
        imgPicture = (ImageView) findViewById(R.id.img_picture);
        mFaceLayout = findViewById(R.id.faceLayout);
        mFaceView = (OBFaceView) findViewById(R.id.grid_emotion);
        textNum = (TextView) findViewById(R.id.text_wordNum);
        btnSend = (Button) findViewById(R.id.btn_send);
        mFaceView.setFaceItemClickListener(this);

        btnSend.setOnClickListener(this);
        imgEmotion.setOnClickListener(this);
        imgPicture.setOnClickListener(this);
        editSpeakContent.setOnClickListener(this);
        editSpeakContent.addTextChangedListener(mTextWatcher);

        gridview = (GridView) findViewById(R.id.gridview);

        adapter = new GridAdapter();
        gridview.setAdapter(adapter);
        // Opens the full-screen viewer at the tapped position with the current list, so the viewer
        // sees the same order as the grid.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(OBLV10GroupPubThemeActivity.this, FullScreenViewActivity.class);
                intent.putExtra("picPosition", position);
                intent.putStringArrayListExtra("picPaths", selectedPicture);
                startActivity(intent);
            }
        });

        // Starts with the emoji panel hidden and draws the counter once before any typing, since
        // the watcher fires only on changes.
        hideEmotionGrid();
        setLeftWordsNum();
    }

    private void showEmotionGrid() {
        mFaceLayout.setVisibility(View.VISIBLE);
    }

    private void hideEmotionGrid() {
        mFaceLayout.setVisibility(View.GONE);
    }

    private void showSoftInput(boolean isShow) {
        if (!isShow) {
            // 关闭软键盘开启方法
            imm.hideSoftInputFromWindow(editSpeakContent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            // 显示软键盘
            imm.showSoftInput(editSpeakContent, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void onClick(View v) {
        // The emoji button toggles between the panel and the keyboard, and its icon shows the
        // other mode: the keyboard icon while the panel is open.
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
            // Only counts above 2000 are refused; exactly 2000 is sent, with the counter showing 0
            // in red.
            if (wordsNum > 2000) {
                UIUtils.getInstance().showToast(this, R.string.ob_Group_theme_textNumber_rule_tip);
            } else {
                sendSpeakContent();
            }
        } else if (v == imgPicture) {
            // The picker's result comes back in onActivityResult; requestCode is not checked
            // there.
            startActivityForResult(new Intent(this, SelectPictureActivity.class), REQUEST_PICK);
        }

    }

    private void showWarningDialog(int id) {
        String str = getResources().getString(id);
        UIUtils.getInstance().showOKDialog(this, str, mOKListener);
    }

    private DialogInterface.OnClickListener mOKListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int button) {
            // Only the positive button dismisses; other buttons leave the dialog to its default
            // handling.
            if (button == DialogInterface.BUTTON_POSITIVE) {
                dialog.dismiss();
            }
        }
    };

    private TextWatcher mTextWatcher = new TextWatcher() {
        String newString;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Recomputes on every edit, including emoji inserted by onFaceClick, since that edits
            // the same Editable.
            setLeftWordsNum();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Colour marks whether the limit is reached. With 1990 characters the label gets "#33B6E4" and
     * 10; with 2000, "#a30100" and 0; with 2005, "#a30100" and -5.
     */
    private void setLeftWordsNum() {
        wordsNum = editSpeakContent.getFormatTextLength();
        if (wordsNum < 2000) {
            textNum.setText(Html.fromHtml(OBUtil.getString(this, R.string.ob_string_Group_Num_Left, "#33B6E4", 2000 - wordsNum)));
        } else {
            textNum.setText(Html.fromHtml(OBUtil.getString(this, R.string.ob_string_Group_Num_Left, "#a30100", 2000 - wordsNum)));
        }
    }

    private void sendSpeakContent() {
        String speakContent = editSpeakContent.getTextString();
        String themeTitle = etTitle.getText().toString();

        // The title is checked first, so when both fields are empty only the title tip appears.
        // Text is not trimmed, so a title of spaces passes.
        if (themeTitle == null || themeTitle.equalsIgnoreCase("")) {
            UIUtils.getInstance().showToast(this, R.string.public_pubtheme_error_tip1);
            return;
        } else {
            if (speakContent == null || speakContent.equalsIgnoreCase("")) {
                UIUtils.getInstance().showToast(this, R.string.public_pubtheme_error_tip2);
                return;
            }
        }

        // The author id comes from the global current user, and curThemeCatId files the topic
        // under the category passed in.
        ApiClient.apiService(this).pubTheme(themeTitle, OBMainApp.currentUser.userBaseID, curThemeCatId, speakContent,
                new OBNetworkCallback<JsonAndXmlObsBusinessResponse>(this, true, true) {
                    @Override
                    public void onOBSuccess(BusinessResponse br) {
                        JsonAndXmlObsBusinessResponse pubTResponse = (JsonAndXmlObsBusinessResponse) br;
                        // On a false status the screen stays open with its text and pictures, so
                        // the user can send again.
                        if (pubTResponse.getStatus()) {
                            UIUtils.getInstance().showToast(OBLV10GroupPubThemeActivity.this, R.string.ob_string_Group_Send_Success);
                            final Intent it = new Intent();
                            it.putExtra("curThemeCatId", curThemeCatId);
                            // Pictures can only be uploaded after the topic exists, because each
                            // upload needs the topic id from this response; the prepared intent is
                            // passed along so every exit returns the category id.
                            if (selectedPicture.size() > 0) {
                                uploadFile(selectedPicture, pubTResponse.getTopicId(), it);
                            } else {
                                setResult(RESULT_OK, it);
                                finish();
                            }

                        } else {
                            UIUtils.getInstance().showToast(OBLV10GroupPubThemeActivity.this, R.string.ob_string_Group_Send_Fail);
                        }
                    }
                });

    }

    /**
     * Posts each picture as its own request carrying the topic ID. The activity finishes when the
     * success count reaches the size of selectedPicture, or at once when an upload fails, with the
     * failure toast.
     */
    public void uploadFile(ArrayList<String> sendPics, String topicId, final Intent intent) {
        // Every picture goes to the same endpoint, with the topic id as a form field and the file
        // as "uploadFile".
        String requestUrl = Configuration.getInstance(this).getHttpUrl(R.string.learningbar_sdk_url_pubThemePicture);
        int fileNums = sendPics.size();
        for (int i = 0; i < fileNums; i++) {
            File myFile = new File(sendPics.get(i));
            Log.e("pubThemePicture", "filename:" + sendPics.get(i)+" :"+topicId);
            RequestParams params = new RequestParams();
            try {
                params.put("topicID", topicId);
                // If the file cannot be opened, the exception is caught below and logged, and no
                // request is sent for that picture.
                params.put("uploadFile", myFile);
                // Each picture gets its own client and request, so the uploads run concurrently
                // and their callbacks arrive in any order.
                AsyncHttpClient client = new AsyncHttpClient();
                client.post(requestUrl, params, new TextHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Log.e("pubThemePicture", " onFailure:" + statusCode + ":" + responseString);
                        UIUtils.getInstance().showToast(OBLV10GroupPubThemeActivity.this, R.string.ob_string_Group_Send_Fail);
                        // The topic was already created, so even a failed picture returns
                        // RESULT_OK with the category id.
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        Log.e("pubThemePicture", "onSuccess:" + statusCode + ":" + responseString);

                        // Callbacks from all uploads share this counter. Only successes are
                        // counted; a failed upload finishes from onFailure.
                        uploadFileCnt++;

                        // Compares with selectedPicture, the same list passed in as sendPics. With
                        // three pictures, the third success makes the count 3 and finishes; the
                        // count is reset first.
                        if (uploadFileCnt == selectedPicture.size()) {
                            uploadFileCnt = 0;
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                });
                // Spaces the posts 200 ms apart on the calling thread; with three pictures the
                // loop blocks for at least 600 ms.
                Thread.sleep(200);
            } catch (FileNotFoundException e1) {
                Log.e("pubThemePicture", " FileNotFoundException");
            } catch (InterruptedException e1) {
                Log.e("pubThemePicture", " InterruptedException");
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Back first closes an open emoji panel and consumes the event; only a second press
        // reaches the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mFaceLayout.getVisibility() == View.VISIBLE) {
                mFaceLayout.setVisibility(View.GONE);
                imgEmotion.setBackgroundResource(R.drawable.img_emotion_btn);
                ret = true;
            } else {
                ret = super.onKeyDown(keyCode, event);
            }

        } else {
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }

    @Override
    public void onFaceClick(Drawable drawable, String unicode) {
        // Inserts at the selection start without replacing any selected text; the converted face
        // becomes part of the body text.
        int idx = editSpeakContent.getSelectionStart();
        Editable edText = editSpeakContent.getEditableText();
        edText.insert(idx, OBUtil.convertUnicodeToFace(unicode));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick leaves the earlier selection in place; on RESULT_OK, data is expected
        // to hold the picker's list.
        if (resultCode == RESULT_OK) {
            selectedPicture = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
            adapter.notifyDataSetChanged();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads selectedPicture directly, so notifyDataSetChanged after a replacement is enough to
     * show the new list.
     */
    class GridAdapter extends BaseAdapter {
        /**
         * Each thumbnail cell has a fixed 110 by 100 pixel size, shared by all cells.
         */
        ViewGroup.LayoutParams params = new AbsListView.LayoutParams(110, 100);

        @Override
        public int getCount() {
            return selectedPicture.size();
        }

        @Override
        public Object getItem(int position) {
            // The item and id are unused; the click listener works from the position alone.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells keep their scale type and size and only get a new image.
            if (convertView == null) {
                convertView = new ImageView(OBLV10GroupPubThemeActivity.this);
                ((ImageView) convertView).setScaleType(ImageView.ScaleType.CENTER_CROP);
                convertView.setLayoutParams(params);
            }
            ImageLoader.getInstance().displayImage("file://" + selectedPicture.get(position), (ImageView) convertView);
            return convertView;
        }
    }
}
