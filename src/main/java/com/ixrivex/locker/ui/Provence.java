package com.ixrivex.locker.ui;

/**
 * A province (省份) of the address picker; toString gives the name an ArrayAdapter shows.
 */
public class Provence {
	private String name;

	public Provence(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
