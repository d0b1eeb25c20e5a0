package com.ixrivex.locker.api.domain;

/**
 * A downloaded wallpaper group (background/groupsinfo).
 */
public class MywallpaperEntity extends BaseEntity {
	private String id;
	private String name;
	private String cover;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCover() {
		return cover;
	}
}
