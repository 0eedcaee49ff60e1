/*
 * Builds its layout in code: a number field that takes all spare width beside an OK button. The
 * hint is fixed at construction from the page count. A press either moves the DocumentView and
 * closes the dialog, or leaves it open with the hint shown as the field's error.
 */
package cn.com.obdarix.learningbarapp.document;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Asks for a page number (from 1) and shows that page; a number out of range shows the range.
 */
public class GoToPageDialog extends Dialog {
	public GoToPageDialog(Context context, final DocumentView documentView, final DecodeService decodeService) {
		super(context);
		final EditText pageNumber = new EditText(context);
		pageNumber.setId(android.R.id.edit);
		pageNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
		pageNumber.setHint("1-" + decodeService.getPageCount());
		Button goButton = new Button(context);
		goButton.setId(android.R.id.button1);
		goButton.setText(android.R.string.ok);
		goButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int page;
				try {
					// Empty text, non-digits or a number beyond int range all fall to 0, so the
					// range check below rejects them the same way as a real 0.
					page = Integer.parseInt(pageNumber.getText().toString());
				} catch (NumberFormatException e) {
					page = 0;
				}
				if (page < 1 || page > decodeService.getPageCount()) {
					pageNumber.setError(pageNumber.getHint());
					return;
				}
				// The field counts from 1 while goToPage is given page - 1, so entering 3 calls
				// goToPage(2).
				documentView.goToPage(page - 1);
				dismiss();
			}
		});
		LinearLayout layout = new LinearLayout(context);
		layout.addView(pageNumber, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(goButton);
		setContentView(layout);
	}
}
