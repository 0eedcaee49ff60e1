package cn.com.obdarix.learningbarapp.views;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.MotionEvent;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.inteface.IOnSlideCharListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OBFriendCharListViewTest {

    @Test
    public void touchReportsTheLetterUnderTheFinger() {
        OBFriendCharListView bar = (OBFriendCharListView) LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.friend_list_layout, null).findViewById(R.id.charListView);
        bar.layout(0, 0, 24, 270); // 27 letters, 10 px each
        final List<String> letters = new ArrayList<String>();
        bar.setmOnSlideCharListener(new IOnSlideCharListener() {
            @Override
            public void onSlideChar(String letter) {
                letters.add(letter);
            }
        });
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 15, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, 18, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, 300, 0));
        assertEquals("[B, #]", letters.toString());
    }
}
