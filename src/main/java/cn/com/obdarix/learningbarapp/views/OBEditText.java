package cn.com.obdarix.learningbarapp.views;

import android.content.Context;
import android.text.Editable;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;

/** The speak editor: faces sit in the text as their codes under image spans. */
public class OBEditText extends EditText {

	public OBEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The length the user sees: a face counts as one. */
	public int getFormatTextLength() {
		Editable text = getText();
		int length = text.length();
		for (ImageSpan span : text.getSpans(0, text.length(), ImageSpan.class)) {
			length -= text.getSpanEnd(span) - text.getSpanStart(span) - 1;
		}
		return length;
	}

	/** The text to send, faces as their codes; "" when empty. */
	public String getTextString() {
		return getText().toString();
	}
}
