/*
 * Models one download record: identity, source URL, target file, progress counters, a packed state
 * with child bits, generic string and int slots, and UI cache fields. Identity is the string
 * "filetype_appid", which drives both equals and hashCode. The bean is Parcelable, and
 * writeToParcel and the Parcel constructor must move fields in the same order. Three copy methods
 * move different subsets into another bean, and the length setters keep the display text in step
 * with the byte counts. Two space checks test the free space of the target folder.
 */
package com.lorronex.downloadsdk.download;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lorronex.downloadsdk.utils.DeviceUtils;

import java.io.File;

public class BaseDownloadBean implements Parcelable {
	
	
	/**
	 * createFromParcel always returns a plain BaseDownloadBean built by the protected Parcel
	 * constructor, never a subclass.
	 */
	public static final Parcelable.Creator<BaseDownloadBean> CREATOR = new Parcelable.Creator<BaseDownloadBean>() {
		@Override
		public BaseDownloadBean createFromParcel(Parcel source) {
			return new BaseDownloadBean(source);
		}

		@Override
		public BaseDownloadBean[] newArray(int size) {
			return new BaseDownloadBean[size];
		}
	};


	/**
	 * 资源标识，与filetype一起组成UUID
	 */
	private String appid;

	/**
	 * 下载地址
	 */
	private String downloadUrl;

	/**
	 * 下载后保持的文件名
	 */
	private String filename;

	/**
	 * 下载后保存的地址
	 */
	private String filepath;

	/**
	 * 下载资源的名字，例如软件名
	 */
	private String name;

	/**
	 * 数据库ID标识
	 */
	private int id;

	/**
	 * 下载状态，用于下载列表的状态标识
	 */
	private volatile int downloadState;

	/**
	 * 创建时间
	 */
	private long createTime;

	/**
	 * 资源当前大小 <br>
	 */
	private volatile long currentLength;

	/**
	 * 资源的总大小
	 */
	private long contentLength;
	
	/**
	 * 文件类型
	 */
	private int filetype;

	/**
	 * 下载类型
	 * @see DownloadType 
	 */
	private DownloadType downloadType;

	/**
	 * Generic int slots with no fixed meaning here; copyDownloadDataTo, copyTo, getCopy and the
	 * Parcel methods carry all six.
	 */
	private int int1;
	private int int2;
	private int int3;
	private int int4;
	private int int5;
	private int int6;

	/**
	 * Generic string slots, carried by the same methods as the int slots.
	 */
	private String str1;
	private String str2;
	private String str3;
	private String str4;
	private String str5;
	private String str6;
	private String str7;
	private String str8;

	/**
	 * 网络下载速度
	 */
	private int speed;

	/**
	 * 当前资源大小的显示文本
	 */
	private String curSize;

	/**
	 * 资源总大小的显示文本
	 */
	private String downsize;

	/**
	 * 缓存字段<br>
	 * 例如 cacheStr2 用来标记是否选中
	 */
	private int cacheInt1;
	private int cacheInt2;

	/**
	 * copyDownloadDataTo and copyDownloadStateTo leave the cache fields alone; only copyTo,
	 * getCopy and the Parcel methods carry them.
	 */
	private String cacheStr1;
	private String cacheStr2;

	private long cacheLong1;

	/**
	 * Holds the last string built by getUUID. Each getUUID call overwrites it, so a value from
	 * setUUID or from a parcel lasts only until the next call.
	 */
	private String uuid;
	
	/**
	 * Carried by getCopy and the Parcel methods, but not by any of the three copy methods.
	 */
	private String md5;

	/*设置本地资源可以使用的最小剩余空间(默认为5M)*/
	public static final long defaultMinAvilableSize = (5 * 1024 * 1024);

	/**
	 * Creates the folder and its parents if missing so the free-space query has a real path, then
	 * compares DeviceUtils.getAvailableSize with the required bytes; an equal count passes. A null
	 * fileObj throws NullPointerException, which the instance callers catch.
	 */
	public static boolean isAvailableDownload(File fileObj, long minAvilableSize) {
		if (!fileObj.exists()) {
			fileObj.mkdirs();
		} 
		long avilableSize = DeviceUtils.getAvailableSize(fileObj);
		return avilableSize >= minAvilableSize;
	}
	
