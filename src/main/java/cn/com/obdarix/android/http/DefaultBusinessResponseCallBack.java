package cn.com.obdarix.android.http;

import cn.com.obdarix.android.common.LOGGER;

import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * Turns the reply text into a new RESPONSE (its parse reads the text) and hands it to the caller's
 * callback; a failed request or parse goes to onFailure.
 */
public class DefaultBusinessResponseCallBack<RESPONSE extends BusinessResponse> extends RequestCallBack<String> {

	Class<RESPONSE> responseClass;
	BusinessResponseCallBack<RESPONSE> callBack;

	public DefaultBusinessResponseCallBack(Class<RESPONSE> responseClass, BusinessResponseCallBack<RESPONSE> callBack) {
		this.responseClass = responseClass;
		this.callBack = callBack;
	}

	@Override
	public void onSuccess(String result) {
		LOGGER.d("response :" + result);
		RESPONSE response;
		try {
			response = responseClass.getDeclaredConstructor().newInstance();
			response.parse(result);
		} catch (Exception e) {
			onFailure(e, "response parse faild: " + result);
			return;
		}
		callBack.onSuccess(response);
	}

	@Override
	public void onFailure(Exception error, String msg) {
		LOGGER.e("request faild " + msg, error);
		callBack.onFailure(msg);
	}
}
