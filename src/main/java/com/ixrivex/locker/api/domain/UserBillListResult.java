package com.ixrivex.locker.api.domain;

import java.util.List;

/**
 * One page of bills and the count of all matching bills (user/bill).
 */
public class UserBillListResult extends BaseEntity {
	private List<UserBill> list;
	private int userBillCount;

	public List<UserBill> getList() {
		return list;
	}

	public int getUserBillCount() {
		return userBillCount;
	}
}
