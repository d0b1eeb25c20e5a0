package com.ixrivex.locker.api.domain;

/**
 * The inviter found for an invite code (user/checkinviter).
 */
public class CheckInviterEntity extends BaseEntity {
	private String nickname;
	private String mobile;
	private String avatar_url;

	public String getNickname() {
		return nickname;
	}

	public String getMobile() {
		return mobile;
	}

	public String getAvatar_url() {
		return avatar_url;
	}
}
