/*
 * Keeps every download bean indexed twice, by UUID in uuidMap and by package in pkgMap, and also
 * places it in either the downloading or the installed list; getItem and getSize expose those
 * lists as two titled sections. newInstance builds the object by passing each stored bean through
 * addBean. changeList later moves a known bean between the lists when its state changes and copies
 * the new data onto the stored instance. removeBean and removePkgEntry undo the indexing. Both
 * maps and both lists refer to the same bean objects, and methods touching these shared
 * collections are synchronized on this instance.
 */
package com.lorronex.downloadsdk.download;

import android.content.Context;
import android.text.TextUtils;

import com.lorronex.downloadsdk.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 分类管理下载数据对象
 */
public class DownloadManagerData {

	/**
	 * Marker objects that getItem returns at section header positions instead of a bean.
	 */
	public final String TITLE1 = "downloading";
	public final String TITLE2 = "installed";

	/**
	 * Caps the package keys at pkg, pkg_1 … pkg_19, twenty slots per package.
	 */
	private final byte MAX_PKG = 20;
	// big蘑菇UUID，对应Map
	private HashMap<String, BaseDownloadBean> uuidMap;
	// big蘑菇pkg索引，对应Map
	private HashMap<String, BaseDownloadBean> pkgMap;
	// 正在下载的BigMO
	private ArrayList<BaseDownloadBean> downloading;
	// 已安装的BigMO
	private ArrayList<BaseDownloadBean> installed;

	/**
	 * Starts empty and adds each bean in order, so a later bean with an already seen UUID replaces
	 * the earlier one; a null list yields an empty object.
	 */
	private DownloadManagerData(Context context, List<BaseDownloadBean> dbbeans) {

		uuidMap = new HashMap<String, BaseDownloadBean>();
		pkgMap = new HashMap<String, BaseDownloadBean>();
		downloading = new ArrayList<BaseDownloadBean>();
		installed = new ArrayList<BaseDownloadBean>();

		if (dbbeans != null) {
			for (BaseDownloadBean dbBean : dbbeans) {
				addBean(context, dbBean);
			}
		}
	}

	/**
	 * Counts one row per bean plus one header row for each non-empty section; e.g. 3 downloading
	 * and 2 installed beans give 5 + 2 = 7.
	 */
	public synchronized int getSize() {
		int size = uuidMap.size();
		if (downloading.size() != 0) {
			size++;
		}
		if (installed.size() != 0) {
			size++;
		}
		return size;
	}

	public String toString() {
		return "downloading: " + downloading.size() + "; installed: " + installed.size();
	}

	public synchronized int getDownloadingSize() {
		return downloading.size();
	}

	public synchronized int getInstalledSize() {
		return installed.size();
	}

	public synchronized BaseDownloadBean[] getInstalledBeans() {
		BaseDownloadBean[] array = new BaseDownloadBean[installed.size()];
		return installed.toArray(array);
	}

	/**
	 * 供上层接口调用
	 * 
	 * @return
	 */
	public synchronized BaseDownloadBean[] getDownloadingBeans() {
		BaseDownloadBean[] array = new BaseDownloadBean[downloading.size()];
		return downloading.toArray(array);
	}

	/**
	 * Maps a flat row index to a header or a bean. With d downloading and n installed beans, row 0
	 * is TITLE1, rows 1..d are downloading beans, row d+1 is TITLE2 and rows from d+2 are
	 * installed beans; with no downloading beans, row 0 is TITLE2 instead. For d = 2 and n = 3,
	 * row 3 is TITLE2 and row 5 is installed.get(1). Rows past the last return null.
	 */
	public synchronized Object getItem(int location) {

		if (downloading.size() > 0 && location <= downloading.size()) {

			return (location == 0 ? TITLE1 : (Object) downloading.get(location - 1));

		} else if (downloading.size() == 0 && installed.size() > 0 && location <= installed.size()) {
			return (location == 0 ? TITLE2 : (Object) installed.get(location - 1));
		} else if (downloading.size() > 0 && installed.size() > 0 && location <= downloading.size() + installed.size() + 1) {
			return (location == downloading.size() + 1 ? TITLE2 : (Object) installed.get(location - downloading.size() - 2));
		}
		else {
			return null;
		}
	}

	/**
	 * 按包名查找所有对应的下载项
	 * 
	 * @param pkg
	 * @return
	 */
	public synchronized List<BaseDownloadBean> getBaseDownloadBean(String pkg) {

		// Walks pkg, pkg_1, pkg_2 … in order and stops at the first missing key, so it depends on
		// removePkgEntry keeping the slots contiguous; an empty or null package gives an empty
		// list.
		List<BaseDownloadBean> beans = new ArrayList<BaseDownloadBean>();
		if (TextUtils.isEmpty(pkg)) {
			return beans;
		}

		for (int i = 0; i < MAX_PKG; i++) {
			if (i == 0) {
				if (pkgMap.containsKey(pkg)) {
					beans.add(pkgMap.get(pkg));
				} else {
					break;
				}
			} else {
				if (pkgMap.containsKey(pkg + "_" + i)) {
					beans.add(pkgMap.get(pkg + "_" + i));
				} else {
					break;
				}
			}
		}
		return beans;
	}

	public synchronized BaseDownloadBean getDownloadTask(String uuid) {

		return uuidMap.get(uuid);
	}

