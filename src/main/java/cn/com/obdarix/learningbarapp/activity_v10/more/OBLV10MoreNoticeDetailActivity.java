/*
 * Shows one education notice fetched by its ID and lets the user open its attachments as PDFs.
 * onCreate reads the notice ID from the launching intent, and each onResume asks the server for
 * that notice. When the reply holds at least one item, the first is stored in mNoticeItem, and
 * findView fills the title, date and content and builds one attachment icon per attachment URL.
 * Tapping an icon maps it back to its position in imageViews and picks the URL at that same
 * position. That URL is downloaded, written under the PDF folder, and the PDF viewer is started
 * with the saved path.
 */
package cn.com.obdarix.learningbarapp.activity_v10.more;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.OBLV10BaseActivity;
import cn.com.obdarix.learningbarapp.activity_v10.course.OBLV10PdfSmallPicsActivity;
import cn.com.obdarix.learningbarapp.activity_v10.utils.AsyncHttpUtil;
import cn.com.obdarix.learningbarapp.bean.NoticeItem;
import cn.com.obdarix.learningbarapp.dataresponse.BusinessResponse;
import cn.com.obdarix.learningbarapp.dataresponse.GetCourseNoticeListResponse;
import cn.com.obdarix.learningbarapp.service.ApiClient;
import cn.com.obdarix.learningbarapp.utils.OBFileUtil;
import cn.com.obdarix.learningbarapp.utils.OBNetworkCallback;
import cn.com.obdarix.learningbarapp.utils.OBUtil;

import com.loopj.android.http.BinaryHttpResponseHandler;
import com.open.downloader.utils.NetworkUtils;

import java.io.FileOutputStream;
import java.util.ArrayList;

import org.apache.http.Header;

public class OBLV10MoreNoticeDetailActivity extends OBLV10BaseActivity {

    /**
     * ID read from the "noticeID" extra and sent with each detail request; Bundle.getInt gives 0
     * when the extra is absent.
     */
    private int mNoticeID;
    
    private TextView mTitleText;
    
    private TextView mDateText;
    
    private TextView mContentText;
    
    /**
     * First item of the last successful detail reply; it stays null until then, and findView draws
     * nothing while it is null.
     */
    private NoticeItem mNoticeItem;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarContentView(R.layout.friend_notice_detail);
        setActionBarTitle(R.string.ob_string_friend_notice_detail);
        setActionBarBg(getResources().getDrawable(R.drawable.img_actionbar_bg));
        