	/**
	 * Copies progress, state, file location, speed, type and all generic slots. It does not copy
	 * the id, URL, appid, filetype, name, md5 or the cache fields. info must not be null. The
	 * length setters also rebuild info's display text.
	 */
	public void copyDownloadDataTo(BaseDownloadBean info) {// 用于同步下载数据
		info.setContentLength(contentLength);
		info.setCreateTime(createTime);
		info.setCurrentLength(currentLength);
		info.setDownloadStateInt(downloadState);
		info.setFilename(filename);
		info.setFilePath(filepath);

		info.speed = this.speed;
		info.int1 = this.int1;
		info.int2 = this.int2;
		info.int3 = this.int3;
		info.int4 = this.int4;

		info.str1 = this.str1;
		info.str2 = this.str2;
		info.str3 = this.str3;
		info.str4 = this.str4;
		info.str5 = this.str5;
		info.str6 = this.str6;
		info.str7 = this.str7;
		info.str8 = this.str8;
		
		info.downloadType = this.downloadType;
		info.int5 = this.int5;
		info.int6 = this.int6;
	}

	/**
	 * The narrowest copy: only progress, state, file location, speed and type; the generic slots,
	 * identity and cache fields on info stay as they were.
	 */
	public void copyDownloadStateTo(BaseDownloadBean info) {
		info.setContentLength(contentLength);
		info.setCreateTime(createTime);
		info.setCurrentLength(currentLength);
		info.setDownloadStateInt(downloadState);
		info.setFilename(filename);
		info.setFilePath(filepath);

		info.speed = this.speed;
		
		info.downloadType = this.downloadType;
	}
	
