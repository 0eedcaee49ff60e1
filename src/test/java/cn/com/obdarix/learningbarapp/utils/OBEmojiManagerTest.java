/*
 * Checks the emoji path both ways. A face picked in OBFaceView is inserted into an OBEditText
 * through OBUtil.convertUnicodeToFace and read back as plain text. The text is then rendered by
 * OBUtil.getSpannedText with one ImageSpan per face. The second test covers forum text, where
 * OBEmojiManager turns a face into HTML whose image source is a drawable resource id, which the
 * ImageGetter parses back into a Drawable.
 */
package cn.com.obdarix.learningbarapp.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ImageSpan;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.views.OBEditText;
import cn.com.obdarix.learningbarapp.views.OBFaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OBEmojiManagerTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void facesBecomeImageSpansAndGoBackToTheSameText() {
        // the editor gets a face from the panel as the screens insert it
        final OBEditText edit = new OBEditText(ctx, null);
        OBFaceView faces = new OBFaceView(ctx, null);
        faces.setFaceItemClickListener(new OBFaceView.OnFaceListClickListener() {
            @Override
            public void onFaceClick(Drawable drawable, String unicode) {
                edit.getEditableText().insert(edit.getSelectionStart(), OBUtil.convertUnicodeToFace(unicode));
            }
        });
        edit.setText("hi ");
        edit.setSelection(3);
        // Position 0 picks the first face in the panel, and the listener inserts it at the caret,
        // after the 3 characters of "hi ".
        faces.performItemClick(null, 0, 0);
        String sent = edit.getTextString();
        assertEquals("hi \uD83D\uDE04", sent);
        // The face is two chars in the string, so the text is 5 chars long, but the formatted
        // length counts the face as one: 3 + 1 = 4.
        assertEquals(4, edit.getFormatTextLength());

        // shown in the chat: one image span over each face code, the text unchanged
        String msg = sent + " ok \uD83D\uDC4D";
        Spanned shown = (Spanned) OBUtil.getSpannedText(msg, ctx);
        ImageSpan[] spans = shown.getSpans(0, shown.length(), ImageSpan.class);
        assertEquals(2, spans.length);
        // Spans only decorate the text, so toString still yields the original message.
        assertEquals(msg, shown.toString());
        // spans[1] must cover exactly the two chars of the second face code.
        assertEquals("\uD83D\uDC4D", msg.substring(shown.getSpanStart(spans[1]), shown.getSpanEnd(spans[1])));
    }

    @Test
    public void forumHtmlNamesTheFaceDrawable() {
        Spanned shown = Html.fromHtml(OBEmojiManager.getInstance(ctx).parseEmojiFaceShowFromString("a\uD83D\uDE04"),
                new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String source) {
                        // The source string is the decimal resource id, so parseInt recovers it
                        // for getDrawable.
                        return OBUtil.getDrawable(ctx, Integer.parseInt(source));
                    }
                }, null);
        ImageSpan[] spans = shown.getSpans(0, shown.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        // The first face maps to ob_face_1.
        assertEquals(String.valueOf(R.drawable.ob_face_1), spans[0].getSource());
    }
}
