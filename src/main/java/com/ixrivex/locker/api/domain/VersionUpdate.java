package com.ixrivex.locker.api.domain;

/**
 * The newest app version (locker/versions); an empty url means up to date.
 */
public class VersionUpdate extends BaseEntity {
	private String url;
	private int isupdate;
	private String version;
	private String update_desc;

	public String getUrl() {
		return url;
	}

	public int getIsupdate() {
		return isupdate;
	}

	public String getVersion() {
		return version;
	}

	public String getUpdate_desc() {
		return update_desc;
	}
}