	/**
	 * @see #copyDownloadStateTo(BaseDownloadBean)
	 * @see #copyDownloadDataTo(BaseDownloadBean)
	 */
	public void copyTo(BaseDownloadBean info) {
		// The widest copy, covering identity, progress, state, all generic slots and the cache
		// fields; md5 is left out. A null target is ignored instead of throwing.
		if (info != null) {
			info.setContentLength(contentLength);
			info.setCreateTime(createTime);
			info.setCurrentLength(currentLength);
			info.setDownloadStateInt(downloadState);
			info.setDownloadUrl(downloadUrl);
			info.setFilename(filename);
			info.setFiletype(filetype);
			info.setAppid(appid);
			info.setName(name);
			info.setId(id);
			info.setFilePath(filepath);

			info.int1 = this.int1;
			info.int2 = this.int2;
			info.int3 = this.int3;
			info.int4 = this.int4;

			info.speed = this.speed;

			info.str1 = this.str1;
			info.str2 = this.str2;
			info.str3 = this.str3;
			info.str4 = this.str4;
			info.str5 = this.str5;
			info.str6 = this.str6;
			info.str7 = this.str7;
			info.str8 = this.str8;

			info.downloadType = this.downloadType;
			info.int5 = this.int5;
			info.int6 = this.int6;
			
			info.cacheInt1 = this.cacheInt1;
			info.cacheInt2 = this.cacheInt2;

			info.cacheStr1 = this.cacheStr1;
			info.cacheStr2 = this.cacheStr2;

			info.cacheLong1 = this.cacheLong1;
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Equality rests only on getUUID. Example: filetype 2 with appid "abc" gives "2_abc", so two
	 * beans holding those values are equal even with different ids or URLs. hashCode hashes the
	 * same string, which keeps the two consistent.
	 */
	@Override
	public boolean equals(Object o) {
		return (o instanceof BaseDownloadBean) && !TextUtils.isEmpty(getUUID()) && getUUID().equals(((BaseDownloadBean) o).getUUID());
	}

	/**
	 * Removes every "?", ":" and double quote, so a?b:"c becomes abc; null is returned as is.
	 */
	private String formateFileName(String filename) {
		return filename != null ? filename.replace("?", "").replace(":", "").replace("\"", "") : filename;
	}

	/**
	 * @return the cacheInt1
	 */
	public int getCacheInt1() {
		return cacheInt1;
	}

	/**
	 * @return the cacheInt2
	 */
	public int getCacheInt2() {
		return cacheInt2;
	}

	/**
	 * @return the cacheLong1
	 */
	public long getCacheLong1() {
		return cacheLong1;
	}

	/**
	 * @return the cacheStr1
	 */
	public String getCacheStr1() {
		return cacheStr1;
	}

	/**
	 * @return the cacheStr2
	 */
	public String getCacheStr2() {
		return cacheStr2;
	}
 
	/**
	 * The child bits are the low 16 bits of downloadState.
	 */
	public int getChildStateInt() {
		return ChildState.getChildStateInt(downloadState);
	}

	public long getContentLength() {
		return contentLength;
	}

	/**
	 * Shifting right by 10 divides by 1024 and drops the remainder: 5,000,000 bytes gives 4882.
	 * The int cast wraps for lengths of 2^41 bytes or more.
	 */
	public int getContentLengthK() {
		return (int) (contentLength >> 10);
	}

	/**
	 * @return 资源基类的副本，和实现类无关
	 */
	public BaseDownloadBean getCopy() {
		// Goes through the private all-field constructor, so the result is a plain
		// BaseDownloadBean and the file name passes through formateFileName again. uuid is not
		// passed, since getUUID rebuilds it from filetype and appid.
		return new BaseDownloadBean(id, downloadUrl, filename, filepath, name, downloadState, createTime, currentLength, contentLength, filetype, appid, downloadType, str1, str2, str3, str4, str5, str6, str7, str8, int1, int2, int3, int4, int5, int6, speed, curSize, downsize, cacheInt1, cacheInt2, cacheStr1, cacheStr2, cacheLong1, md5);
	}

	public long getCreateTime() {
		return createTime;
	}

	public long getCurrentLength() {
		return currentLength;
	}

	/**
	 * Same rounding and int wrap as getContentLengthK.
	 */
	public int getCurrentLengthK() {
		return (int) (currentLength >> 10);
	}

	public String getCurSize() {
		return this.curSize;
	}

	public DownloadState getDownloadState() {
		return DownloadState.getState(downloadState);
	}

	public int getDownloadStateInt() {
		return downloadState;
	}

	/**
	 * A null type reads as DownloadType.nomal, so this never returns null and writeToParcel always
	 * has a code to write.
	 */
	public DownloadType getDownloadType() {
		return this.downloadType == null ? DownloadType.nomal : this.downloadType;
	}
	
	public int getDownloadTypeInt() {
		return this.downloadType == null ? DownloadType.nomal.typeCode : this.downloadType.typeCode;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getFilename() {
		return filename;
	}

	public int getFiletype() {
		return filetype;
	}

	public String getAppid() {
		return appid;
	}

	public int getId() {
		return id;
	}

	public int getInt1() {
		return int1;
	}

	public int getInt2() {
		return int2;
	}

	public int getInt3() {
		return int3;
	}

	public int getInt4() {
		return int4;
	}

	public int getInt5() {
		return int5;
	}
	public int getInt6() {
		return int6;
	}

	public String getMd5() {
		return md5;
	}

	public long getMinAvilableSize() {
		return defaultMinAvilableSize;
	}
	
	public String getName() {
		return name;
	}

	public String getPath() {
		return this.filepath;
	}

	/**
	 * Object's identity hash, kept reachable because hashCode is overridden to follow the UUID;
	 * final so subclasses cannot change it.
	 */
	public final int getRawHashcode() {
		return super.hashCode();
	}

	public String getRealName() {
		return this.name;
	}

	/**
	 * Builds the text lazily from contentLength when it is null or empty, for example on a bean
	 * read from a parcel that carried no downsize.
	 */
	public String getdownsize() {
		if (TextUtils.isEmpty(this.downsize)) {
			setdownsize(DownloadUtils.changeByteType(contentLength, 1));
		}
		return downsize;
	}

	public int getSpeed() {
		return speed;
	}

	public String getStr1() {
		return str1;
	}

	public String getStr2() {
		return str2;
	}

	public String getStr3() {
		return str3;
	}

	public String getStr4() {
		return str4;
	}

	public String getStr5() {
		return str5;
	}

	public String getStr6() {
		return str6;
	}

	public String getStr7() {
		return str7;
	}

	public String getStr8() {
		return str8;
	}

	/**
	 * Rebuilt on every call from filetype, "_" and appid; a null appid gives a string such as
	 * "3_null".
	 */
	public String getUUID() {
		uuid = new StringBuilder(String.valueOf(filetype)).append("_").append(appid).toString();
		return uuid;
	}

	/**
	 * Hash of the UUID string, so beans that are equal share a hash.
	 */
	@Override
	public int hashCode() {
		return getUUID().hashCode();
	}

	/**
	 * Checks the folder of filepath: the path itself if it is a directory, otherwise its parent.
	 * The folder needs getMinAvilableSize plus contentLength, so a 10 MB file needs 15 MB free.
	 * Any exception, such as from a null filepath or a missing parent, yields false.
	 */
	public boolean isAvailableDownload() {
		boolean isAvaliable = false;
		try {
			File fileObj = new File(filepath);
			if (!fileObj.isDirectory()) {
				fileObj = fileObj.getParentFile();
			}
			isAvaliable = isAvailableDownload(fileObj, getMinAvilableSize() + contentLength);
		} catch (Exception e) {
		}
		return isAvaliable;
	}
  
	/**
	 * 粗略判断安装所需空间(按文件大小的2.5倍估算)是否可用
	 */
	public boolean isAvailableInstall() {
		// Example: a contentLength of 100,000,000 needs 250,000,000 bytes free; unlike
		// isAvailableDownload, no reserve is added. The float multiply loses precision for very
		// large lengths, and any exception yields false.
		boolean isAvaliable = false;
		try {
			File fileObj = new File(filepath);
			if (!fileObj.isDirectory()) {
				fileObj = fileObj.getParentFile();
			}
			isAvaliable = isAvailableDownload(fileObj, (long)(contentLength * 2.5f));
		} catch (Exception e) {
		}
		return isAvaliable;
	}
	
	/**
	 * @return the isSelected
	 */
	public boolean isSelected() {
		// Only the string "1" in cacheStr2 counts as selected; any other value or null reads as
		// unselected.
		return this.cacheStr2 != null ? this.cacheStr2.equals("1") : false;
	}
   
	/**
	 * All fields start at 0 or null; a null downloadType reads as nomal through the getters.
	 */
	public BaseDownloadBean() {
	}

	/**
	 * Used only by getCopy. fileUID is stored as appid, and filename is cleaned by
	 * formateFileName.
	 */
	private BaseDownloadBean(int id, String downloadUrl, String filename, String filepath, String name, int downloadState, long createTime, long currentLength, long contentLength, int filetype, String fileUID, DownloadType downloadType, String str1, String str2, String str3, String str4, String str5, String str6, String str7, String str8, int int1, int int2, int int3, int int4, int int5, int int6, int speed, String curSize, String downsize, int cacheInt1, int cacheInt2, String cacheStr1, String cacheStr2, long cacheLong1, String md5) {
		super();
		this.id = id;
		this.downloadUrl = downloadUrl;
		this.filename = formateFileName(filename);
		this.filepath = filepath;
		this.name = name;
		this.downloadState = downloadState;
		this.createTime = createTime;
		this.currentLength = currentLength;
		this.contentLength = contentLength;
		this.filetype = filetype;
		this.appid = fileUID;
		
		this.downloadType = downloadType;
		this.str1 = str1;
		this.str2 = str2;
		this.str3 = str3;
		this.str4 = str4;
		this.str5 = str5;
		this.str6 = str6;
		this.str7 = str7;
		this.str8 = str8;
		this.int1 = int1;
		this.int2 = int2;
		this.int3 = int3;
		this.int4 = int4;
		
		this.int5 = int5;
		this.int6 = int6;
		
		this.speed = speed;
		this.curSize = curSize;
		this.downsize = downsize;
		this.cacheInt1 = cacheInt1;
		this.cacheInt2 = cacheInt2;
		this.cacheStr1 = cacheStr1;
		this.cacheStr2 = cacheStr2;
		this.cacheLong1 = cacheLong1;
		this.md5 = md5;
	}

	/**
	 * Reads fields in exactly the order and count that writeToParcel writes them; changing one
	 * method without the other shifts every later read into the wrong field. The type code is
	 * mapped back through DownloadType.getType, and filename is not cleaned here.
	 */
	protected BaseDownloadBean(Parcel source) {
		id = source.readInt();
		appid = source.readString();
		contentLength = source.readLong();
		createTime = source.readLong();
		currentLength = source.readLong();
		curSize = source.readString();
		downloadState = source.readInt();
		setDownloadTypeInt(source.readInt());
		downloadUrl = source.readString();
		filename = source.readString();
		filepath = source.readString();
		filetype = source.readInt();
		
		md5 = source.readString();
		name = source.readString();
		downsize = source.readString();
		speed = source.readInt();
		uuid = source.readString();

		cacheInt1 = source.readInt();
		cacheInt2 = source.readInt();
		cacheLong1 = source.readLong();
		cacheStr1 = source.readString();
		cacheStr2 = source.readString();

		int1 = source.readInt();
		int2 = source.readInt();
		int3 = source.readInt();
		int4 = source.readInt();
		
		int5 = source.readInt();
		int6 = source.readInt();

		int5 = source.readInt();
		int6 = source.readInt();
		
		str1 = source.readString();
		str2 = source.readString();
		str3 = source.readString();
		str4 = source.readString();
		str5 = source.readString();
		str6 = source.readString();
		str7 = source.readString();
		str8 = source.readString();
	}

	public void setCacheInt1(int cacheInt1) {
		this.cacheInt1 = cacheInt1;
	}

	public void setCacheInt2(int cacheInt2) {
		this.cacheInt2 = cacheInt2;
	}

	public void setCacheLong1(long cacheLong1) {
		this.cacheLong1 = cacheLong1;
	}

	public void setCacheStr1(String cacheStr1) {
		this.cacheStr1 = cacheStr1;
	}

	public void setCacheStr2(String cacheStr2) {
		this.cacheStr2 = cacheStr2;
	}

	/**
	 * Also rebuilds downsize from the new length, so the display text never lags the number.
	 */
	public void setContentLength(long contentLength) {
		this.contentLength = contentLength;
		setdownsize(DownloadUtils.changeByteType(contentLength, 1));
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	/**
	 * Also rebuilds curSize from the new length.
	 */
	public void setCurrentLength(long currentLength) {
		this.currentLength = currentLength;
		setCurSize(DownloadUtils.changeByteType(currentLength, 1));
	}

	public void setCurSize(String curSize) {
		this.curSize = curSize;
	}

	public void setDownloadState(DownloadState state) {
		this.downloadState = state.id;
	}

	/**
	 * 可以叠加子状态
	 */
	public void setDownloadState(DownloadState state, int child) {
		// ORs the child bits into the state id. Example: passing CHILD_FAILED_NO_SPACE.id, which
		// is 2, sets that bit, and getChildStateInt later returns it from the low 16 bits.
		this.downloadState = state.id | child;
	}

	public void setDownloadStateInt(int downloadState) {
		this.downloadState = downloadState;
	}
	public void setDownloadType(DownloadType downloadType){
		this.downloadType = downloadType;
	}
	/**
	 * Maps the stored code through DownloadType.getType; the Parcel constructor uses this path.
	 */
	public void setDownloadTypeInt(int downloadTypeInt){
		this.downloadType = DownloadType.getType(downloadTypeInt);
	}
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	/**
	 * Cleaned the same way as in the private constructor: "?", ":" and double quotes are dropped.
	 */
	public void setFilename(String filename) {
		this.filename = formateFileName(filename);
	}

	/**
	 * Each "//" becomes "/" in one left-to-right pass, so "a//b" gives "a/b" but "a///b" gives
	 * "a//b". Null and empty paths are stored unchanged.
	 */
	public void setFilePath(String path) {
		if (!TextUtils.isEmpty(path)) {
			path = path.replaceAll("//", "/");
		}
		this.filepath = path;
	}

	public void setFiletype(int filetype) {
		this.filetype = filetype;
	}

	public void setAppid(String uid) {
		this.appid = uid;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setInt1(int int1) {
		this.int1 = int1;
	}

	public void setInt2(int int2) {
		this.int2 = int2;
	}

	public void setInt3(int int3) {
		this.int3 = int3;
	}
	public void setInt4(int int4) {
		this.int4 = int4;
	}
	public void setInt5(int int5) {
		this.int5 = int5;
	}
	public void setInt6(int int6) {
		this.int6 = int6;
	}
	public void setMd5(String md5) {
		this.md5 = md5;
	}

	/**
	 * Removes every non-breaking space (U+00A0), then trims ordinary whitespace at both ends; null
	 * and empty names are stored unchanged.
	 */
	public void setName(String name) {
		if (!TextUtils.isEmpty(name)) {
			name = name.replaceAll("\u00A0", "").trim();
		}
		this.name = name;
	}

	/**
	 * @param isSelected
	 *            the isSelected to set
	 */
	public void setSelected(boolean isSelected) {
		// Writes "1" or "0" to cacheStr2, which isSelected reads back.
		if (isSelected) {
			this.setCacheStr2("1");
		} else {
			this.setCacheStr2("0");
		}
	}

	public void setdownsize(String downsize) {
		this.downsize = downsize;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public void setStr1(String str1) {
		this.str1 = str1;
	}

	public void setStr2(String str2) {
		this.str2 = str2;
	}

	public void setStr3(String str3) {
		this.str3 = str3;
	}

	public void setStr4(String str4) {
		this.str4 = str4;
	}

	public void setStr5(String str5) {
		this.str5 = str5;
	}

	public void setStr6(String str6) {
		this.str6 = str6;
	}

	public void setStr7(String str7) {
		this.str7 = str7;
	}

	public void setStr8(String str8) {
		this.str8 = str8;
	}

	/**
	 * The next getUUID call replaces this value.
	 */
	public void setUUID(String uuid) {
		this.uuid = uuid;
	}


	/**
	 * Shows only appid, the raw state int, filename and name.
	 */
	@Override
	public String toString() {

		StringBuilder builder = new StringBuilder();
		builder.append("BaseDownloadBean [appid=");
		builder.append(appid);
		builder.append(", downloadState=");
		builder.append(downloadState);
	
		builder.append(", filename=");
		builder.append(filename);
		builder.append(", name=");
		builder.append(name);
		builder.append("]");
		return builder.toString();
	
	}

	
	/**
	 * This sequence must stay in step with the Parcel constructor. The type travels as its int
	 * code, so a null type is written as nomal's code.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(appid);
		dest.writeLong(contentLength);
		dest.writeLong(createTime);
		dest.writeLong(currentLength);
		dest.writeString(curSize);
		dest.writeInt(downloadState);
		dest.writeInt(getDownloadTypeInt());
		dest.writeString(downloadUrl);
		dest.writeString(filename);
		dest.writeString(filepath);
		dest.writeInt(filetype);
		
		dest.writeString(md5);
		dest.writeString(name);
		dest.writeString(downsize);
		dest.writeInt(speed);
		dest.writeString(uuid);

		dest.writeInt(cacheInt1);
		dest.writeInt(cacheInt2);
		dest.writeLong(cacheLong1);
		dest.writeString(cacheStr1);
		dest.writeString(cacheStr2);

		dest.writeInt(int1);
		dest.writeInt(int2);
		dest.writeInt(int3);
		dest.writeInt(int4);
		
		dest.writeInt(int5);
		dest.writeInt(int6);

		dest.writeInt(int5);
		dest.writeInt(int6);
		
		dest.writeString(str1);
		dest.writeString(str2);
		dest.writeString(str3);
		dest.writeString(str4);
		dest.writeString(str5);
		dest.writeString(str6);
		dest.writeString(str7);
		dest.writeString(str8);
	}
}
