/*
 * Tracks the active network in static volatile fields that are refreshed on every connectivity
 * broadcast, and pushes each new state to listeners registered through the static methods. On each
 * broadcast it first runs a bookkeeping routine that stores a "date,online,shown" record through
 * SP and may call toShowNotification between 8 and 22 o'clock; only then does it update the state.
 * When a network is available it starts WifiUpdateService with the previous network type, which
 * this instance remembers in mOldType. sType holds Integer.MAX_VALUE until a broadcast is seen and
 * -1 when there is no network.
 */
package com.lorronex.downloadsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.lorronex.downloadsdk.service.WifiUpdateService;
import com.lorronex.downloadsdk.utils.DateUtils;
import com.lorronex.downloadsdk.utils.IOUtil;
import com.lorronex.downloadsdk.utils.SP;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 监听网络连接信息
 * 
 */
public class ConnectChangeReceiver extends BroadcastReceiver {
	/** 网络类型 */
	private static volatile int sType = Integer.MAX_VALUE;
	/**
	 * Name of the active network type, or null while disconnected.
	 */
	private static volatile String sTypeName;
	/** 运营商信息，如果是wifi跟网络类型一样 */
	private static volatile String sExtraInfo;
	/** 网络监听器 */
	private static ArrayList<OnConnectChangedListener> sListeners = new ArrayList<ConnectChangeReceiver.OnConnectChangedListener>();
	/** 是否已经注册了 */
	private boolean mRegistered = false;
	/**
	 * 上一次的网络类型，网络切换时传给更新服务
	 */
	private int mOldType = Integer.MIN_VALUE;// 用于WIFI更新时，网络切换时回传值oldnettype

	public static int getType() {
		return sType;
	}

	/**
	 * Before any broadcast has arrived sType is still Integer.MAX_VALUE, so this also returns true
	 * then.
	 */
	public static boolean isConnected() {
		return sType != -1;
	}

	public static String getTypeName() {
		return sTypeName;
	}

	/**
	 * The flag keeps repeated calls from registering the same receiver twice.
	 */
	public void register(Context context) {
		if (!mRegistered) {
			mRegistered = true;
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			context.registerReceiver(this, filter);
		}
	}

	/**
	 * Errors such as unregistering a receiver that was never registered are ignored, and the flag
	 * is cleared either way.
	 */
	public void unregister(Context context) {
		try {
			context.unregisterReceiver(this);
		} catch (Exception e) {
		}
		mRegistered = false;
	}

	/**
	 * A new listener is called at once with the last known state, if a broadcast has been seen,
	 * and only then added; a listener already present gets no call.
	 */
	public static void registerListener(OnConnectChangedListener l) {
		if (l != null && !sListeners.contains(l)) {
			// callback
			if (sType != Integer.MAX_VALUE) {
				l.onConnectChange(sType, sTypeName, sExtraInfo);
			}
			sListeners.add(l);
		}
	}

