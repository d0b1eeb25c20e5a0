/*
 * Holds a game's download metadata on top of BaseDownloadBean. The JSON constructor maps server
 * keys onto this class's own fields and onto the base class's generic slots: package name in str1,
 * version name in str2, version code in int1, icon url in str4, features in str5 and update
 * description in str6. The getters and setters here simply rename those slots. The default
 * constructor and a non-null JSON constructor also assign file type 111, the app storage path, and
 * a file name built from package name plus version code. Beans travel as a Parcelable, so the
 * Parcel constructor must read fields in exactly the order writeToParcel writes them.
 */
package com.lorronex.downloadsdk.download;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorronex.downloadsdk.utils.StorageUtils;
import com.lorronex.downloadsdk.utils.Utils;
import com.ixrivex.locker.util.LogUtil;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏扩展信息
 * 
 */
public class GameInfoBean extends BaseDownloadBean {
	private String author;
	private String dcount;
	private String description;
	private String iconflag;
	private String language;
	private String[] picList; // 原图
	private String[] thumbnailList;
	private long releaseTime;
	private float rating;

	/**
	 * The file name is derived from getPackageName() and getVersionCode() at construction time, so
	 * it reflects whatever the base constructor left in those slots; later setter calls do not
	 * recompute it.
	 */
	public GameInfoBean() {
		super();

		setFiletype(111);

		setFilePath(StorageUtils.getAppPath());

		setFilename(Utils.getFileNameForApp(getPackageName() + getVersionCode()));
	}
	
	/**
	 * If obj is null, nothing is set here beyond what the implicit super() does, so file type,
	 * path and name stay unassigned.
	 */
	public GameInfoBean(JSONObject obj) {
		if (obj != null) {
			// optInt returns 0 for a missing or non-numeric id, which gives appid "0".
			setAppid("" + obj.optInt("id"));
			setContentLength(obj.optLong("apkByte"));

			// Falls back to the textual size only when apkByte is missing or 0; for example
			// apkByte 0 with size "12.5M" stores "12.5M" through setdownsize.
			if (getContentLength() == 0)
				setdownsize(obj.optString("size"));

			setIconurl(obj.optString("picurl"));
			setName(obj.optString("title"));
			setFeatures(obj.optString("features"));
			setVersionCode(obj.optInt("versioncode"));
			setVersionName(obj.optString("version"));
			setPackageName(obj.optString("apppackage"));
			setDownloadUrl(obj.optString("apkPath"));
			setMd5(obj.optString("md5"));
			setUpdateDescription(obj.optString("updateDes"));
			author = obj.optString("auth");
			dcount = obj.optString("dcount");
			// Prefers "des"; when that key is absent the "description" value is used, and when
			// both are absent the result is the empty string.
			description = obj.optString("des", obj.optString("description"));
			language = obj.optString("lang");
			iconflag = obj.optString("picflag");
			releaseTime = obj.optLong("releasetime");
			// optDouble yields NaN for a missing or unparsable rating, and NaN survives the float
			// cast.
			rating = (float) obj.optDouble("rating");

			// An absent or empty array leaves picList null rather than zero-length, so callers of
			// getPicList must handle null; optString converts non-string elements to text.
			JSONArray picArray = obj.optJSONArray("picintro");
			if (picArray != null && picArray.length() > 0) {
				int len = picArray.length();
				picList = new String[len];

				for (int i = 0; i < len; i++) {
					picList[i] = picArray.optString(i);
				}
			}

			// Same rule for thumbnails: thumbnailList stays null when "picthumb" is absent or
			// empty.
			JSONArray thumbArray = obj.optJSONArray("picthumb");
			if (thumbArray != null && thumbArray.length() > 0) {
				int len = thumbArray.length();
				thumbnailList = new String[len];

				for (int i = 0; i < len; i++) {
					thumbnailList[i] = thumbArray.optString(i);
				}
			}

			setFiletype(111);

			setFilePath(StorageUtils.getAppPath());

			// Must run after setPackageName and setVersionCode above because the name concatenates
			// them; for example "com.example.game" and 12 give "com.example.game12" before
			// Utils.getFileNameForApp processes it.
			setFilename(Utils
					.getFileNameForApp(getPackageName() + getVersionCode()));
		}
	}

	/**
	 * Reads in exactly the order writeToParcel writes; reordering either side misaligns every
	 * later field.
	 */
	public GameInfoBean(Parcel in) {
		super(in);

		author = in.readString();
		dcount = in.readString();
		description = in.readString();
		iconflag = in.readString();
		language = in.readString();
		// A failure here is only logged and leaves picList null; a null array written by
		// writeStringArray also comes back as null.
		try {
			picList = in.createStringArray();
		} catch (Exception e) {
			LogUtil.e(e);
		}
		try {
			thumbnailList = in.createStringArray();
		} catch (Exception e) {
			LogUtil.e(e);
		}
		releaseTime = in.readLong();
		rating = in.readFloat();
	}

