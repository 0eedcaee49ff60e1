/*
 * Adapts a list of BookInfo to rows built in code, reusing each row through a ViewHolder kept in
 * its tag. Covers come from the shared IconCache, and the tick state lives in the public
 * isSelected map keyed by list position, which the shelf reads and writes directly.
 * resetIsSelected must run again whenever the list's length changes so every position has an
 * entry.
 */
package com.open.openteach.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.open.openteach.IconCache;
import com.open.openteach.entity.BookInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The shelf's rows: a tick box (while choosing books to delete), the cover and the book's name.
 */
public class BookInfoListViewAdapter extends BaseAdapter {
	public boolean isShowCheckbox;
	/**
	 * Keyed by position, not by book, so entries point at different books once the list is
	 * reordered or shortened.
	 */
	public Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
	private final Context mContext;
	private final List<BookInfo> mBookInfos;
	private final IconCache mIconCache;

	public static class ViewHolder {
		public CheckBox checkBox;
		ImageView icon;
		TextView name;
	}

	public BookInfoListViewAdapter(Context context, List<BookInfo> bookInfos, IconCache iconCache) {
		mContext = context;
		mBookInfos = bookInfos;
		mIconCache = iconCache;
		resetIsSelected();
	}

	/** No row ticked. */
	public void resetIsSelected() {
		isSelected.clear();
		for (int i = 0; i < mBookInfos.size(); i++) {
			isSelected.put(i, false);
		}
	}

	@Override
	public int getCount() {
		return mBookInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mBookInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position stands in as the id, matching isSelected's keys.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is built only when there is none to reuse; otherwise the holder saved in its
		// tag gives the views back.
		if (convertView == null) {
			LinearLayout row = new LinearLayout(mContext);
			row.setGravity(Gravity.CENTER_VERTICAL);
			holder = new ViewHolder();
			holder.checkBox = new CheckBox(mContext);
			holder.checkBox.setFocusable(false);
			// With the box neither focusable nor clickable, a tap goes to the row, so the list's
			// item click still fires and the box only shows isSelected.
			holder.checkBox.setClickable(false);
			holder.icon = new ImageView(mContext);
			holder.name = new TextView(mContext);
			// 64 dp in pixels: at density 2.0 the cover is 128 by 128.
			int size = (int) (64 * mContext.getResources().getDisplayMetrics().density);
			row.addView(holder.checkBox);
			row.addView(holder.icon, new LinearLayout.LayoutParams(size, size));
			row.addView(holder.name);
			row.setTag(holder);
			convertView = row;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BookInfo book = mBookInfos.get(position);
		holder.checkBox.setVisibility(isShowCheckbox ? View.VISIBLE : View.GONE);
		// A position missing from the map reads as unticked.
		holder.checkBox.setChecked(Boolean.TRUE.equals(isSelected.get(position)));
		// A reused row with a book that has no cover gets null, which clears the previous book's
		// image.
		holder.icon.setImageBitmap(mIconCache.getIcon(book));
		holder.name.setText(book.getName() != null ? book.getName() : book.getBookId());
		return convertView;
	}
}
