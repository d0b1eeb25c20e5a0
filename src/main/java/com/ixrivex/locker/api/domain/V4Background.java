package com.ixrivex.locker.api.domain;

/**
 * A lock-screen wallpaper on disk.
 */
public class V4Background extends BaseEntity {
	private int id;
	private String localPath;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}
}
