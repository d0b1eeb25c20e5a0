/*
 * Stands in for xUtils 2 (com.lidroid.xutils), which is not served here: only the members this app
 * calls, written from its call sites.
 */
package com.lidroid.xutils.exception;

/**
 * A failed download: an HTTP error status or an I/O error.
 */
public class HttpException extends Exception {

	public HttpException(String message) {
		super(message);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
