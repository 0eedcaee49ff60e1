/*
 * Builds and shows the app's dialogs and toasts from one shared instance returned by getInstance.
 * Three fields track what is on screen: mDialog holds the progress dialog from showNetLoadDialog,
 * mCustomDiaolog holds the latest OBCustomDiaolog built by the other show methods, and
 * mDownloargDiaolog holds the download progress dialog. Each show method overwrites its field, so
 * the matching cancel or update method reaches only the most recently shown dialog of that kind.
 * showErrorMessage turns the first UserNoSpeakInfo of a response into text and hands it to
 * showUserErrorDialog.
 */
package cn.com.obdarix.learningbarapp.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.bean.theme.UserNoSpeakInfo;
import cn.com.obdarix.learningbarapp.dataresponse.ThemeUserNoSpeakInfoResponse;
import cn.com.obdarix.learningbarapp.views.OBCustomDiaolog;
import cn.com.obdarix.learningbarapp.views.OBCustomDownloadDiaolog;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.text.SimpleDateFormat;

public class UIUtils {
	private static UIUtils mUiUtils;
	private OBCustomDiaolog mCustomDiaolog;
	private Dialog mDialog;
	private static final int TOAST_DURATION = 2000;
	private OBCustomDownloadDiaolog mDownloargDiaolog;
	
	/**
	 * Creates the instance on the first call and returns the same one afterwards, so the dialog
	 * fields act as state shared by every caller.
	 */
	public static UIUtils getInstance() {
		if (mUiUtils == null) {
			mUiUtils = new UIUtils();
		}
		return mUiUtils;
	}

	/**
	 * 显示网络请求对话框
	 * 
	 * @param context
	 * @param message
	 */
	public void showNetLoadDialog(Context context, String message) {
		// Defaults to a cancelable dialog, so the back key can close it.
		showNetLoadDialog(context, message,true);
	}
	
