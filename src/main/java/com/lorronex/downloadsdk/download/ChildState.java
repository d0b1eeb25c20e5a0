/*
 * Lists child reasons that sit in the low bits of a download state. Values repeat across groups,
 * with 1 used for delete-file, net-error and wait-wifi, so a bit's meaning depends on the main
 * state it is paired with.
 */
package com.lorronex.downloadsdk.download;

/**
 * 下载子状态
 */
public enum ChildState {

	/**
	 * 空状态/初始状态
	 */
	CHILD_EMPTY(0),
	
	/**
	 * 初始化的时候需要删除文件
	 */
	CHILD_INIT_DELETE_FILE(1),

	/**
	 * 初始化的时候需要重新下载
	 */
	CHILD_INIT_REDOWNLOAD(2),
	
	/**
	 * 下载失败，来源于下载的异常——网络断开
	 */
	CHILD_FAILED_NET_ERR(1),
	
	/**
	 * 下载失败，来源于文件创建的异常——空间不足
	 */
	CHILD_FAILED_NO_SPACE(2),
	
	/**
	 * 下载失败，来源于文件创建的异常——写入文件的异常
	 */
	CHILD_FAILED_WRITE_FILE(4),
	
	/**
	 * 下载暂停，等待wifi
	 */
	CHILD_PAUSE_WAIT_WIFI(1);	
	
	
	/**
	 * Bit value ORed into a state by BaseDownloadBean.setDownloadState.
	 */
	public final int id;

	private ChildState(int id) {
		this.id = id;
	}

	/**
	 * 从状态值中提取出子状态值
	 * 
	 * @return 返回0表示没有子状态
	 */
	public static int getChildStateInt(int state) {
		// Keeps the low 16 bits: 0x00050004 gives 4.
		return state & 0x0000ffff;
	}

	/**
	 * True when any bit of child.id is set anywhere in state. CHILD_EMPTY has id 0 and never
	 * matches. Because ids repeat, a state holding bit 1 matches CHILD_INIT_DELETE_FILE,
	 * CHILD_FAILED_NET_ERR and CHILD_PAUSE_WAIT_WIFI alike.
	 */
	public static boolean isChildState(int state, ChildState child) {
		return (child.id & state) > 0;
	}
}
