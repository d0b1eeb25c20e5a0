package com.ixrivex.locker.constant;

/**
 * The signed-in user's account figures as last read from the server, kept for the screens that
 * show them again (also offline), and the values of the "HISTORY_STATU" intent extra.
 */
public class Constant {
	public static float ACCOUNT_BALANCE = 0f;
	public static float ACCOUNT_TOTAL = 0f;
	public static String ACCOUNT_RECOMMEND = "";
	public static String ACCOUNT_COLLECTION = "";
	public static String MONEYWRAPPED = "";
	public static String MOBILE = "";
	public static String NICKNAME = "";
	public static String ALIPAY_NAME = "";
	public static String WECHAT_ID = "";

	/** "HISTORY_STATU": the recommendation screen shows its history entry. */
	public static final int HISTORY_DISPLAY = 0;
	/** "HISTORY_STATU": opened from the history or favourites, so the history entry is hidden. */
	public static final int HISTORY_HIND = 1;
}
