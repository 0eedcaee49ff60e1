package com.open.openteach;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.open.openteach.entity.BookInfo;

import java.util.HashMap;

/**
 * The shelf's book covers, decoded once from the thumbnails the database keeps.
 */
public class IconCache {
	private final HashMap<String, Bitmap> mIcons = new HashMap<String, Bitmap>();

	public IconCache(Context context) {
	}

	/** The book's cover, or null while it has none. */
	public Bitmap getIcon(BookInfo book) {
		Bitmap icon = mIcons.get(book.getBookId());
		if (icon == null && book.getThumb() != null) {
			icon = BitmapFactory.decodeByteArray(book.getThumb(), 0, book.getThumb().length);
			mIcons.put(book.getBookId(), icon);
		}
		return icon;
	}

	public void freeAndRemove(String bookId) {
		Bitmap icon = mIcons.remove(bookId);
		if (icon != null) {
			icon.recycle();
		}
	}
}
