package com.ixrivex.locker.api.domain;

/**
 * A home shop / new-user entry: icon and name.
 */
public class RecommendAndJionEntity extends BaseEntity {
	private String icon;
	private String name;

	public String getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}
}
