package cn.com.obdarix.learningbarapp.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import cn.com.obdarix.learningbarapp.R;

/**
 * The emoji faces. A face travels in a text as its Unicode emoji (the code) and shows as its
 * drawable: as an image span over the code, or as an img tag holding the drawable's id for
 * Html.fromHtml with an ImageGetter.
 */
public class OBEmojiManager {

	private static final String[] FACE_CODES = { "\uD83D\uDE04", "\uD83D\uDE0A", "\uD83D\uDE02",
			"\uD83D\uDE0D", "\uD83D\uDE22", "\uD83D\uDE20", "\uD83D\uDE2E", "\uD83D\uDC4D" };
	private static final int[] FACE_IDS = { R.drawable.ob_face_1, R.drawable.ob_face_2,
			R.drawable.ob_face_3, R.drawable.ob_face_4, R.drawable.ob_face_5, R.drawable.ob_face_6,
			R.drawable.ob_face_7, R.drawable.ob_face_8 };

	private static OBEmojiManager sInstance;
	private final Context mContext;

	private OBEmojiManager(Context context) {
		mContext = context;
	}

	/** The context is needed only on the first call (the face panel makes the manager). */
	public static synchronized OBEmojiManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new OBEmojiManager(context.getApplicationContext());
		}
		return sInstance;
	}

	public int getFaceCount() {
		return FACE_CODES.length;
	}

	public String getFaceCode(int index) {
		return FACE_CODES[index];
	}

	public Drawable getFaceDrawable(int index) {
		Drawable drawable = OBUtil.getDrawable(mContext, FACE_IDS[index]);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 2, drawable.getIntrinsicHeight() / 2);
		return drawable;
	}

	/** The text with each face code as an img tag whose source is the face's drawable id. */
	public String parseEmojiFaceShowFromString(String text) {
		for (int i = 0; i < FACE_CODES.length; i++) {
			text = text.replace(FACE_CODES[i], "<img src=\"" + FACE_IDS[i] + "\">");
		}
		return text;
	}

	/** The text with an image span over each face code; its toString() is the text again. */
	public SpannableString getSpannedText(String text) {
		SpannableString spannable = new SpannableString(text);
		for (int i = 0; i < FACE_CODES.length; i++) {
			for (int at = text.indexOf(FACE_CODES[i]); at >= 0; at = text.indexOf(FACE_CODES[i], at + 1)) {
				spannable.setSpan(new ImageSpan(getFaceDrawable(i), FACE_CODES[i]), at,
						at + FACE_CODES[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}
}