	public static DownloadManagerData newInstance(Context context, List<BaseDownloadBean> dbbeans) {
		return new DownloadManagerData(context, dbbeans);
	}

	/**
	 * Returns the removed bean, or null when the UUID is unknown.
	 */
	public synchronized BaseDownloadBean removeBean(String uuid) {

		BaseDownloadBean dbBean = uuidMap.remove(uuid);
		if (dbBean != null) {
			// Only filetype 111 drops a pkgMap entry, and it removes the bean's own entry for the
			// package.
			if (dbBean.getFiletype() == 111) {
				removePkgEntry(dbBean);
			}
		}
		installed.remove(dbBean);
		downloading.remove(dbBean);
		return dbBean;
	}

	/**
	 * Finds the slot holding this exact instance, shifts every later occupied slot down by one and
	 * deletes the last one, keeping the keys gap-free. E.g. with pkg, pkg_1 and pkg_2 filled and
	 * the bean at pkg_1, pkg_1 takes pkg_2's bean and pkg_2 is removed. Does nothing if the bean
	 * is in no slot.
	 */
	private void removePkgEntry(BaseDownloadBean dbBean) {
		String pkg = dbBean.getStr1();
		for (int i = 0; i < MAX_PKG; i++) {
			if (pkgMap.get(i == 0 ? pkg : pkg + "_" + i) == dbBean) {
				for (; i < MAX_PKG - 1 && pkgMap.containsKey(pkg + "_" + (i + 1)); i++) {
					pkgMap.put(i == 0 ? pkg : pkg + "_" + i, pkgMap.get(pkg + "_" + (i + 1)));
				}
				pkgMap.remove(i == 0 ? pkg : pkg + "_" + i);
				return;
			}
		}
	}

	public synchronized boolean isDownloadingContain(BaseDownloadBean dbbean) {
		return downloading.contains(dbbean);
	}

	public synchronized boolean contain(String uuid) {
		return uuidMap.containsKey(uuid);
	}

	public synchronized boolean isInstalledContain(BaseDownloadBean dbBean) {
		return installed.contains(dbBean);
	}

	/**
	 * Looks up the stored bean by the incoming bean's UUID and ignores unknown UUIDs and unchanged
	 * states. Downloading states move the stored bean to the front of downloading; FINISH and any
	 * other state move it to the front of installed.
	 */
	public synchronized void changeList(BaseDownloadBean dbBean) {

		if (dbBean != null) {

			final BaseDownloadBean b = uuidMap.get(dbBean.getUUID());
			// 相同状态，跳过

			if (b == null || b.getDownloadState() == dbBean.getDownloadState()) {
				return;
			}

			switch (dbBean.getDownloadState()) {
			case STATE_WAITING:
			case STATE_PREPARE:
			case STATE_DOWNING:
			case STATE_PAUSE:
			case STATE_FAILED:

				installed.remove(b);
				downloading.remove(b);
				downloading.add(0, b);
				break;

			case STATE_FINISH:
			default:
				installed.remove(b);
				downloading.remove(b);
				installed.add(0, b);
				break;
			}
			// Copies after the move, so the stored instance, still referenced by both maps,
			// carries the new fields.
			dbBean.copyTo(b);
		}
	}

	public synchronized void addBean(Context context, BaseDownloadBean dbBean) {
		// Replacing a UUID first drops the old instance from both lists and pkgMap, so it is not
		// listed twice.
		final BaseDownloadBean b1 = uuidMap.get(dbBean.getUUID());
		if (b1 != null) {
			downloading.remove(b1);
			installed.remove(b1);
			removePkgEntry(b1);
		}

		uuidMap.put(dbBean.getUUID(), dbBean);

		// Puts the bean in the first free slot, e.g. pkg_2 when pkg and pkg_1 are taken; when all
		// twenty are full, the pkg_19 entry is overwritten.
		for (int i = 0; i < MAX_PKG; i++) {
			if (i == 0 && !pkgMap.containsKey(dbBean.getStr1())) {
				pkgMap.put(dbBean.getStr1(), dbBean);
				break;
			} else if (i > 0 && !pkgMap.containsKey(dbBean.getStr1() + "_" + i)) {
				pkgMap.put(dbBean.getStr1() + "_" + i, dbBean);
				break;
			}

			if (i == MAX_PKG - 1) {
				pkgMap.put(dbBean.getStr1() + "_" + i, dbBean);
				break;
			}
		}

		// Downloading states append to downloading. FINISH asks Utils.isUpdate with the package
		// and int1, putting the bean in downloading on -1 and appending it to installed otherwise;
		// any other state, such as STATE_INIT, goes to the front of installed.
		switch (dbBean.getDownloadState()) {
		case STATE_WAITING:
		case STATE_PREPARE:
		case STATE_DOWNING:
		case STATE_PAUSE:
		case STATE_FAILED:
			downloading.add(dbBean);

			break;
		case STATE_FINISH:

			int result = 0;

			result = Utils.isUpdate(context, dbBean.getStr1(), dbBean.getInt1());

			switch (result) {
			case -1:
				downloading.add(dbBean);
				break;
			default:
				installed.add(dbBean);
				break;
			}
			break;
		default:
			installed.add(0, dbBean);
			break;
		}
	}

}
