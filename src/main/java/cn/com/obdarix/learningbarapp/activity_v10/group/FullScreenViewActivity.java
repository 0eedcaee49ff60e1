/*
 * Opens a swipeable full-screen pager over a list of image paths passed in the intent, starting on
 * a chosen picture. onCreate reads the picPaths and picPosition extras once and hands the paths to
 * FullScreenImageAdapter.
 */
package cn.com.obdarix.learningbarapp.activity_v10.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.OBLV10BaseActivity;

import java.util.ArrayList;

/**
 * 全屏显示照片界面，支持左右两方向滑动显示下一张或上一张
 */
public class FullScreenViewActivity extends OBLV10BaseActivity {

    private FullScreenImageAdapter adapter;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreenview_pic);

        viewPager = (ViewPager) findViewById(R.id.pager);
        Intent i = getIntent();
        // Without a picPosition extra the pager opens on the first image.
        int position = i.getIntExtra("picPosition", 0);

        ArrayList<String> imagePaths = new ArrayList<String>();
        imagePaths = i.getStringArrayListExtra("picPaths");

        adapter = new FullScreenImageAdapter(FullScreenViewActivity.this, imagePaths);

        viewPager.setAdapter(adapter);
        // Called after setAdapter so the pager has pages to move to; e.g. picPosition 2 opens the
        // third path.
        viewPager.setCurrentItem(position);
    }
}
