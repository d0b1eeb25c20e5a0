package com.ixrivex.locker.ui;

/**
 * A district (城区) of the address picker; toString gives the name an ArrayAdapter shows.
 */
public class District {
	private String name;

	public District(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