        // Must run here, before onResume sends the request, because the request uses mNoticeID.
        getIntentData();
    }

    @Override
    protected void onResume() { 
        super.onResume();
        
        // Runs on every resume, so coming back from the PDF viewer fetches the notice again and
        // redraws it.
        ApiClient.apiService(this).getEducationNoticeItemDetail(getStudentCode(), String.valueOf(mNoticeID), 
            new OBNetworkCallback<GetCourseNoticeListResponse>(OBLV10MoreNoticeDetailActivity.this, true, true) {

                @Override
                public void onOBSuccess(BusinessResponse br) {
                    GetCourseNoticeListResponse noticeListResponse = (GetCourseNoticeListResponse)br;
                    ArrayList<NoticeItem> arrayList = noticeListResponse.getNoticeList();
                    
                    // A null or empty list leaves the screen as it was; only the first item is
                    // used even if the reply holds more.
                    if (arrayList != null && arrayList.size() > 0) {
                        mNoticeItem = arrayList.get(0);

                        findView();
                    }
                }
            }
        );
    }
    
    /**
     * 获取Intent过来的数据
     */
    public void getIntentData() {

        Bundle extras = getIntent().getExtras();
        mNoticeID = extras.getInt("noticeID");

    }
    
    /**
     * One icon per attachment, in the same order as the attachment list, so an icon's array index
     * is also its URL's index.
     */
    ImageView[] imageViews;
    /**
     * 显示通知详情及附件图标
     */
    private void findView() {
        if(mNoticeItem != null){
            mTitleText = (TextView)findViewById(R.id.noticeDetailName);
            mDateText = (TextView)findViewById(R.id.noticeDetailDate);
            mContentText = (TextView)findViewById(R.id.noticeDetailContent);
            
            if(mNoticeItem.noticAddtionList!=null){
              int imageViewSize = mNoticeItem.getNoticeAddtionList().size();
              if (imageViewSize>0) {
                 ViewGroup pdfViewGroup = (ViewGroup)findViewById(R.id.pdfViewGroup);
                 // Clearing first keeps repeated redraws on resume from piling up duplicate icons.
                 pdfViewGroup.removeAllViews();
                 imageViews = new ImageView[imageViewSize];
                 for(int i=0; i<imageViews.length; i++){
                     ImageView imageView = new ImageView(this);
                     imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                     imageViews[i] = imageView;
                     imageView.setImageResource(R.drawable.attachment_yellow);
                     pdfViewGroup.addView(imageView);
                     // 处理图片单击事件
                     imageView.setOnClickListener(new View.OnClickListener() {
                
                         @Override
                         public void onClick(View v) {
                             // For example, tapping the third icon gives 2, which selects the
                             // third attachment URL.
                             int pdfIndex = findViewIndex(v);
                             if(pdfIndex>=0){
                                String fileUrl = mNoticeItem.getNoticeAddtionList().get(pdfIndex);
                                openPdf(fileUrl);
                             }
                         }
                     });
                 }
              }
            }
            
            mTitleText.setText(mNoticeItem.getNoticeTitle());
            mDateText.setText(OBUtil.getDateFormatHourString(mNoticeItem.getNoticeDate()));
            
            // 将 "\r<br>" 替换为 "<br>"
            String content = mNoticeItem.getNoticeContent();
            // After the replace, the content goes through OBUtil.getFormatNoticeContent and is
            // parsed as HTML, so tags such as <br> become line breaks and markup is dropped. The
            // plain string is then passed through OBUtil.getFormatNotice before display.
            content = content.replaceAll("\r<br>", "<br>");
            mContentText.setText(OBUtil.getFormatNotice(Html.fromHtml(OBUtil.getFormatNoticeContent(content)).toString()));
        }
    }
    
    /**
     * Matches by reference, not equality, against the icons made in findView; returns -1 when the
     * view is not one of them, which the click handler ignores.
     */
    private int findViewIndex(View view){
        int i;
        for(i=0; i<imageViews.length; i++){
            if((ImageView)view == imageViews[i]){
                return i;
            }    
        }
        return -1;
    }
    
    /**
     * 下载并打开PDF文件
     * @param docFileUrl 文件地址
     */
    public void openPdf( String docFileUrl) {
        // The handler is built with the three listed content types; loopj's binary handler sends
        // responses of any other type to onFailure.
        AsyncHttpUtil.get(docFileUrl, new BinaryHttpResponseHandler(new String[] { "application/pdf", "text/html", "application/octet-stream"}) {                
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    //新建文件
                    OBFileUtil fu = OBFileUtil.getInstance(OBLV10MoreNoticeDetailActivity.this);
                    fu.checkSaveURL();
                    
                    // The target path is the PDF folder plus the file name taken from the URL, and
                    // this same path is passed to the viewer.
                    String saveTo = fu.getPDFPath()+"/"+NetworkUtils.getFileNameFromUrl(docFileUrl);
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(saveTo);
                        fos.write(bytes);
                        fos.flush();
                        fos.close();
                        
                        //Intent启动OBLV10PdfSmallPicsActivity，并打开PDF
                        Intent intent = new Intent();
                        intent.setClass(OBLV10MoreNoticeDetailActivity.this, OBLV10PdfSmallPicsActivity.class);
                        intent.putExtra("filepath", saveTo);
                        // The viewer starts only after the whole file is written. If writing
                        // throws, nothing is opened and a toast is shown.
                        startActivity(intent);
                        
                    } catch (Exception e) {
                        // Closes the stream if opening succeeded but a later step threw; a close
                        // error is swallowed so the toast still shows.
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (Exception ignored) {
                            }
                        }
                        Toast.makeText(OBLV10MoreNoticeDetailActivity.this, 
                                getResources().getString(R.string.no_notice_attachment), Toast.LENGTH_SHORT).show();
                    }
                }
                
                // Network errors and rejected content types land here and show the same message as
                // a failed write.
                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    // Show a toast when downloading fails
                        Toast.makeText(OBLV10MoreNoticeDetailActivity.this, 
                                getResources().getString(R.string.no_notice_attachment), Toast.LENGTH_SHORT).show();
                }
            });
    }
}
