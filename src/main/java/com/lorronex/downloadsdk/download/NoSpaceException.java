/*
 * Package-private unchecked exception holding an optional message; callers need not declare it.
 */
package com.lorronex.downloadsdk.download;

class NoSpaceException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public NoSpaceException() {
		super();
	}

	public NoSpaceException(String string) {
		super(string);
	}
}
