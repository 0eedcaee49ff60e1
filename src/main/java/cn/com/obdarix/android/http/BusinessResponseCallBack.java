package cn.com.obdarix.android.http;

/**
 * Told the parsed reply of a request, or why there is none.
 */
public interface BusinessResponseCallBack<RESPONSE extends BusinessResponse> {

	public void onSuccess(RESPONSE response);

	public void onFailure(String msg);
}
