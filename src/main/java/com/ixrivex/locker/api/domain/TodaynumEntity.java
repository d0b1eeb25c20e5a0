package com.ixrivex.locker.api.domain;

/**
 * Today's lottery figures (lottery/today).
 */
public class TodaynumEntity extends BaseEntity {
	private String todaynum;
	private String lotteryuser;

	public String getTodaynum() {
		return todaynum;
	}

	public String getLotteryuser() {
		return lotteryuser;
	}
}
