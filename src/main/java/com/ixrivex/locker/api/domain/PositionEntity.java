package com.ixrivex.locker.api.domain;

/**
 * The city of the device (locker/position).
 */
public class PositionEntity extends BaseEntity {
	private String city;

	public String getCity() {
		return city;
	}
}
