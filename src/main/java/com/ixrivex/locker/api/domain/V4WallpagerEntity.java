package com.ixrivex.locker.api.domain;

/**
 * A wallpaper of the store (background/grouplist).
 */
public class V4WallpagerEntity extends BaseEntity {
	private String thumb_url;

	public String getThumb_url() {
		return thumb_url;
	}
}
