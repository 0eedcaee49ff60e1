package com.lidroid.xutils.http.callback;

/** Stand-in for xUtils (com.lidroid.xutils): receives the reply text of a request, or its failure. */
public abstract class RequestCallBack<T> {

	public abstract void onSuccess(T result);

	public abstract void onFailure(Exception error, String msg);
}
