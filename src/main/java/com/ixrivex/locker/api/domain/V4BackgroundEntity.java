package com.ixrivex.locker.api.domain;

import java.util.ArrayList;

/**
 * A wallpaper group handed over by the store page for download.
 */
public class V4BackgroundEntity extends BaseEntity {
	private String pid;
	private String num;
	private ArrayList<V4BackgroundInfoEntity> details = new ArrayList<V4BackgroundInfoEntity>();

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public ArrayList<V4BackgroundInfoEntity> getDetails() {
		return details;
	}
}
