/*
 * Wraps one SQLite table keyed by bookId: addBook inserts the download fields,
 * updateBookInfoByXmlInfo later fills in the server's details, and the update helpers keep size,
 * state, thumbnail and recent-order current. Every read goes through query, which orders rows by
 * recentNo then insertion and maps each row to a BookInfo. The database is opened lazily by
 * SQLiteOpenHelper on the first read or write. Download state 2 is what the shelf treats as
 * downloaded, in both the book lists and the category list.
 */
package com.open.openteach;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;

import com.open.openteach.entity.BookInfo;
import com.open.openteach.entity.Catalog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The shelf's database (OpenTeach.db): one row per book that was added for download.
 */
public class DataBaseAdapter {
	private static final String TABLE = "books";
	private final SQLiteOpenHelper mHelper;

	public DataBaseAdapter(Context context) {
		// Version 1 with an empty onUpgrade: an existing file is opened as it is and onCreate runs
		// only when the database doesn't exist yet.
		mHelper = new SQLiteOpenHelper(context, "OpenTeach.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// bookId is the primary key, so a book has at most one row; downloadState,
				// downloadSize and recentNo start at 0 and the server's details stay NULL until
				// set.
				db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (bookId TEXT PRIMARY KEY, bookType INTEGER,"
						+ " categoryId INTEGER, categoryName TEXT, name TEXT, smallLogo TEXT, filePath TEXT,"
						+ " downloadState INTEGER DEFAULT 0, downloadSize INTEGER DEFAULT 0, thumb BLOB,"
						+ " recentNo INTEGER DEFAULT 0)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public void addBook(BookInfo book) {
		ContentValues values = new ContentValues();
		values.put("bookId", book.getBookId());
		values.put("bookType", book.getBookType());
		values.put("filePath", book.getFilePath());
		values.put("downloadState", book.getDownloadState());
		values.put("downloadSize", book.getDownloadSize());
		// On a bookId that is already stored, REPLACE deletes the old row and inserts a new one,
		// so name, category, thumbnail and recentNo go back to NULL or their defaults.
		mHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public BookInfo getBookInfobyBookId(String bookId) {
		List<BookInfo> books = query("bookId = ?", new String[] { bookId });
		// null when the book has no row.
		return books.isEmpty() ? null : books.get(0);
	}

	/** The books of a type in a download state, most recently opened first. */
	public List<BookInfo> getBookInfosByBookTypeAndStatus(int bookType, int state) {
		// Numbers are bound as strings; SQLite compares them with the INTEGER columns after
		// converting them.
		return query("bookType = ? AND downloadState = ?", new String[] { "" + bookType, "" + state });
	}

	/** The downloaded books of a type in a category (all categories for an id below 1). */
	public List<BookInfo> getAllDownloadedBookInfos(int bookType, int categoryId) {
		// DropDownSpinner's first entry has id 0, so choosing it lists every downloaded book of
		// the type.
		if (categoryId < 1) {
			return getBookInfosByBookTypeAndStatus(bookType, 2);
		}
		return query("bookType = ? AND downloadState = 2 AND categoryId = ?",
				new String[] { "" + bookType, "" + categoryId });
	}

	/** The categories of the downloaded books of a type. */
	public List<Catalog> getCatalogs(int bookType) {
		List<Catalog> catalogs = new ArrayList<Catalog>();
		// categoryId > 0 leaves out books whose server details were never stored, since NULL > 0
		// is not true; DISTINCT gives one entry for each distinct id-and-name pair.
		Cursor c = mHelper.getReadableDatabase().rawQuery("SELECT DISTINCT categoryId, categoryName FROM " + TABLE
				+ " WHERE bookType = ? AND downloadState = 2 AND categoryId > 0 ORDER BY categoryId",
				new String[] { "" + bookType });
		while (c.moveToNext()) {
			catalogs.add(new Catalog(c.getInt(0), c.getString(1)));
		}
		c.close();
		return catalogs;
	}

	public void updateBookDownloadSize(String bookId, long size) {
		update(bookId, "downloadSize", size);
	}

	public void updateBookDownloadState(String bookId, int state) {
		update(bookId, "downloadState", state);
	}

	public void updateBookThumb(String bookId, Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument has no effect and the stored bytes decode back
		// to the same pixels.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		update(bookId, "thumb", out.toByteArray());
	}

	/** Stores what the server tells of a book (its viewBookInfo answer). */
	public void updateBookInfoByXmlInfo(BookInfo info) {
		ContentValues values = new ContentValues();
		values.put("name", info.getName());
		values.put("categoryId", info.getCategoryId());
		values.put("categoryName", info.getCategoryName());
		values.put("smallLogo", info.getSmallLogo());
		mHelper.getWritableDatabase().update(TABLE, values, "bookId = ?", new String[] { info.getBookId() });
	}

	/** Points the books kept in a file of that name at its full path. */
	public void updateFilePath(String fileName, String fullPath) {
		ContentValues values = new ContentValues();
		values.put("filePath", fullPath);
		// Only rows whose filePath equals fileName exactly are changed; a path already stored in
		// full no longer matches.
		mHelper.getWritableDatabase().update(TABLE, values, "filePath = ?", new String[] { fileName });
	}

	/** Marks the book as the most recently opened one. */
	public void updateBookRecentNo(String bookId) {
		// The new value is one above the largest in the table: if the highest recentNo is 4, the
		// book gets 5 and comes first in query's order.
		mHelper.getWritableDatabase().execSQL("UPDATE " + TABLE
				+ " SET recentNo = (SELECT IFNULL(MAX(recentNo), 0) + 1 FROM " + TABLE + ") WHERE bookId = ?",
				new Object[] { bookId });
	}

	public void deleteBookInfoList(List<BookInfo> books) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		for (BookInfo book : books) {
			// Each book is deleted by its own statement; a book without a row is passed over.
			db.delete(TABLE, "bookId = ?", new String[] { book.getBookId() });
		}
	}

	private void update(String bookId, String column, Object value) {
		ContentValues values = new ContentValues();
		if (value instanceof byte[]) {
			values.put(column, (byte[]) value);
		} else {
			// Callers pass only long, int or byte[]; any other type throws ClassCastException
			// here.
			values.put(column, ((Number) value).longValue());
		}
		mHelper.getWritableDatabase().update(TABLE, values, "bookId = ?", new String[] { bookId });
	}

	private List<BookInfo> query(String where, String[] args) {
		List<BookInfo> books = new ArrayList<BookInfo>();
		// Books never opened share recentNo 0 and then list newest row first, through rowid DESC.
		Cursor c = mHelper.getReadableDatabase().query(TABLE, null, where, args, null, null, "recentNo DESC, rowid DESC");
		while (c.moveToNext()) {
			BookInfo book = new BookInfo();
			book.setBookId(c.getString(c.getColumnIndexOrThrow("bookId")));
			book.setBookType(c.getInt(c.getColumnIndexOrThrow("bookType")));
			book.setCategoryId(c.getInt(c.getColumnIndexOrThrow("categoryId")));
			book.setCategoryName(c.getString(c.getColumnIndexOrThrow("categoryName")));
			book.setName(c.getString(c.getColumnIndexOrThrow("name")));
			book.setSmallLogo(c.getString(c.getColumnIndexOrThrow("smallLogo")));
			book.setFilePath(c.getString(c.getColumnIndexOrThrow("filePath")));
			book.setDownloadState(c.getInt(c.getColumnIndexOrThrow("downloadState")));
			book.setDownloadSize(c.getLong(c.getColumnIndexOrThrow("downloadSize")));
			book.setThumb(c.getBlob(c.getColumnIndexOrThrow("thumb")));
			books.add(book);
		}
		c.close();
		return books;
	}
}
