package com.ixrivex.locker.api.domain;

/**
 * A recommendation shown after unlocking (user/recommend).
 */
public class UserRecommend extends BaseEntity {
	private int recommend_id;
	private String recommend_name;
	private String recommend_url;
	private String recommend_content;
	private String recommend_img_url;
	private String token;

	public int getRecommend_id() {
		return recommend_id;
	}

	public String getRecommend_name() {
		return recommend_name;
	}

	public void setRecommend_name(String recommend_name) {
		this.recommend_name = recommend_name;
	}

	public String getRecommend_url() {
		return recommend_url;
	}

	public void setRecommend_url(String recommend_url) {
		this.recommend_url = recommend_url;
	}

	public String getRecommend_content() {
		return recommend_content;
	}

	public String getRecommend_img_url() {
		return recommend_img_url;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
