package com.ixrivex.locker.api.domain;

/**
 * A wallpaper group (background/groupinfo).
 */
public class BackgroundInfo extends BaseEntity {
	private String title;

	public String getTitle() {
		return title;
	}
}
