/*
 * Wraps network callbacks so that an optional progress dialog is shown while a request runs and an
 * optional error dialog is shown when it fails. Each instance adds itself to a static list when
 * constructed and removes itself on success or failure, so removeCallbackForContext can dismiss
 * the progress dialogs of pending callbacks tied to a context. A successful BusinessResponse is
 * routed by its status to onOBSuccess or onOBFail. The report* hooks map each failure kind to a
 * fixed message and funnel into onOBFail, which limits error dialogs to one at a time through a
 * static flag and lock.
 */
package cn.com.obdarix.learningbarapp.utils;

import android.content.Context;
import android.content.DialogInterface;

import cn.com.obdarix.learningbarapp.dataresponse.BusinessResponse;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.open.network.event.DefaultCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class OBNetworkCallback<T> extends DefaultCallback<T> {
	/**
	 * Static, so at most one error dialog is open across all callbacks at a time. It is reset when
	 * that dialog is dismissed.
	 */
	private static boolean  mShowingErrorDialog;
	private SweetAlertDialog mProgressDialog;

	private boolean  mShowProgressDialog;
	private boolean  mShowErrorDialog;
	private Context  mContext;
	
	/**
	 * Holds every callback that has been constructed but has not yet reached success or onOBFail;
	 * it is static, so it spans all requests.
	 */
	private static CopyOnWriteArrayList<OBNetworkCallback> callbackList 
	= new CopyOnWriteArrayList<OBNetworkCallback>();
	
	private static Object mlock = new Object();
	
	public OBNetworkCallback() {
		// Without a context, no dialog of either kind is ever shown, but the callback is still
		// registered in callbackList.
		this(null, false, false);
	}
	
	public OBNetworkCallback(Context context,boolean showProgressDialog, boolean showErrorDialog) {
		mContext = context;
		mShowProgressDialog = showProgressDialog;
		mShowErrorDialog = showErrorDialog;
		if (mContext != null && mShowProgressDialog) {
		    // The progress dialog is shown as soon as the callback is built, so the callback
		    // should be created when the request starts, on the UI thread.
		    mProgressDialog=new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE).setTitleText("");
		    mProgressDialog.setCancelable(true);
		    mProgressDialog.show();
		    mProgressDialog.setCanceledOnTouchOutside(true);
		}
		callbackList.add(this);
	}
	
	public Context getContext()
	{
		return mContext;
	}
	public static void removeCallbackForContext(Context context)
	{
		// CopyOnWriteArrayList iterates over a snapshot, so removing entries inside this loop is
		// allowed; contexts are matched by identity, not by equals.
		for (OBNetworkCallback callback : callbackList) 
		{		
			if (callback.getContext() == context) {
				callbackList.remove(callback);
				callback.dismiss();
			}
		}
	}
	
	public void dismiss()
	{
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void success(T response) {
		// Other response types only deregister the callback here: neither onOBSuccess nor onOBFail
		// runs, and the progress dialog stays open.
		callbackList.remove(this);
		if (response instanceof BusinessResponse) {
			_processBusinessResponse((BusinessResponse)response);
		}
	}
	
	private void _processBusinessResponse(BusinessResponse response) {
		try {
			if(response.getStatus()) {
				if (mContext != null && mShowProgressDialog) {
					mProgressDialog.dismiss();
				}
				
				onOBSuccess(response);
			} else {
				// The progress dialog is not dismissed on this branch because onOBFail dismisses
				// it.
				onOBFail(response.getMessage(), false);
			} 
		} catch (Exception e) {
			 if (mContext != null && mShowProgressDialog) {
				 mProgressDialog.dismiss();
			 }
			 // Any exception thrown while reading the status or running onOBSuccess ends up here
			 // as a failure with a fixed message.
			 onOBFail("JSON解析错误!", false);
		}
	}
	
	public abstract void onOBSuccess(BusinessResponse response);
	
	public void onOBFail(String message, boolean isNetworkError) {
		callbackList.remove(this);
		if (mContext != null && mShowProgressDialog) {
			 mProgressDialog.dismiss();
		}
		
		
		if (isNetworkError) {
			// 0: no network, 1: WIFI, 2: 3G/4G, 3: 2G
			int type = OBNetUtil.getAPNType(mContext);
			// If the network type matches none of these constants, the caller's message is kept
			// unchanged.
			if(type == OBNetUtil.NO_NETWORK) {
				message = "您的手机没有网络信号，请先连接网络！";
			} else if(type == OBNetUtil.WIFI) {
				message = "您的手机正在连接WIFI，但是WIFI信号较差，请检查WIFI！";
			} else if(type == OBNetUtil.MOBILE_3G) {
				message = "您的手机正在连接3G/4G网络，但是网络信号较差，请到开阔地带尝试重新操作！";
			} else if(type == OBNetUtil.MOBILE_2G) {
				message = "您的手机正在连接2G网络，但是网络信号较差，请到开阔地带尝试重新操作！";
			}
		} 
		
		
		// A null message, as passed by reportCanceledError, skips the dialog entirely.
		if (mContext != null && mShowErrorDialog && message != null) {
			
			synchronized(mlock) {
			    // The flag is tested and set under the lock, but the listeners below clear it
			    // without taking the lock.
			    if (!mShowingErrorDialog) {
					
					mShowingErrorDialog = true;
			    SweetAlertDialog errorDialog = new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE)
			    .setTitleText(message)
			    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			        @Override
			        public void onClick(SweetAlertDialog sweetAlertDialog) {
			           sweetAlertDialog.dismiss();
			           // Dismissing also fires the dismiss listener, so the flag is cleared along
			           // both paths, including back-press or outside-touch dismissal.
			           mShowingErrorDialog = false;
			        }
			    });
			    errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			        @Override
			        public void onDismiss(DialogInterface dialog) {
			           mShowingErrorDialog = false;
			        }
			    });
			    errorDialog.show();
				}
			}
		}
	}
	
	private String fullStackTrace(Throwable ex) {
		StackTraceElement[] stackElements = ex.getStackTrace();
		StringBuffer sb = new StringBuffer(ex.getMessage() + "\r\n");
		if (stackElements != null) {
			for (int i = 0; i < stackElements.length; i++) {
				sb.append(stackElements[i].getClassName() + "("
						+ stackElements[i].getMethodName() + "):"
						+ stackElements[i].getLineNumber() + "\r\n");
			}
		}
		return sb.toString();
	}
	
    
	@Override
	 protected void finalize() throws Throwable {
		 super.finalize();
		 if (mProgressDialog != null &&  mProgressDialog.isShowing()) {
			 mProgressDialog.dismiss();
		 }
	}
	
	@Override
	public void reportInternalError(Throwable ex) {
		// Each hook except reportCanceledError first reports the throwable to MobclickAgent, then
		// shows its own fixed message.
		MobclickAgent.reportError(mContext, ex);
	    onOBFail("服务器发生异常，请再试一次",false);
	}

	@Override
	public void reportCanceledError(Throwable ex) {
	    onOBFail(null, false);
	 
	}

	@Override
	public void reportNetworkError(Throwable ex) {
		MobclickAgent.reportError(mContext, ex);
		onOBFail("您的网络信号较差，请切换网络", true);
	}

	@Override
	public void reportAuthError(Throwable ex) {
		MobclickAgent.reportError(mContext, ex);
		onOBFail("抱歉，您无权进行此操作~~", false);
	}

	@Override
	public void reportRuntimeError(Throwable ex) {
		MobclickAgent.reportError(mContext, ex);
		onOBFail("发生运行异常，请再试一次~~", false);
	}

}