	/**
	 * 显示网络请求对话框
	 * 
	 * @param context
	 * @param message
	 * @param IsCancelable
	 */
	public void showNetLoadDialog(Context context, String message,boolean IsCancelable) {
		// Cancels and drops any earlier progress dialog first, so only one progress dialog is
		// tracked and cancelNetLoadDialog closes the newest.
		if (mDialog != null) {
			if (mDialog.isShowing()) {
				mDialog.cancel();
			}
			mDialog = null;
		}
		// setTitleText returns the dialog itself, so the chained result can be stored directly in
		// mDialog.
		mDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE).setTitleText(message);
		mDialog.setCancelable(IsCancelable);
		mDialog.show();
		
	}

	/**
	 * 保存作业对话框
	 * 
	 * @param context
	 * @param message
	 */
	public void showSaveHomeworkDialog(Context context, String message, OnClickListener Listener) {
		// One listener is attached to both the cancel and OK buttons; the new dialog replaces
		// whatever mCustomDiaolog referenced before.
		mCustomDiaolog = new OBCustomDiaolog(context);
		mCustomDiaolog.setTitle(OBUtil.getString(context, R.string.alertdialog_title));
		mCustomDiaolog.setIcon(R.drawable.img_dialog_warn_icon);
		mCustomDiaolog.setMessage(message);
		mCustomDiaolog.setCancalBtn(OBUtil.getString(context, R.string.alertdialog_cancel), Listener);
		mCustomDiaolog.setOKBtn(OBUtil.getString(context, R.string.alertdialog_ok), Listener);
		mCustomDiaolog.show();
	}

	/**
	 * 显示用户错误提示
	 * 
	 * @param context
	 * @param message
	 * @param Listener
	 */
	public void showUserErrorDialog(Context context, String message, OnClickListener Listener) {
		mCustomDiaolog = new OBCustomDiaolog(context);
		mCustomDiaolog.setTitle(OBUtil.getString(context, R.string.alertdialog_title));
		mCustomDiaolog.setIcon(R.drawable.img_dialog_warn_icon);
		mCustomDiaolog.setMessage(message);
		mCustomDiaolog.setOKBtn(OBUtil.getString(context, R.string.alertdialog_ok), Listener);
		mCustomDiaolog.show();
	}

	/**
	 * 退出答题
	 * 
	 * @param context
	 * @param message
	 * @param Listener
	 */
	public void showExitDoHomeworkDialog(Context context, String message, OnClickListener Listener) {
		mCustomDiaolog = new OBCustomDiaolog(context);
		mCustomDiaolog.setTitle(OBUtil.getString(context, R.string.alertdialog_title));
		mCustomDiaolog.setIcon(R.drawable.img_dialog_warn_icon);
		mCustomDiaolog.setMessage(message);
		mCustomDiaolog.setCancalBtn(OBUtil.getString(context, R.string.alertdialog_cancel), Listener);
		mCustomDiaolog.setOKBtn(OBUtil.getString(context, R.string.alertdialog_ok), Listener);
		// A third button with the continue text is added, and all three buttons report to the same
		// listener.
		mCustomDiaolog.setOtherBtn(OBUtil.getString(context, R.string.ob_homework_dialog_exit_continue), Listener);
		mCustomDiaolog.show();
	}

	/**
	 * 错误提示对话框的监听器，点击确定按钮时关闭对话框
	 */
	OnClickListener dismissOnOkListener = new OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only the positive button closes the dialog; any other which value leaves it open. It
			// is passed to showUserErrorDialog, which adds just an OK button.
			if (which == DialogInterface.BUTTON_POSITIVE) {
				dialog.dismiss();
			}
		}
	};

	/**
	 * 提示用户错误信息
	 * 
	 * @param context
	 *            上下文Context
	 * @param receiveResponse
	 *            用户返回的信息
	 */
	public void showErrorMessage(Context context, ThemeUserNoSpeakInfoResponse receiveResponse) {
		// A new formatter is made on each call and formats in the device's default time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Only the first entry is used; the response must hold at least one, otherwise get(0)
		// throws.
		UserNoSpeakInfo userinfo = receiveResponse.getCurUserNoSpeakInfo().get(0);
		String Begintime = format.format(userinfo.jBeginTime);
		String Endtime = format.format(userinfo.jEndTime);
		String errormessage = context.getResources().getString(R.string.ob_string_Show_You);
		// Each set flag appends one fragment in the fixed order speak, forward, comment, reply;
		// with only jIsSpeak and jIsRevert true the text is Show_You + Show_Speak + Show_Reply,
		// and with no flag set only the Show_You prefix remains.
		if (userinfo.jIsSpeak) {
			errormessage += context.getResources().getString(R.string.ob_string_Show_Speak);
		}
		if (userinfo.jIsTranspond) {
			errormessage += context.getResources().getString(R.string.ob_string_Show_Forward);
		}
		if (userinfo.jIsReview) {
			errormessage += context.getResources().getString(R.string.ob_string_Show_Comment);
		}
		if (userinfo.jIsRevert) {
			errormessage += context.getResources().getString(R.string.ob_string_Show_Reply);
		}
		// The time window is spliced between three fixed fragments in the order before, begin
		// time, middle, end time, end.
		String totalMessage = errormessage
				+ context.getResources().getString(R.string.ob_Group_error_message_before) + Begintime
				+ context.getResources().getString(R.string.ob_Group_error_message_Middle) + Endtime
				+ context.getResources().getString(R.string.ob_Group_error_message_end);
		// Goes through getInstance, so the dialog is stored in the shared instance, and its OK
		// button closes it through dismissOnOkListener.
		UIUtils.getInstance().showUserErrorDialog(context, totalMessage, dismissOnOkListener);
	}

	/**
	 * 切换用户弹出框
	 * 
	 * @param context
	 * @param message
	 * @param Listener
	 */
	public void showSwitchUserDialog(Context context, String message, OnClickListener Listener) {
		mCustomDiaolog = new OBCustomDiaolog(context);
		mCustomDiaolog.setTitle(OBUtil.getString(context, R.string.alertdialog_title));
		mCustomDiaolog.setIcon(OBUtil.getDrawable(context, R.drawable.img_dialog_warn_icon));
		mCustomDiaolog.setMessage(message);
		mCustomDiaolog.setCancalBtn(OBUtil.getString(context, R.string.alertdialog_cancel), Listener);
		mCustomDiaolog.setOKBtn(OBUtil.getString(context, R.string.alertdialog_ok), Listener);
		mCustomDiaolog.show();
	}

	/**
	 * 确认弹出框
	 * 
	 * @param context
	 * @param message
	 * @param Listener
	 */
	public void showConfirmDialog(Context context, String message, OnClickListener Listener) {
		mCustomDiaolog = new OBCustomDiaolog(context);
		mCustomDiaolog.setTitle(OBUtil.getString(context, R.string.alertdialog_title));
		mCustomDiaolog.setIcon(OBUtil.getDrawable(context, R.drawable.img_dialog_warn_icon));
		mCustomDiaolog.setMessage(message);
		mCustomDiaolog.setCancalBtn(OBUtil.getString(context, R.string.alertdialog_cancel), Listener);
		mCustomDiaolog.setOKBtn(OBUtil.getString(context, R.string.alertdialog_ok), Listener);
		mCustomDiaolog.show();
	}

	/**
	 * 显示ok弹出框
	 * 
	 * @param context
	 * @param message
	 * @param Listener
	 */
	public void showOKDialog(Context context, String message, OnClickListener Listener) {
		mCustomDiaolog = new OBCustomDiaolog(context);
		mCustomDiaolog.setTitle(OBUtil.getString(context, R.string.alertdialog_title));
		mCustomDiaolog.setIcon(OBUtil.getDrawable(context, R.drawable.img_dialog_warn_icon));
		mCustomDiaolog.setMessage(message);
		mCustomDiaolog.setOKBtn(OBUtil.getString(context, R.string.alertdialog_ok), Listener);
		mCustomDiaolog.show();
	}

	/**
	 * 不可取消的弹出框
	 * 
	 * @param context
	 * @param message
	 * @param Listener
	 */
	public void showNoCancelDialog(Context context, String message, OnClickListener Listener) {
		mCustomDiaolog = new OBCustomDiaolog(context);
		mCustomDiaolog.setTitle(OBUtil.getString(context, R.string.alertdialog_title));
		mCustomDiaolog.setIcon(OBUtil.getDrawable(context, R.drawable.img_dialog_warn_icon));
		mCustomDiaolog.setMessage(message);
		// Both the back key and touches outside are disabled, leaving the OK button as the way to
		// respond.
		mCustomDiaolog.setCancelable(false);
		mCustomDiaolog.setCanceledOnTouchOutside(false);
		mCustomDiaolog.setOKBtn(OBUtil.getString(context, R.string.alertdialog_ok), Listener);
		mCustomDiaolog.show();
	}

	/**
	 * 显示需要选择的弹出框
	 * 
	 * @param context
	 * @param items
	 * @param index
	 *            checkedItem选中的position
	 * @param onItemClickListener
	 *            选中事件监听器
	 * @param isCancel
	 */
	public void showSelectItemDialog(Context context, String[] items, int index,
			OnItemClickListener onItemClickListener, boolean isCancel) {
		mCustomDiaolog = new OBCustomDiaolog(context);
		mCustomDiaolog.setTitle(OBUtil.getString(context, R.string.alertdialog_title));
		mCustomDiaolog.setIcon(OBUtil.getDrawable(context, R.drawable.img_dialog_warn_icon));
		// This overload takes isCancel; no message or buttons are set, so the list and its item
		// listener are the whole content.
		mCustomDiaolog.setSingleChoiceItem(items, index, onItemClickListener, isCancel);
		mCustomDiaolog.show();
	}

	/**
	 * 显示网络异常提示
	 * 
	 * @param message
	 * @param Listener
	 */
	public void showNetworkExceptionDialog(Context context, String message, OnClickListener Listener) {
		mCustomDiaolog = new OBCustomDiaolog(context);
		mCustomDiaolog.setTitle(OBUtil.getString(context, R.string.alertdialog_title));
		mCustomDiaolog.setIcon(OBUtil.getDrawable(context, R.drawable.img_dialog_warn_icon));
		mCustomDiaolog.setMessage(message);
		mCustomDiaolog.setOKBtn(OBUtil.getString(context, R.string.alertdialog_ok), Listener);
		// The OK and network detail buttons share one listener.
		mCustomDiaolog.setOtherBtn(OBUtil.getString(context, R.string.alertdialog_network_detail), Listener);
		mCustomDiaolog.show();
	}
	
	/**
	 * 退出应用弹出框
	 * 
	 * @param context
	 * @param message
	 * @param Listener
	 */
	public void showExitAppDialog(Context context, String message, OnClickListener Listener) {
		mCustomDiaolog = new OBCustomDiaolog(context);
		mCustomDiaolog.setTitle(OBUtil.getString(context, R.string.alertdialog_title));
		mCustomDiaolog.setIcon(OBUtil.getDrawable(context, R.drawable.img_dialog_warn_icon));
		mCustomDiaolog.setMessage(message);
		mCustomDiaolog.setCancalBtn(OBUtil.getString(context, R.string.alertdialog_cancel), Listener);
		mCustomDiaolog.setOKBtn(OBUtil.getString(context, R.string.alertdialog_ok), Listener);
		mCustomDiaolog.show();
	}
	
	/**
	 * 版本更新弹出框
	 * 
	 * @param context
	 * @param title
	 * @param message
	 * @param Listener
	 */
	public void showVersionUpdateDialog(Context context, String title, String message, OnClickListener Listener) {
		// Unlike the other custom dialogs, this one first cancels the tracked dialog so the update
		// prompt does not stack on top of it.
		cancelDiaolog();
		mCustomDiaolog = new OBCustomDiaolog(context);
		mCustomDiaolog.setTitle(title);
		mCustomDiaolog.setIcon(OBUtil.getDrawable(context, R.drawable.img_dialog_warn_icon));
		// The message is treated as HTML markup rather than plain text.
		mCustomDiaolog.setHtmlMessage(message);
		mCustomDiaolog.setTextSize(14);
		mCustomDiaolog.setCancalBtn(OBUtil.getString(context, R.string.ob_version_update_alertdialog_cacel), Listener);
		mCustomDiaolog.setOKBtn(OBUtil.getString(context, R.string.ob_version_update_alertdialog_ok), Listener);
		mCustomDiaolog.show();
	}
	
	/**
	 * 显示单选对话框
	 * 
	 * @param context
	 * @param message 标题
	 * @param values 选项的列表值
	 * @param checkedItem 选中index
	 * @param clickListener
	 * @param Listener
	 */
	public void showSingleChoiceDialog(Context context, String message,
			String[] values, int checkedItem, OnItemClickListener clickListener,
			OnClickListener Listener) {
		mCustomDiaolog = new OBCustomDiaolog(context);
		// Here the message argument becomes the title; there is no body text and only a cancel
		// button, so a choice is reported through clickListener.
		mCustomDiaolog.setTitle(message);
		mCustomDiaolog.setIcon(OBUtil.getDrawable(context, R.drawable.img_dialog_warn_icon));
		mCustomDiaolog.setSingleChoiceItem(values, checkedItem, clickListener);
		mCustomDiaolog.setCancalBtn(OBUtil.getString(context, R.string.alertdialog_cancel), Listener);
		mCustomDiaolog.show();
	}

	/**
	 * 取消对话框
	 */
	public void cancelDiaolog() {
		// Only the latest custom dialog can be reached; the field is cleared even when nothing was
		// showing.
		if (mCustomDiaolog != null && mCustomDiaolog.isShowing()) {
			mCustomDiaolog.cancel();
		}
		mCustomDiaolog = null;
	}
	
	/**
	 * 显示下载中对话框
	 * @param context
	 */
	public void showDownloadDialog(Context context){
		// The field is overwritten, so the update, listener and cancel methods below act on this
		// instance; set the cancel listener only after calling this.
		mDownloargDiaolog=new OBCustomDownloadDiaolog(context);
		mDownloargDiaolog.show();
	}
	
	/**
	 * 更新下载进度
	 * @param progress
	 */
	public void updateDwonloadDialog(float progress){
		// Does nothing when no download dialog exists, for example after cancelDwonloadDialog.
		if(mDownloargDiaolog!=null){
			mDownloargDiaolog.updateProgress(progress);
		}
	}
	
	/**
	 * 设置下载取消对话框监听器
	 * @param cancelListener
	 */
	public void setDownloadDialogCancalListener(OnCancelListener cancelListener){
		if(mDownloargDiaolog!=null){
			mDownloargDiaolog.setOnCancelListener(cancelListener);
		}
	}

	/**
	 * 取消下载对话框
	 */
	public void cancelDwonloadDialog() {
		if (mDownloargDiaolog != null) {
			// Uses dismiss rather than cancel, so a listener set through
			// setDownloadDialogCancalListener is not called here.
			mDownloargDiaolog.dismiss();
			mDownloargDiaolog=null;
		}
	}
	/**
	 * 取消对话框
	 */
	public void cancelNetLoadDialog() {
		if (mDialog != null) {
			// Any exception from cancel is swallowed and the field is still cleared, so a later
			// showNetLoadDialog starts fresh.
			try{
				mDialog.cancel();
			}catch (Exception e) {
			}
			mDialog=null;
		}
	}

	/**
	 * 显示提示信息
	 * 
	 * @param context
	 * @param resId
	 */
	public void showToast(Context context, int resId) {
		// Resolves the string resource and delegates to the text overload.
		showToast(context, OBUtil.getString(context, resId));
	}

	/**
	 * 显示提示信息
	 * 
	 * @param context
	 * @param text
	 */
	public void showToast(Context context, String text) {
		// Shows a custom view inflated from ob_toast_textview, which must contain a TextView with
		// id toastText; the text is set before the view is attached.
		Toast toast = new Toast(context);
		View view = LayoutInflater.from(context).inflate(R.layout.ob_toast_textview, null);
		TextView textView = (TextView) view.findViewById(R.id.toastText);
		textView.setText(text);
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

}
