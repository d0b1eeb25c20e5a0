package com.ixrivex.locker.api.domain;

/**
 * One bill: a winning (type 1) or a withdrawal (type 2).
 */
public class UserBill extends BaseEntity {
	private String sn;
	private String titleinfo;
	private int status;
	private int type;
	private String amount;
	private String info;
	private long update_time;

	public String getSn() {
		return sn;
	}

	public String getTitleinfo() {
		return titleinfo;
	}

	public int getStatus() {
		return status;
	}

	public int getType() {
		return type;
	}

	public String getAmount() {
		return amount;
	}

	public String getInfo() {
		return info;
	}

	public long getUpdate_time() {
		return update_time;
	}
}
