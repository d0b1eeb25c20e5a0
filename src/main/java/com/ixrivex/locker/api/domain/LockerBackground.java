package com.ixrivex.locker.api.domain;

/**
 * A lock-screen background (locker/background).
 */
public class LockerBackground extends BaseEntity {
	private int bg_id;
	private String url;

	public int getBg_id() {
		return bg_id;
	}

	public String getUrl() {
		return url;
	}
}
