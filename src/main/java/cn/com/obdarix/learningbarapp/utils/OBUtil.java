package cn.com.obdarix.learningbarapp.utils;

import cn.com.obdarix.learningbarapp.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.widget.TextView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers for resources, text, dates, file types and pictures.
 */
public class OBUtil {
	public static final int FILE_TYPE_VIDEO = 1;
	public static final int FILE_TYPE_JPG = 10010;
	public static final int FILE_TYPE_PDF = 10011;
	public static final int FILE_TYPE_PNG = 10012;
	/** Scores at which the user levels 2..8 begin. */
	private static final int[] LEVEL_SCORES = { 100, 300, 600, 1000, 2000, 5000, 10000 };
	private static OBUtil instance;

	public static synchronized OBUtil getInstance() {
		if (instance == null) {
			instance = new OBUtil();
		}
		return instance;
	}

	public static String getString(Context context, int resId, Object... args) {
		return args.length == 0 ? context.getString(resId) : context.getString(resId, args);
	}

	public static Drawable getDrawable(Context context, int resId) {
		return context.getDrawable(resId);
	}

	public static int getColor(Context context, int resId) {
		return context.getColor(resId);
	}

	/** The last path segment of a URL. */
	public static String getFileName(String url) {
		return url == null ? "" : url.substring(url.lastIndexOf('/') + 1);
	}

	/** The extension of a URL's file name, in lower case, or "". */
	public static String getFileType(String url) {
		String name = getFileName(url);
		int query = name.indexOf('?');
		name = query < 0 ? name : name.substring(0, query);
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
	}

	/** 1 video, 10010 jpg, 10011 pdf, 10012 png, else 0. */
	public static int getFileTypeFromStr(String type) {
		type = type == null ? "" : type.toLowerCase(Locale.US);
		if (type.equals("pdf")) {
			return FILE_TYPE_PDF;
		} else if (type.equals("jpg") || type.equals("jpeg")) {
			return FILE_TYPE_JPG;
		} else if (type.equals("png")) {
			return FILE_TYPE_PNG;
		} else if (type.matches("mp4|3gp|flv|avi|mkv|mov|wmv|rmvb|m4v|ts|m3u8")) {
			return FILE_TYPE_VIDEO;
		}
		return 0;
	}

	public static int getFileTypeFromUrl(String url) {
		return getFileTypeFromStr(getFileType(url));
	}

	/** Level 1..8 of a score. */
	public static int getUserLevel(int score) {
		int level = 1;
		while (level <= LEVEL_SCORES.length && score >= LEVEL_SCORES[level - 1]) {
			level++;
		}
		return level;
	}

	/** Background number index of the home pages; the first one when out of range. */
	public static Drawable getFriendBg(Context context, int index) {
		TypedArray array = context.getResources().obtainTypedArray(R.array.ob_friend_bg_array);
		Drawable drawable = array.getDrawable(index >= 0 && index < array.length() ? index : 0);
		array.recycle();
		return drawable;
	}

	public static String getDateFormatString(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	public static String getDateFormatHourString(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
	}

	/** Notice text made ready for Html.fromHtml: line breaks become br tags. */
	public static String getFormatNoticeContent(String content) {
		return content == null ? "" : content.replaceAll("\r?\n", "<br>").replace("\r", "");
	}

	/** Notice text for display: no carriage returns, no trailing blank lines. */
	public static String getFormatNotice(String content) {
		return content == null ? "" : content.replace("\r", "").replaceAll("\\s+$", "");
	}

	/** The plain text of HTML. */
	public static String getHTMLString(String html) {
		return html == null ? "" : Html.fromHtml(html).toString().trim();
	}

	public static String getFormatContent(String text, String br) {
		return text.replaceAll("\r?\n", br);
	}

	public static String getOneDecimal(float value) {
		return String.format(Locale.US, "%.1f", value);
	}

	/** {widthPixels, heightPixels} of the screen. */
	public static int[] getScreenRect(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new int[] { metrics.widthPixels, metrics.heightPixels };
	}

	/** A search hint led by a magnifier icon. */
	public static CharSequence getSearchTextDrawableString(Context context, String hint) {
		SpannableString text = new SpannableString("  " + hint);
		Drawable icon = context.getDrawable(android.R.drawable.ic_menu_search);
		icon.setBounds(0, 0, icon.getIntrinsicWidth() / 2, icon.getIntrinsicHeight() / 2);
		text.setSpan(new ImageSpan(icon), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return text;
	}

	/** The EXIF rotation of a picture file: 0, 90, 180 or 270. */
	public static int geImageRorateAngle(String path) {
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	/** Decodes a picture file scaled down by a power of two to about width x height. */
	public static Bitmap decodeSampledBitmapFromResource(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	public static Bitmap getBitmapFormRorateAngle(Bitmap bitmap, int angle) {
		if (bitmap == null || angle == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** A face's code as the text to insert: the code under the face's image span. */
	public static CharSequence convertUnicodeToFace(String unicode) {
		return OBEmojiManager.getInstance(null).getSpannedText(unicode);
	}

	public static Spanned formatEmojiFaceText(String html, Html.ImageGetter getter) {
		return Html.fromHtml(html, getter, null);
	}

	/** Chat text for display, each face code under its face's image span. */
	public static CharSequence getSpannedText(String text, Context context) {
		return OBEmojiManager.getInstance(context).getSpannedText(text == null ? "" : text);
	}

	/** Plain text made ready for Html.fromHtml: escaped, line breaks as br tags. */
	public String setNewTextContent(String text) {
		return text == null ? "" : TextUtils.htmlEncode(text).replaceAll("\r?\n", "<br>");
	}

	/** The label at 22dp followed by the count at 12dp. */
	public void setTextStyle(TextView view, String label, String count) {
		SpannableString span = new SpannableString(label + count);
		span.setSpan(new AbsoluteSizeSpan(22, true), 0, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new AbsoluteSizeSpan(12, true), label.length(), span.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		view.setText(span);
	}
}
