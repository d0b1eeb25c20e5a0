package com.ixrivex.locker.api.domain;

/**
 * The user's delivery address (user/userinfo).
 */
public class User extends BaseEntity {
	private String address_head;
	private String address;
	private String receiver;
	private String contact;

	public String getAddress_head() {
		return address_head;
	}

	public String getAddress() {
		return address;
	}

	public String getReceiver() {
		return receiver;
	}

	public String getContact() {
		return contact;
	}
}
