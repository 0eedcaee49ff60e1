/*
 * Inflates ob_custom_dialog once at construction, and each setter looks its view up by id on every
 * call, so it changes the live layout directly. The three button setters share setButton, which
 * reveals the button and ties it to a DialogInterface button constant. setSingleChoiceItem hides
 * the message text and swaps in a checkable list in its place.
 */
package cn.com.obdarix.learningbarapp.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.obdarix.learningbarapp.R;

/**
 * The app's alert: icon, title, a message or a single-choice list, and up to three buttons
 * (OK = BUTTON_POSITIVE, cancel = BUTTON_NEGATIVE, other = BUTTON_NEUTRAL). A button hands the
 * dialog and its id to its listener and leaves closing to it; picking a list item closes the
 * dialog. The setters work before and after show().
 */
public class OBCustomDiaolog extends Dialog {

	public OBCustomDiaolog(Context context) {
		super(context);
		init();
	}

	public OBCustomDiaolog(Context context, int theme) {
		super(context, theme);
		init();
	}

	public OBCustomDiaolog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init();
	}

	/**
	 * requestWindowFeature has to run before setContentView, which is why every constructor goes
	 * through this one method.
	 */
	private void init() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ob_custom_dialog);
	}

	public void setIcon(int resId) {
		((ImageView) findViewById(R.id.dialogIcon)).setImageResource(resId);
	}

	public void setIcon(Drawable icon) {
		((ImageView) findViewById(R.id.dialogIcon)).setImageDrawable(icon);
	}

	public void setTitle(String title) {
		((TextView) findViewById(R.id.dialogTitle)).setText(title);
	}

	public void setMessage(String message) {
		((TextView) findViewById(R.id.messageText)).setText(message);
	}

	public void setHtmlMessage(String message) {
		((TextView) findViewById(R.id.messageText)).setText(Html.fromHtml(message));
	}

	public void setTextSize(int size) {
		((TextView) findViewById(R.id.messageText)).setTextSize(size);
	}

	public void setOKBtn(String text, OnClickListener listener) {
		setButton(R.id.OKBtn, BUTTON_POSITIVE, text, listener);
	}

	public void setCancalBtn(String text, OnClickListener listener) {
		setButton(R.id.CancelBtn, BUTTON_NEGATIVE, text, listener);
	}

	public void setOtherBtn(String text, OnClickListener listener) {
		setButton(R.id.OtherBtn, BUTTON_NEUTRAL, text, listener);
	}

	/**
	 * Each call makes the button visible and replaces its click handler. With a null listener the
	 * button still shows and takes clicks, but a click does nothing, not even closing the dialog.
	 */
	private void setButton(int id, final int which, String text, final OnClickListener listener) {
		Button button = (Button) findViewById(id);
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(OBCustomDiaolog.this, which);
				}
			}
		});
	}

	/**
	 * Applies the list first, then setCancelable, which decides whether the back key can cancel
	 * the dialog.
	 */
	public void setSingleChoiceItem(String[] items, int checkedItem, AdapterView.OnItemClickListener listener,
			boolean cancelable) {
		setSingleChoiceItem(items, checkedItem, listener);
		setCancelable(cancelable);
	}

	public void setSingleChoiceItem(String[] items, int checkedItem, final AdapterView.OnItemClickListener listener) {
		findViewById(R.id.messageText).setVisibility(View.GONE);
		ListView list = (ListView) findViewById(R.id.dialogList);
		list.setVisibility(View.VISIBLE);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_single_choice, items));
		// Example: with items {"A","B","C"} and checkedItem 1, B is shown checked when the dialog
		// opens.
		list.setItemChecked(checkedItem, true);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// dismiss runs before the listener, so the dialog is already closing when the
				// listener runs. The listener must be non-null here.
				dismiss();
				listener.onItemClick(parent, view, position, id);
			}
		});
	}
}
