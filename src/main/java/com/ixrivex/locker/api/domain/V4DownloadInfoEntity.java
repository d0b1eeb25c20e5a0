package com.ixrivex.locker.api.domain;

import com.lorronex.downloadsdk.download.BaseDownloadBean;

/**
 * A recommended game (game/list). The download fields (name, md5, ...) are those of
 * BaseDownloadBean; these are the server's own.
 */
public class V4DownloadInfoEntity extends BaseDownloadBean {
	private String aid;
	private String apkpath;
	private String size;
	private String title;
	private String des;
	private String picurl;
	private String amount;
	private String userstatus;
	private String apppackage;
	private String dcount;
	private String versioncode;

	public String getAid() {
		return aid;
	}

	public String getApkpath() {
		return apkpath;
	}

	public String getSize() {
		return size;
	}

	public String getTitle() {
		return title;
	}

	public String getDes() {
		return des;
	}

	public String getPicurl() {
		return picurl;
	}

	public String getAmount() {
		return amount;
	}

	public String getUserstatus() {
		return userstatus;
	}

	public String getApppackage() {
		return apppackage;
	}

	public String getDcount() {
		return dcount;
	}

	public String getVersioncode() {
		return versioncode;
	}
}
