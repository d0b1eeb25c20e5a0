package com.ixrivex.locker.api.domain;

/**
 * A lock-screen message (user/messages); also the share content.
 */
public class LockerMessageEntity extends BaseEntity {
	private String recommend_title;
	private String recommend_url;
	private String content;
	private String imageUrl;
	private String token;
	private String likedstatus;
	private int shareSource;

	public String getRecommend_title() {
		return recommend_title;
	}

	public void setRecommend_title(String recommend_title) {
		this.recommend_title = recommend_title;
	}

	public String getRecommend_url() {
		return recommend_url;
	}

	public void setRecommend_url(String recommend_url) {
		this.recommend_url = recommend_url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getLikedstatus() {
		return likedstatus;
	}

	public int getShareSource() {
		return shareSource;
	}

	public void setShareSource(int shareSource) {
		this.shareSource = shareSource;
	}
}
