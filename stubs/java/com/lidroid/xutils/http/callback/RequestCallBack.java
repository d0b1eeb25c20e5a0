/*
 * Stands in for xUtils 2 (com.lidroid.xutils), which is not served here: only the members this app
 * calls, written from its call sites.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Receives the outcome of a request, always on the main thread.
 */
public abstract class RequestCallBack<T> {

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);

	/**
	 * Progress: current of total bytes (total is -1 when the server does not say).
	 */
	public void onLoading(long total, long current, boolean isUploading) {
	}
}
