/*
 * Builds the discovery page of the user main screen: it inflates one layout, wires three shortcut
 * buttons and a horizontal activity gallery to one click handler, and runs a four-page picture
 * carousel that turns every five seconds. The constructor sets up the views and the timer, and
 * findView must then be called to get the root view. findView also starts the two network requests
 * whose callbacks fill the gallery and the carousel. Those callbacks write mActiesList and
 * mSlidPicsList, which the timer, the pager adapter and the click handler read later.
 */
package cn.com.obdarix.learningbarapp.activity_v10.find;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.OBLV10GuestMainActivity;
import cn.com.obdarix.learningbarapp.activity_v10.OBLV10UserMainActivity;
import cn.com.obdarix.learningbarapp.activity_v10.course.OBLV10ActDetailActivity;
import cn.com.obdarix.learningbarapp.activity_v10.study.OBLV10StudyMainActivity;
import cn.com.obdarix.learningbarapp.activity_v10.viewpage.CirclePageIndicator;
import cn.com.obdarix.learningbarapp.activity_v10.viewpage.CycleViewPager;
import cn.com.obdarix.learningbarapp.dataresponse.ActinfoItem;
import cn.com.obdarix.learningbarapp.dataresponse.BusinessResponse;
import cn.com.obdarix.learningbarapp.dataresponse.GetActiesResponse;
import cn.com.obdarix.learningbarapp.dataresponse.GetSlidePicturesResponse;
import cn.com.obdarix.learningbarapp.service.ApiClient;
import cn.com.obdarix.learningbarapp.utils.ExtArrayList;
import cn.com.obdarix.learningbarapp.utils.ImageUtil;
import cn.com.obdarix.learningbarapp.utils.NumberUtil;
import cn.com.obdarix.learningbarapp.utils.OBNetworkCallback;
import cn.com.obdarix.learningbarapp.views.ExtendedHorizontalScrollView;

import java.util.ArrayList;

public class OBLV10FindDataHandle implements View.OnClickListener {

    /**
     * Drives the carousel timer; created with no looper argument, so the posted runnable runs on
     * the thread that built this object.
     */
    private Handler mHandler;
    /**
     * Index of the carousel page shown last; only the timer runnable changes it.
     */
    private int page;

    private ArrayList<ActinfoItem> mActiesList;
    private ExtArrayList<String> mSlidPicsList = null;

    private OBLV10UserMainActivity mActivity;

    private View mView;
    private LayoutInflater mLayoutInflater;

    private ExtendedHorizontalScrollView galleryScrollview;
    private LinearLayout mGalleryLinearLayout;
    private CycleViewPager pager;
    private ImageButton mPubCourseBtn;
    private ImageButton mStudyBtn;
    private ImageButton mWeixinBtn;

    private boolean actiesLoaded;// 发现初始化成功标记
    private boolean slidePicsLoaded;// 轮播初始化成功标记

    /**
     * Expects an OBLV10UserMainActivity; any other activity makes this cast throw
     * ClassCastException.
     */
    public OBLV10FindDataHandle(Activity activity) {
        mActivity = (OBLV10UserMainActivity) activity;

        // Inflated with no parent; the caller attaches the view returned by findView.
        mView = mActivity.getLayoutInflater().inflate(R.layout.v10_find_fragment,
                null);

        mPubCourseBtn = (ImageButton) mView.findViewById(R.id.pub_course_btn);
        mPubCourseBtn.setOnClickListener(this);

        mStudyBtn = (ImageButton) mView.findViewById(R.id.study_btn);
        mStudyBtn.setOnClickListener(this);

        mWeixinBtn = (ImageButton) mView.findViewById(R.id.weixin_btn);
        mWeixinBtn.setOnClickListener(this);

        mGalleryLinearLayout = (LinearLayout) mView
                .findViewById(R.id.galleryLinearLayout);
        mLayoutInflater = LayoutInflater.from(mActivity);

        // Final so the scroll listener below can capture them; they hint which way the gallery can
        // still scroll.
        final ImageView leftArrow = (ImageView) mView
                .findViewById(R.id.navigation_left);
        final ImageView rightArrow = (ImageView) mView
                .findViewById(R.id.navigation_right);

        // 活动轮播
        pager = (CycleViewPager) mView.findViewById(R.id.pager);
        galleryScrollview = (ExtendedHorizontalScrollView) mView
                .findViewById(R.id.galleryScrollview);
        // At the left edge only the right arrow shows, at the right edge only the left arrow
        // shows, and leaving either edge shows both.
        galleryScrollview.setScrollStateListener(new ExtendedHorizontalScrollView.IScrollStateListener() {

            @Override
            public void onScrollMostLeft() {
                leftArrow.setVisibility(View.INVISIBLE);
                rightArrow.setVisibility(View.VISIBLE);
            }

            @Override
            public void onScrollFromMostLeft() {
                leftArrow.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.VISIBLE);
            }

            @Override
            public void onScrollMostRight() {
                leftArrow.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onScrollFromMostRight() {
                leftArrow.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.VISIBLE);
            }
        });

