/*
 * Stands in for xUtils 2 (com.lidroid.xutils), which is not served here: only the members this app
 * calls, written from its call sites.
 */
package com.lidroid.xutils.http;

/**
 * The answer to a request, handed to RequestCallBack.onSuccess. The app reads nothing from it.
 */
public class ResponseInfo<T> {
}
