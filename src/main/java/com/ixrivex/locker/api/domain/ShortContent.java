package com.ixrivex.locker.api.domain;

/**
 * A short (HTML) text for the lock screen.
 */
public class ShortContent extends BaseEntity {
	private String content;

	public String getContent() {
		return content;
	}
}