        // 轮播：每5秒切换一页
        mHandler = new Handler();
        // Runs at once and then reposts itself every 5000 ms. Until the activity list arrives it
        // only reposts. page runs from 0 to the last pager page before wrapping, so it goes
        // 1, 2, 3, 0, 1. The pager's count is a fixed 4 whatever the list size is. It stops
        // reposting once the activity is finishing or being recreated.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mActivity.isFinishing() || mActivity.isChangingConfigurations()) {
                    return;
                }
                if (mActiesList != null) {
                    if (page < adapter.getCount() - 1) {

                        page++;
                    } else {
                        page = 0;
                    }
                    pager.setCurrentItem(page);
                }
                mHandler.postDelayed(this, 5000);
            }
        });
    }

    /**
     * Returns the same view on every call and reports a view action each time; requests start only
     * for the parts not yet loaded, and their results arrive later through the callbacks.
     */
    public View findView() {
        mActivity.sendUserAction("view", new String[]{"learnbar_discovery"});

        // actiesLoaded is set only inside onOBSuccess, so a failed or still running request leaves
        // it false and a later findView call sends another request.
        if (!actiesLoaded) {
            ApiClient.apiService(mActivity).retriveActies(
                    new OBNetworkCallback<GetActiesResponse>(mActivity, true,
                            true) {

                        @Override
                        public void onOBSuccess(BusinessResponse response) {
                            GetActiesResponse resp = (GetActiesResponse) response;
                            fillActies(resp.getInfoList());
                            actiesLoaded = true;
                        }
                    });
        }
        // Same rule as above: the slide pictures are requested again on each call until one
        // response has succeeded.
        if (!slidePicsLoaded) {
            ApiClient.apiService(mActivity).getSlidePictures(
                    new OBNetworkCallback<GetSlidePicturesResponse>(mActivity,
                            true, true) {

                        @Override
                        public void onOBSuccess(BusinessResponse response) {
                            GetSlidePicturesResponse slidePicsRespone = (GetSlidePicturesResponse) response;

                            fillSlidePics(slidePicsRespone.getPicturesList());
                            slidePicsLoaded = true;
                        }
                    });
        }
        return mView;
    }

    /**
     * 活动picturesList
     *
     * @param actiesList
     */
    public void fillActies(ArrayList<ActinfoItem> actiesList) {
        // 活动接口
        mActiesList = actiesList;
        // If tiles already exist, a later response only replaces the list that onClick indexes and
        // adds no duplicate tiles, which matters when findView runs again before the first
        // response returns.
        if (mGalleryLinearLayout.getChildCount() > 0) {
            return;
        }
        // A null list counts as empty and adds no tiles.
        int size = mActiesList == null ? 0 : mActiesList.size();
        for (int i = 0; i < size; i++) {
            ActinfoItem item = mActiesList.get(i);
            // 填充图片
            View itemView = mLayoutInflater.inflate(
                    R.layout.v10_action_gallery_item, null);

            ImageView imageView = (ImageView) itemView
                    .findViewById(R.id.imageView);
            ImageUtil.getInstance(mActivity).setDrawableFromUrl(imageView,
                    item.actImgUrl);

            // The tag encodes the list index, e.g. "gallery_3" for the fourth item; onClick parses
            // it back to find the ActinfoItem.
            imageView.setTag("gallery_" + i);
            imageView.setOnClickListener(this);
            mGalleryLinearLayout.addView(itemView);
            Display display = mActivity.getWindowManager().getDefaultDisplay();
            // Read after addView because a view inflated with a null parent has no layout params
            // until its parent assigns defaults; each tile is half the screen width, e.g. 540 px
            // on a 1080 px display.
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            lp.width = (int) (display.getWidth() * 0.50);
        }
    }

    /**
     * 轮播picturesList
     *
     * @param slidePicsList
     */
    public void fillSlidePics(ExtArrayList<String> slidePicsList) {
        // 获取图片数据
        this.mSlidPicsList = slidePicsList;
        // 处理图片adapter
        pager.setAdapter(adapter);
        // The indicator starts at page 0 while the timer keeps its own page counter, so the two
        // can differ until the next tick sets the pager.
        CirclePageIndicator mIndicator = (CirclePageIndicator) mView.findViewById(R.id.indicator);
        mIndicator.setViewPager(pager, 0);
    }

    /**
     * Always reports four pages; each page is a fresh ImageView that is also its own key object,
     * which is why isViewFromObject compares by identity.
     */
    private PagerAdapter adapter = new PagerAdapter() {
        private int count = 4;//pager数量

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView item = new ImageView(mActivity);
            // Pages past the end of the picture list, and every page before the list arrives, stay
            // as empty ImageViews; e.g. with two pictures, pages 2 and 3 show nothing.
            if (mSlidPicsList == null || mSlidPicsList.size() <= position) {
            } else {
                if (position == 0) {
                    ImageUtil.getInstance(mActivity).setDrawableFromUrl(item,
                            mSlidPicsList.get(0));
                } else if (position == 1) {
                    ImageUtil.getInstance(mActivity).setDrawableFromUrl(item,
                            mSlidPicsList.get(1));
                } else if (position == 2) {
                    ImageUtil.getInstance(mActivity).setDrawableFromUrl(item,
                            mSlidPicsList.get(2));
                } else if (position == 3) {
                    ImageUtil.getInstance(mActivity).setDrawableFromUrl(item,
                            mSlidPicsList.get(3));
                }
            }
            container.addView(item);
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view the pager has dropped, matching the addView in
            // instantiateItem.
            container.removeView((View) object);
        }
    };

    @Override
    public void onClick(View v) {
        // The three buttons are matched by identity; any other view falls to the tag branch, and
        // only gallery images get a tag.
        if (v == mPubCourseBtn) {
            Intent intent = new Intent(mActivity,
                    OBLV10GuestMainActivity.class);
            mActivity.startActivity(intent);
        } else if (v == mStudyBtn) {
            Intent intent = new Intent(mActivity,
                    OBLV10StudyMainActivity.class);
            mActivity.startActivity(intent);
        } else if(v == mWeixinBtn){
            Intent intent = new Intent(mActivity,
                    OBLV10WeixinActivity.class);
            mActivity.startActivity(intent);
        } else {

            Object tag = v.getTag();
            if (tag == null || !(tag instanceof String)) {
                return;
            }

            // 活动界面
            if (((String) tag).startsWith("gallery_")) {
                // Strips the prefix, e.g. "gallery_2" gives "2", which selects the third item of
                // mActiesList.
                String positionStr = ((String) tag).substring("gallery_"
                        .length());
                int position = NumberUtil.toInt(positionStr);
                Intent intent = new Intent(mActivity,
                        OBLV10ActDetailActivity.class);
                // Indexes the list stored by the latest fillActies call, which can be newer than
                // the list the tiles were built from.
                ActinfoItem item = mActiesList.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("imgUrl", item.actImgUrl);
                bundle.putString("time", item.pubTime);
                // type is the same fixed value for every gallery item, while the other three
                // extras come from the clicked item.
                bundle.putString("type", "goldegg");
                bundle.putString("loadURL", item.loadUrl);
                intent.putExtras(bundle);
                mActivity.startActivity(intent);
            }
        }
    }
}
