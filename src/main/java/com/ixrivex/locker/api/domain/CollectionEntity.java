package com.ixrivex.locker.api.domain;

/**
 * A collected recommendation (recommend/collection).
 */
public class CollectionEntity extends BaseEntity {
	private String name;
	private String factory_name;
	private String url;
	private String token;
	private String thumb_url_1;
	private long liked_time;
	private int likedstatus;

	public String getName() {
		return name;
	}

	public String getFactory_name() {
		return factory_name;
	}

	public String getUrl() {
		return url;
	}

	public String getToken() {
		return token;
	}

	public String getThumb_url_1() {
		return thumb_url_1;
	}

	public long getLiked_time() {
		return liked_time;
	}

	public int getLikedstatus() {
		return likedstatus;
	}
}