	public static void unregisterListener(OnConnectChangedListener l) {
		if (l != null) {
			sListeners.remove(l);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
				//1网络变化push，2网络变化通知
				dealNoNetToOnNetRequestPush(context);
				// Runs before the state fields below are updated, and checks online status through
				// IOUtil.isOnline rather than sType.
				dealNoNetToOnNetShowNotifaction(context);
				NetworkInfo activeNetwork = IOUtil.getNetworInfoInstance(context);
				if (activeNetwork != null && activeNetwork.isAvailable()) {
					sType = activeNetwork.getType();
					sTypeName = activeNetwork.getTypeName();
					sExtraInfo = activeNetwork.getExtraInfo();
					// Carrier info falls back to the type name when it is empty or the network is
					// wifi, so a network whose type name is WIFI gets extraInfo WIFI.
					if (TextUtils.isEmpty(sExtraInfo)
							|| "wifi".equalsIgnoreCase(sTypeName)) {
						sExtraInfo = sTypeName;
					}
					// Only an available network starts the update service; going offline does not.
					showUpdate(context, sType);
				} else {
					// -1 marks no network, which isConnected reports as false.
					sType = -1;
					sTypeName = null;
					sExtraInfo = null;
				}

				// Listeners are called on a copy, so they may unregister during the callback.
				if (sListeners.size() > 0) {
					OnConnectChangedListener[] array = new OnConnectChangedListener[sListeners
							.size()];
					sListeners.toArray(array);
					for (OnConnectChangedListener l : array) {
						if (l != null) {
							l.onConnectChange(sType, sTypeName, sExtraInfo);
						}
					}
				}
			}
		}
	}

	/**
	 * Passes the previous type before recording the new one; the first call passes
	 * Integer.MIN_VALUE.
	 */
	private void showUpdate(Context context, int newNettype) {
		detalNoNetToNetShowUpdate(context, mOldType, newNettype);
		mOldType = newNettype;
	}

	private void dealNoNetToOnNetRequestPush(Context mContext) {
	}

	// 在8-22点且当前无网络时弹出通知，否则保存当前网络状态和弹窗标识
	private void dealNoNetToOnNetShowNotifaction(Context mContext) {
		// 存储的，上次网络状态改变时的日期+网络状态+是否是显示弹窗的标识
		String lastNetstateAndDateAndShowNoti = null;
		// 默认值
		String defaultNetchangeDate = SP.PrefsXml.KEY_NETWORK_CHANGE_DATE_AND_SHOW_NOTI.defaultValue;
		// The record has the form "yyyy-MM-dd HH:mm,true|false,true|false": the time of the last
		// write, the online state at that time, and the shown flag.
		lastNetstateAndDateAndShowNoti = SP.getString(mContext,
				"Preferences",
				SP.PrefsXml.KEY_NETWORK_CHANGE_DATE_AND_SHOW_NOTI.key,
				defaultNetchangeDate);

		// With no stored record, a fresh one is written with the shown flag false.
		if (TextUtils.isEmpty(lastNetstateAndDateAndShowNoti)) {// 第一次网络变化
			setLastNetworkstateAndDateAndShowNoti(false, mContext);
		} else {
			// 上次网络日期+网络状态+弹窗标识
			String[] lastNetstateAndDateAndShowNotiArry = lastNetstateAndDateAndShowNoti
					.split(",");
			// A record that does not split into exactly three parts is replaced with a fresh one.
			if (lastNetstateAndDateAndShowNotiArry.length != 3) {//应该是3个
				setLastNetworkstateAndDateAndShowNoti(false, mContext);
			} else {
				// 网络状态改变时，保存下的日期
				String changeNetDate = lastNetstateAndDateAndShowNotiArry[0];
				// 确定当前日期时间对象
				Calendar nowCalendar = Calendar.getInstance();
				// 当前时刻的小时点
				int nowHour = nowCalendar.get(Calendar.HOUR_OF_DAY);

				// 获取当前时间和保存网络状态改变时的日期，相差多少天
				int offnextday = DateUtils.getIntervalDays(
						DateUtils.calendarToStrByPattern(nowCalendar, "yyyy-MM-dd HH:mm"),
						changeNetDate, "yyyy-MM-dd HH:mm");

				// This branch covers the same day as the stored time, according to
				// DateUtils.getIntervalDays. For example, a record ending in true,false means
				// online last time and not yet shown; if the device is now offline between 8 and
				// 22 o'clock, toShowNotification is called and the record is left unchanged.
				if (offnextday == 0) {

					// 是否在8-22点这个显示时间段
					if (nowHour >= 8 && nowHour < 22) {

						// 上次网络状态
						String lastIsOnlineStr = lastNetstateAndDateAndShowNotiArry[1];
						// 上次网络状态是否是有网络
						if (TextUtils.equals(Boolean.TRUE.toString(),
								lastIsOnlineStr)) {
							// 上次是否弹窗过
							String isShowStr = lastNetstateAndDateAndShowNotiArry[2];
							if (TextUtils.equals(Boolean.FALSE.toString(),
									isShowStr)) {
								// 现在没有网络，就弹出框去显示
								if (!IOUtil.isOnline(mContext)) {
									toShowNotification(mContext);
								}
							} else if (TextUtils.equals(Boolean.TRUE.toString(),
									lastNetstateAndDateAndShowNotiArry[2])) {
								// Rewrites the record with the current time and online state while
								// keeping shown true.
								setLastNetworkstateAndDateAndShowNoti(true, mContext);
							} else {
								// An unrecognised shown value resets the flag to false.
								setLastNetworkstateAndDateAndShowNoti(false, mContext);
							}
						} else {

							// 上次是否弹窗过
							String isShowStr = lastNetstateAndDateAndShowNotiArry[2];
							// The last state was offline, so the record is only refreshed, keeping
							// its shown flag.
							if (TextUtils.equals(Boolean.TRUE.toString(),
									isShowStr)) {
								setLastNetworkstateAndDateAndShowNoti(true, mContext);

							} else {
								setLastNetworkstateAndDateAndShowNoti(false, mContext);
							}
						}
					} else {
						//不是白天的时间点，就是根据状态变化时，保存对应的标识
						
						// 上次是否弹窗过
						String isShowStr = lastNetstateAndDateAndShowNotiArry[2];
						
						// Outside 8 to 22 o'clock no notification is considered; the record is
						// refreshed with the same shown flag.
						if (TextUtils.equals(Boolean.TRUE.toString(),
								isShowStr)) {
							setLastNetworkstateAndDateAndShowNoti(true, mContext);

						} else {
							setLastNetworkstateAndDateAndShowNoti(false, mContext);
						}
					}
				} else {
					// 这里每次换一个天，就去看看是否是白天，如果是的话产生弹窗行为
					if (nowHour >= 8 && nowHour < 22) {
						if (!IOUtil.isOnline(mContext)) {
							toShowNotification(mContext);
						}
					} else {
						// 上次是否弹窗过
						String isShowStr = lastNetstateAndDateAndShowNotiArry[2];
						if (TextUtils.equals(Boolean.TRUE.toString(),
								isShowStr)) {
							setLastNetworkstateAndDateAndShowNoti(true, mContext);

						} else {
							setLastNetworkstateAndDateAndShowNoti(false, mContext);
						}
					}

				}
			}

		}

	}

	/** 启动WifiUpdateService，传入上一次的网络类型 */
	private void detalNoNetToNetShowUpdate(Context mContext, int oldNetworkType, int newNettype) {
		// The service reads the start source and the previous network type from these extras.
		Intent intent = new Intent(mContext, WifiUpdateService.class);
		intent.putExtra("extra_start_service", 1);// 启动来源
		intent.putExtra("extra_old_net_type", oldNetworkType);

		mContext.startService(intent);
	}

	private void toShowNotification(Context mContext) {
	}

	/**
	 * 保存当前日期、网络状态和是否显示弹窗的标识
	 * 
	 * @param isShowNoti
	 *            这里 isShowNoti参数值，不管当前上流网络有没有网，都会保存一个实时状态
	 * @param mContext
	 */
	private void setLastNetworkstateAndDateAndShowNoti(boolean isShowNoti,
			Context mContext) {
		// The online state is sampled now through IOUtil.isOnline; for example, an online device
		// saving isShowNoti false stores the current time followed by ",true,false".
		StringBuilder nowNetworkstateAndDateAndShowNoti = null;
		Calendar calendar = Calendar.getInstance();
		String nowDateStr = DateUtils.calendarToStrByPattern(calendar, "yyyy-MM-dd HH:mm");// 当前日期字符串
		nowNetworkstateAndDateAndShowNoti = new StringBuilder(nowDateStr + ",");// 当前日期
		if (IOUtil.isOnline(mContext)) {
			nowNetworkstateAndDateAndShowNoti.append(true + ",");// 当前网络状态
		} else {
			nowNetworkstateAndDateAndShowNoti.append(false + ",");// 当前网络状态
		}
		nowNetworkstateAndDateAndShowNoti.append(isShowNoti);// 是否显示弹窗
		// Uses the same file and key that dealNoNetToOnNetShowNotifaction reads.
		SP.setString(mContext, "Preferences",
				SP.PrefsXml.KEY_NETWORK_CHANGE_DATE_AND_SHOW_NOTI.key,
				nowNetworkstateAndDateAndShowNoti.toString());
	}

	/**
	 * 网络监听器
	 * 
	 */
	public interface OnConnectChangedListener {
		/**
		 * 网络状态改变时调用
		 * 
		 * @param type
		 *            链接类型
		 * @param typeName
		 *            链接名称
		 * @param extraInfo
		 *            extraInfo值
		 */
		void onConnectChange(int type, String typeName, String extraInfo);
	}
}
