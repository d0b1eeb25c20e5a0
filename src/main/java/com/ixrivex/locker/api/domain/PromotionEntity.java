package com.ixrivex.locker.api.domain;

/**
 * A promotion (locker/promotion).
 */
public class PromotionEntity extends BaseEntity {
	private String act_name;
	private String act_slogan;
	private String count_down;
	private String act_url;

	public String getAct_name() {
		return act_name;
	}

	public String getAct_slogan() {
		return act_slogan;
	}

	public String getCount_down() {
		return count_down;
	}

	public String getAct_url() {
		return act_url;
	}
}
