/*
 * Unchecked, package-private exception that only passes an optional message to RuntimeException.
 */
package com.lorronex.downloadsdk.download;

class WriteFileException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public WriteFileException() {
		super();
	}

	public WriteFileException(String string) {
		super(string);
	}
}
