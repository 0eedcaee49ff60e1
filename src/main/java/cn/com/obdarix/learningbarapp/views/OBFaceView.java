/*
 * Fills a four-column grid from OBEmojiManager, with the adapter taking its count, item codes and
 * images by position from the manager. The view registers itself as its own item-click handler. A
 * tap looks up the drawable and code at the same position and forwards both, so grid order and
 * manager order always match.
 */
package cn.com.obdarix.learningbarapp.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import cn.com.obdarix.learningbarapp.utils.OBEmojiManager;

/** The face panel: a grid of the emoji faces; a tap tells the listener the face and its code. */
public class OBFaceView extends GridView implements AdapterView.OnItemClickListener {

	public interface OnFaceListClickListener {
		void onFaceClick(Drawable drawable, String unicode);
	}

	private final OBEmojiManager mEmojiManager;
	/**
	 * Null until setFaceItemClickListener is called; taps before then are ignored.
	 */
	private OnFaceListClickListener mListener;

	public OBFaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mEmojiManager = OBEmojiManager.getInstance(context);
		setNumColumns(4);
		setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return mEmojiManager.getFaceCount();
			}

			@Override
			public Object getItem(int position) {
				return mEmojiManager.getFaceCode(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses a recycled ImageView when the grid offers one and replaces only its
				// drawable.
				ImageView view = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
				view.setImageDrawable(mEmojiManager.getFaceDrawable(position));
				return view;
			}
		});
		setOnItemClickListener(this);
	}

	public void setFaceItemClickListener(OnFaceListClickListener listener) {
		mListener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mListener != null) {
			mListener.onFaceClick(mEmojiManager.getFaceDrawable(position), mEmojiManager.getFaceCode(position));
		}
	}
}
