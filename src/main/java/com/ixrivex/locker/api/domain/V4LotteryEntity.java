package com.ixrivex.locker.api.domain;

/**
 * The money-bag draw (user/lotterydraw): type "lottery" or "nothing".
 */
public class V4LotteryEntity extends BaseEntity {
	private String type;
	private String amount;
	private String name;
	private String logo;
	private String package_call;
	private String content;
	private V4LotterySharEntity share;

	public String getType() {
		return type;
	}

	public String getAmount() {
		return amount;
	}

	public String getName() {
		return name;
	}

	public String getLogo() {
		return logo;
	}

	public String getPackage_call() {
		return package_call;
	}

	public String getContent() {
		return content;
	}

	public V4LotterySharEntity getShare() {
		return share;
	}
}
