package com.ixrivex.locker.ui;

/**
 * A city (城市) of the address picker; toString gives the name an ArrayAdapter shows.
 */
public class City {
	private String name;

	public City(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
