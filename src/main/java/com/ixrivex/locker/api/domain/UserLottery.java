package com.ixrivex.locker.api.domain;

/**
 * One lottery of the unlock queue or of the history.
 */
public class UserLottery extends BaseEntity {
	private String token;
	private int type;
	private int status;
	private float amount;
	private String lottery_name;
	private String lottery_icon;
	private String recommend_url;
	private String recommend_name;
	private String recommend_factory_name;
	private String recommend_thumb_url_1;
	private String recommend_thumb_url_2;
	private String recommend_thumb_url_3;
	private long create_time;
	private long update_time;
	private int likedstatus;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getType() {
		return type;
	}

	public int getStatus() {
		return status;
	}

	public float getAmount() {
		return amount;
	}

	public String getLottery_name() {
		return lottery_name;
	}

	public String getLottery_icon() {
		return lottery_icon;
	}

	public String getRecommend_url() {
		return recommend_url;
	}

	public String getRecommend_name() {
		return recommend_name;
	}

	public String getRecommend_factory_name() {
		return recommend_factory_name;
	}

	public String getRecommend_thumb_url_1() {
		return recommend_thumb_url_1;
	}

	public String getRecommend_thumb_url_2() {
		return recommend_thumb_url_2;
	}

	public String getRecommend_thumb_url_3() {
		return recommend_thumb_url_3;
	}

	public long getCreate_time() {
		return create_time;
	}

	public long getUpdate_time() {
		return update_time;
	}

	public int getLikedstatus() {
		return likedstatus;
	}
}
