package com.ixrivex.locker.api.domain;

/**
 * The user's account: identity, balance and counters (user/account).
 */
public class UserAccount extends BaseEntity {
	private int id;
	private String mobile;
	private String nickname;
	private String avatar_url;
	private float balance;
	private float lotteryamount;
	private int lotterynum;
	private int bill_num;
	private String bill_detail;
	private String wxd_bill_num;
	private String recommend_num;
	private String coupon_num;
	private String coupon_expiry_num;
	private String liked_num;
	private String last_lottery_amount;
	private int lottery_rank;
	private String promotion_info;
	private String event_status;
	private String alipay_id;
	private String alipay_name;
	private String wechat_id;

	public int getId() {
		return id;
	}

	public String getMobile() {
		return mobile;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar_url() {
		return avatar_url;
	}

	public float getBalance() {
		return balance;
	}

	public void setBalance(float balance) {
		this.balance = balance;
	}

	public float getLotteryamount() {
		return lotteryamount;
	}

	public void setLotteryamount(float lotteryamount) {
		this.lotteryamount = lotteryamount;
	}

	public int getLotterynum() {
		return lotterynum;
	}

	public void setLotterynum(int lotterynum) {
		this.lotterynum = lotterynum;
	}

	public int getBill_num() {
		return bill_num;
	}

	public String getBill_detail() {
		return bill_detail;
	}

	public String getWxd_bill_num() {
		return wxd_bill_num;
	}

	public String getRecommend_num() {
		return recommend_num;
	}

	public String getCoupon_num() {
		return coupon_num;
	}

	public String getCoupon_expiry_num() {
		return coupon_expiry_num;
	}

	public String getLiked_num() {
		return liked_num;
	}

	public String getLast_lottery_amount() {
		return last_lottery_amount;
	}

	public int getLottery_rank() {
		return lottery_rank;
	}

	public String getPromotion_info() {
		return promotion_info;
	}

	public String getEvent_status() {
		return event_status;
	}

	public String getAlipay_id() {
		return alipay_id;
	}

	public String getAlipay_name() {
		return alipay_name;
	}

	public String getWechat_id() {
		return wechat_id;
	}
}
