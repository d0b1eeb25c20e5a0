/*
 * Unchecked exception, visible only in this package, carrying an optional message and no further
 * state.
 */
package com.lorronex.downloadsdk.download;

class NetErrException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public NetErrException() {
		super();
	}

	public NetErrException(String string) {
		super(string);
	}
}
