package com.ixrivex.locker.api.domain;

/**
 * One picture of a wallpaper group; fileurl is the local file once downloaded.
 */
public class V4BackgroundInfoEntity extends BaseEntity {
	private String id;
	private String url;
	private String fileurl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFileurl() {
		return fileurl;
	}

	public void setFileurl(String fileurl) {
		this.fileurl = fileurl;
	}
}