	/**
	 * This class's own fields are copied only when the target is a GameInfoBean; other
	 * BaseDownloadBean targets receive just the base data. picList is assigned by reference, so
	 * both beans then share one array.
	 */
	@Override
	public void copyDownloadDataTo(BaseDownloadBean downInfo) {
		super.copyDownloadDataTo(downInfo);
		if (downInfo != null && downInfo instanceof GameInfoBean) {
			GameInfoBean info = (GameInfoBean) downInfo;

			info.author = author;
			info.dcount = dcount;
			info.description = description;
			info.iconflag = iconflag;
			info.language = language;
			info.picList = picList;
			info.releaseTime = releaseTime;
			info.rating = rating;
		}
	}

	public void copyDownloadDataTo(GameInfoBean gameInfo) {
		// The cast selects the overriding method above instead of this overload, so the call does
		// not recurse.
		copyDownloadDataTo((BaseDownloadBean) gameInfo);
	}

	public String getAuthor() {
		return author;
	}

	public String getDcount() {
		return dcount;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Features live in the base class's str5 slot, which the JSON constructor fills from
	 * "features".
	 */
	public String getFeatures() {
		return this.getStr5();
	}

	public String getIconflag() {
		return iconflag;
	}

	public String getIconurl() {
		return this.getStr4();
	}

	/**
	 * Reads the same field as getDescription.
	 */
	@Deprecated
	public String getIntroduce() {
		return description;
	}

	public String getLanguage() {
		return language;
	}

	/**
	 * Backed by base slot str1, which also feeds the file name built in the constructors.
	 */
	public String getPackageName() {
		return this.getStr1();
	}

	public String[] getPicList() {
		return picList;
	}

	public float getRating() {
		return rating;
	}

	public long getReleaseTime() {
		return releaseTime;
	}

	public String[] getThumbnailList() {
		return thumbnailList;
	}

	/**
	 * Backed by base slot int1, the other part of the constructed file name.
	 */
	public int getVersionCode() {
		return this.getInt1();
	}

	public String getVersionName() {
		return this.getStr2();
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setDcount(String dcount) {
		this.dcount = dcount;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setFeatures(String features) {
		this.setStr5(features);
	}

	public void setIconflag(String iconflag) {
		this.iconflag = iconflag;
	}

	public void setIconurl(String iconurl) {
		this.setStr4(iconurl);
	}

	@Deprecated
	public void setIntroduce(String introduce) {
		this.description = introduce;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setPackageName(String packageName) {
		this.setStr1(packageName);
	}

	public void setPicList(String[] picList) {
		this.picList = picList;
	}

	public void setRating(float rating) {
		this.rating = rating;
	}

	public void setReleaseTime(long releaseTime) {
		this.releaseTime = releaseTime;
	}

	public void setThumbnailList(String[] thumbnailList) {
		this.thumbnailList = thumbnailList;
	}

	public void setVersionCode(int versionCode) {
		this.setInt1(versionCode);
	}

	public void setVersionName(String versionName) {
		this.setStr2(versionName);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// Arrays.toString prints "null" when picList is null.
		builder.append("GameInfoBean [super=").append(super.toString())
				.append(", author=").append(author).append(", dcount=")
				.append(dcount).append(", description=").append(description)
				.append(", iconflag=").append(iconflag).append(", language=")
				.append(language).append(", picList=")
				.append(Arrays.toString(picList))
				.append(", releaseTime=").append(releaseTime)
				.append(", rating=").append(rating)
				.append("]");
		return builder.toString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Base fields are written first, matching super(in) being the first call in the Parcel
		// constructor.
		super.writeToParcel(dest, flags);

		dest.writeString(author);
		dest.writeString(dcount);
		dest.writeString(description);
		dest.writeString(iconflag);
		dest.writeString(language);
		dest.writeStringArray(picList);
		dest.writeStringArray(thumbnailList);
		dest.writeLong(releaseTime);
		dest.writeFloat(rating);
	}

	/**
	 * Android's Parcel machinery looks up this static CREATOR field to rebuild beans through the
	 * Parcel constructor.
	 */
	public static final Parcelable.Creator<GameInfoBean> CREATOR = new Parcelable.Creator<GameInfoBean>() {

		@Override
		public GameInfoBean createFromParcel(Parcel in) {
			return new GameInfoBean(in);
		}

		@Override
		public GameInfoBean[] newArray(int size) {
			return new GameInfoBean[size];
		}
	};

	/**
	 * Stored in base slot str6, which the JSON constructor fills from "updateDes".
	 */
	public String getUpdateDescription() {
		return this.getStr6();
	}

	public void setUpdateDescription(String updateDescription) {
		this.setStr6(updateDescription);
	}
}
