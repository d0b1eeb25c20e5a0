package com.ixrivex.locker.api.domain;

/**
 * A coupon (user/coupon).
 */
public class MoneywrappedEntity extends BaseEntity {
	private String factory_name;
	private String icon_url;
	private String value;
	private String currency;
	private String use_condition;
	private String expire_time;
	private String type;

	public String getFactory_name() {
		return factory_name;
	}

	public String getIcon_url() {
		return icon_url;
	}

	public String getValue() {
		return value;
	}

	public String getCurrency() {
		return currency;
	}

	public String getUse_condition() {
		return use_condition;
	}

	public String getExpire_time() {
		return expire_time;
	}

	public String getType() {
		return type;
	}
}
