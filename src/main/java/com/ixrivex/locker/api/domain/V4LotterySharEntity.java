package com.ixrivex.locker.api.domain;

/**
 * Share content of a money-bag draw.
 */
public class V4LotterySharEntity extends BaseEntity {
	private String img_url;
	private String content;
	private String title;
	private String url;

	public String getImg_url() {
		return img_url;
	}

	public String getContent() {
		return content;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
