/*
 * Lets the user pick a friend-page background from the drawables in ob_friend_bg_array and saves
 * the choice as an index under the preference key frinedbg. findView loads every drawable and
 * builds a selection array that is true only at the saved index. The same array object is handed
 * to the adapter, so onItemClick rewrites it in place and notifyDataSetChanged redraws the check
 * marks. The saved value is a list position, so it keeps its meaning only while the resource array
 * keeps its order.
 */
package cn.com.obdarix.learningbarapp.activity_v10.group;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.OBLV10BaseActivity;
import cn.com.obdarix.learningbarapp.utils.OBSharedPreferences;

import java.util.ArrayList;

public class OBLV10FriendChangeBgActivity extends OBLV10BaseActivity implements
		AdapterView.OnItemClickListener {
	private TypedArray mBgTypedArray;
	private ArrayList<Drawable> mDrawables;
	/**
	 * One flag per background, shared with FriendBgAdapter; the code never sets more than one of
	 * them true.
	 */
	private boolean[] isSelecteds;

	private ListView mListView;
	private FriendBgAdapter mFriendBgAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarContentView(R.layout.friend_change_bg);
		setActionBarTitle(R.string.ob_string_friend_change_bg_title);
		findView();
	}

	private void findView() {
		mBgTypedArray = getResources()
				.obtainTypedArray(R.array.ob_friend_bg_array);

		OBSharedPreferences preferences = OBSharedPreferences
				.getInstance(OBLV10FriendChangeBgActivity.this);
		int index = preferences.getIntValue("frinedbg");

		mDrawables = new ArrayList<Drawable>();
		// Sized from the resource array; e.g. five backgrounds and a saved index of 2 give {false,
		// false, true, false, false}, and a saved index outside 0 to 4 leaves every entry false.
		isSelecteds = new boolean[mBgTypedArray.length()];
		for (int i = 0; i < mBgTypedArray.length(); i++) {
			mDrawables.add(mBgTypedArray.getDrawable(i));

			if (index == i) {
				isSelecteds[i] = true;
			} else {
				isSelecteds[i] = false;
			}
		}
		// Recycled only after every drawable has been read out, since a TypedArray can't be used
		// after recycle.
		mBgTypedArray.recycle();

		mListView = (ListView) findViewById(R.id.FriendBgListView);
		mFriendBgAdapter = new FriendBgAdapter(OBLV10FriendChangeBgActivity.this, mDrawables);
		// Must come before setAdapter because getView reads mIsSelecteds for every row.
		mFriendBgAdapter.setSelectArray(isSelecteds);
		mListView.setAdapter(mFriendBgAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		OBSharedPreferences preferences = OBSharedPreferences
				.getInstance(OBLV10FriendChangeBgActivity.this);
		// Saved as soon as a row is tapped, with no confirm step; the position is the index into
		// the resource array.
		preferences.putIntValue("frinedbg", position);
		for (int i = 0; i < isSelecteds.length; i++) {
			if (i == position) {
				isSelecteds[i] = true;
			} else {
				isSelecteds[i] = false;
			}
		}
		mFriendBgAdapter.notifyDataSetChanged();
	}

	private class FriendBgAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<Drawable> mDrawables;

		private boolean[] mIsSelecteds;


		public FriendBgAdapter(Context context, ArrayList<Drawable> drawables) {
			mContext = context;
			mDrawables = drawables;
		}

		public void setSelectArray(boolean[] isBooleans){
			this.mIsSelecteds = isBooleans;
		}

		@Override
		public int getCount() {
			return mDrawables.size();
		}

		@Override
		public Object getItem(int position) {
			return mDrawables.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the list offers one, which is why both visibility
            // branches below must be set.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.friend_change_bg_item, null);
            }
            final Drawable drawable = mDrawables.get(position);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.FriendBgListItem);
            ImageView selectImageView = (ImageView) convertView.findViewById(R.id.bgSelectedImage);

            imageView.setBackgroundDrawable(drawable);
            if(mIsSelecteds[position]){
				selectImageView.setVisibility(View.VISIBLE);
			}else{
                selectImageView.setVisibility(View.GONE);
            }
			return convertView;
		}
	}
}
