package com.ixrivex.locker.api.domain;

/**
 * A news item (user/recommendread).
 */
public class VReaderRecommendEntity extends BaseEntity {
	private String title;
	private String pub_time;
	private String summary;
	private String img_url;

	public String getTitle() {
		return title;
	}

	public String getPub_time() {
		return pub_time;
	}

	public String getSummary() {
		return summary;
	}

	public String getImg_url() {
		return img_url;
	}
}
