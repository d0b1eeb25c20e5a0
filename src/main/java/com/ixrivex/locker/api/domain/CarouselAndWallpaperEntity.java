package com.ixrivex.locker.api.domain;

/**
 * A home banner or wallpaper: picture and link.
 */
public class CarouselAndWallpaperEntity extends BaseEntity {
	private String picurl;
	private String url;

	public String getPicurl() {
		return picurl;
	}

	public String getUrl() {
		return url;
	}
}
