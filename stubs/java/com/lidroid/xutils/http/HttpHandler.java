/*
 * Stands in for xUtils 2 (com.lidroid.xutils), which is not served here: only the members this app
 * calls, written from its call sites.
 */
package com.lidroid.xutils.http;

/**
 * The handle of a running request, returned by HttpUtils.download. The app only keeps it.
 */
public class HttpHandler<T> {
}
