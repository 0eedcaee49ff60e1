/*
 * onCreate fills mPictures once through loadPictures before the adapter exists, so the grid's
 * positions index straight into that list. The adapter draws each cell from mPictures and colours
 * it from mSelected. onItemClick toggles a path in mSelected and redraws, and the OK menu item
 * returns mSelected to the caller.
 */
package cn.com.obdarix.learningbarapp.activity_v10.group;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.OBLV10BaseActivity;
import cn.com.obdarix.learningbarapp.utils.ImageUtil;
import cn.com.obdarix.learningbarapp.utils.OBUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 从SD卡选择图片，确定后以"intent_selected_picture"返回所选图片的绝对路径列表
 */
public class SelectPictureActivity extends OBLV10BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Id of the OK menu item checked in onSelectMenuItemClick.
	 */
	public final static int okId = 100000004;
	private ArrayList<String> mPictures = new ArrayList<String>();
	/**
	 * Kept in tap order; a path is there at most once because a second tap removes it.
	 */
	private ArrayList<String> mSelected = new ArrayList<String>();
	private PictureAdapter mAdapter;
	private ImageUtil mImageUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GridView gridView = new GridView(this);
		gridView.setNumColumns(3);
		setTitleBarContentView(gridView);
		setActionBarTitle(R.string.ob_string_friend_dialog_ablum);
		removeActionMenuItem();
		addPadActionMenuItem(okId, getString(R.string.alertdialog_ok));

		mImageUtil = ImageUtil.getInstance(this);
		// Runs before the adapter is built so the grid's first getCount already sees the full
		// list.
		loadPictures();
		mAdapter = new PictureAdapter();
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(this);
	}

	/**
	 * Newest first from the media store; without one, the SD card is searched for jpg/png files.
	 */
	private void loadPictures() {
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Column 0 is DATA, the only column in the projection.
				mPictures.add(cursor.getString(0));
			}
			cursor.close();
		} else {
			// Only a null cursor leads to the file scan; an empty cursor leaves the grid empty
			// without scanning.
			scanPictures(Environment.getExternalStorageDirectory());
		}
	}

	/**
	 * Depth-first walk that adds files in the order listFiles returns them, going into subfolders
	 * as it meets them.
	 */
	private void scanPictures(File dir) {
		File[] files = dir.listFiles();
		// listFiles gives null for a folder it cannot list, and that branch is skipped.
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				scanPictures(file);
			} else {
				int type = OBUtil.getFileTypeFromUrl(file.getName());
				if (type == OBUtil.FILE_TYPE_JPG || type == OBUtil.FILE_TYPE_PNG) {
					mPictures.add(file.getAbsolutePath());
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String path = mPictures.get(position);
		// remove returns true when the path was selected, which deselects it; otherwise the path
		// is added.
		if (!mSelected.remove(path)) {
			mSelected.add(path);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onSelectMenuItemClick(View v) {
		super.onSelectMenuItemClick(v);
		if (v.getId() == okId) {
			Intent data = new Intent();
			// Paths come back in tap order, and the list is empty if nothing was tapped.
			data.putExtra("intent_selected_picture", mSelected);
			setResult(RESULT_OK, data);
			finish();
		}
	}

	class PictureAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mPictures.size();
		}

		@Override
		public Object getItem(int position) {
			return mPictures.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Cells are built only when there is no recycled view to reuse.
			if (convertView == null) {
				convertView = new ImageView(SelectPictureActivity.this);
				((ImageView) convertView).setScaleType(ImageView.ScaleType.CENTER_CROP);
				// Height is a third of the screen width, so a 1080-pixel-wide screen gives
				// 360-pixel rows, about as tall as a column is wide.
				convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
						getResources().getDisplayMetrics().widthPixels / 3));
				// The padding leaves a 6-pixel band where the background colour shows around the
				// image.
				convertView.setPadding(6, 6, 6, 6);
			}
			String path = mPictures.get(position);
			// 选中的图片加蓝色边框
			convertView.setBackgroundColor(mSelected.contains(path) ? Color.rgb(0x33, 0xB6, 0xE4) : Color.TRANSPARENT);
			// mPictures holds bare paths, so the file scheme is added here for the loader.
			mImageUtil.displayImage((ImageView) convertView, "file://" + path);
			return convertView;
		}
	}
}
