package com.ixrivex.locker.api.domain;

/**
 * The lucky star of the day (lottery/luckstar); time in epoch seconds.
 */
public class LuckeyStartEntity extends BaseEntity {
	private String name;
	private String amount;
	private String time;

	public String getName() {
		return name;
	}

	public String getAmount() {
		return amount;
	}

	public String getTime() {
		return time;
	}
}
