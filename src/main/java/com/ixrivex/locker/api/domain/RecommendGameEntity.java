package com.ixrivex.locker.api.domain;

/**
 * A home game entry: icon and the amount it pays.
 */
public class RecommendGameEntity extends BaseEntity {
	private String icon;
	private String amount;

	public String getIcon() {
		return icon;
	}

	public String getAmount() {
		return amount;
	}
}
