/*
 * Collects device and app facts for the rest of the app: a persistent device number, manifest
 * meta-data values, version info, network and phone state, screen and memory figures, plus time
 * formatting, QR rendering and a small settings store. Most methods reach the system through
 * App.getInstance()'s application context rather than a passed-in context, so App must be
 * initialised before they run. The device number, channel id and invite code are cached in static
 * fields after their first lookup. The device number is also persisted in the device preferences,
 * so it survives restarts.
 */
package com.ixrivex.locker.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixrivex.locker.App;
import com.ixrivex.locker.R;
import com.ixrivex.locker.api.service.PreferenceService;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

public class DeviceUtil {

	private static String TAG = "DeviceUtil";
	/**
	 * Salt appended to the id before hashing in getDeviceNO; changing it changes the checksum of
	 * newly built device numbers, while numbers already stored in preferences are returned as they
	 * are.
	 */
	private static String dst = "1106";
	private static String CHANNEL_META_KEY = "pipe_channel";
	/**
	 * Manifest meta-data key read by getInviteCode; its value may carry a pipe_ prefix that is
	 * stripped there.
	 */
	private static String INVITECODE = "invite_code";

	/**
	 * In-memory cache for getDeviceNO; null or empty sends the next call on to the preferences.
	 */
	private static String deviceNo = null;
	/**
	 * Cache for getChannelId; it stays null while the meta-data bundle is missing, so the lookup
	 * runs again on each call.
	 */
	private static String channelId = null;
	/**
	 * These public mutable statics are defaults that any class may overwrite; nothing in this
	 * class persists them.
	 */
	public static int PASSWORD = 1234;
	public static int PASSWORD_TYPE = 0;// 0:代表数字,1代表图案
	public static int PUSH_STATE = 2;// 0M:代表省流模式,1代表普通,2代表智能
	public static int VOICE_STATE = 2;// 0:关,1代表开
	public static int VIBRATION_STATE = 2;// 0:关,1代表开
	public static int NOTIFICATIONS_STATE = 2;// 0:关,1代表开

	/**
	 * Resolves the device number in three tiers: the static cache, the device_id preference, then
	 * a fresh build. A fresh id is the string from getAndroidUniqueDeviceId or, if that is empty,
	 * the IMEI, SIM serial or Build.SERIAL in that order, joined with the ANDROID_ID and a
	 * checksum. On that fallback path, a missing TelephonyManager returns "" with nothing cached.
	 */
	public static String getDeviceNO() {
		if (deviceNo != null && !deviceNo.isEmpty())
			return deviceNo;

		SharedPreferences sp = PreferenceService.getInstance().getDevicePreferences();
		String dNo = sp.getString("device_id", "");
		if (dNo != null && !dNo.isEmpty()) {
			deviceNo = dNo;
			return deviceNo;
		}

		Context ctx = App.getInstance().getApplicationContext();

		String id = getAndroidUniqueDeviceId();
		if (id == null || id.isEmpty()) {
			TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm == null)
				return "";

			id = tm.getDeviceId();
			if (id == null || id.isEmpty())
				id = tm.getSimSerialNumber();

			if (id == null || id.isEmpty())
				id = android.os.Build.SERIAL;
		}

		String androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Example: id "A" and ANDROID_ID "B" give "A-B", the hash input is "A-B" followed by dst,
		// and the result is "A-B-" plus the first 8 characters of that hash.
		id = id + "-" + androidId;
		String md5 = StringUtil.md5(id + dst);
		deviceNo = id + "-" + md5.substring(0, 8);

		// commit() writes synchronously, so the number is stored before it is returned; later
		// calls read it back instead of rebuilding it, so hardware or permission changes do not
		// alter it.
		sp.edit().putString("device_id", deviceNo).commit();
		return deviceNo;
	}

	/**
	 * Concatenates the IMEI, the subscriber id and the ro.serialno system property read by
	 * reflection. Each step sits in its own try, so a missing permission or hidden API only drops
	 * that part. StringBuffer.append of a null String adds the text "null", so the result can be
	 * non-empty even when a telephony value is absent.
	 */
	private static String getAndroidUniqueDeviceId() {
		StringBuffer idView = new StringBuffer();
		try {
			TelephonyManager TelephonyMgr = (TelephonyManager) App.getInstance().getApplicationContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			String imeistring = TelephonyMgr.getDeviceId();
			idView.append(imeistring);
			String imsistring = TelephonyMgr.getSubscriberId();
			idView.append(imsistring);
		} catch (Exception ignored) {
		}
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class, String.class);
			String serialnum = (String) (get.invoke(c, "ro.serialno", "unknown"));
			idView.append(serialnum);
		} catch (Exception ignored) {

		}
		try {
			// Repeats the serial read by invoking the method at index 2 of getMethods() with two
			// String arguments; if that method does not accept them, invoke throws and nothing is
			// appended.
			Class myclass = Class.forName("android.os.SystemProperties");
			Method[] methods = myclass.getMethods();
			Object[] params = { new String("ro.serialno"), new String("Unknown") };
			String serialnum = (String) (methods[2].invoke(myclass, params));
			idView.append(serialnum);
		} catch (Exception e) {
		}
		return idView.toString();
	}

	/**
	 * Reads the pipe_channel manifest meta-data once and caches it. String.valueOf turns a missing
	 * key into the text "null", which is cached like any other value; lookup failures are printed
	 * and leave the cache null.
	 */
	public static String getChannelId() {
		if (channelId != null)
			return channelId;
		Context ctx = App.getInstance().getApplicationContext();
		String packageName = ctx.getPackageName();
		ApplicationInfo appInfo;
		try {
			appInfo = ctx.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			if (appInfo != null && appInfo.metaData != null) {
				Object val = appInfo.metaData.get(CHANNEL_META_KEY);
				channelId = String.valueOf(val);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return channelId;
	}

	private static String inviteCode = null;

	/**
	 * Same lookup as getChannelId for the invite_code key, except that every "pipe_" substring is
	 * removed, so "pipe_abc" becomes "abc" and a value without it is kept unchanged.
	 */
	public static String getInviteCode() {
		if (inviteCode != null)
			return inviteCode;
		Context ctx = App.getInstance().getApplicationContext();
		String packageName = ctx.getPackageName();
		ApplicationInfo appInfo;
		try {
			appInfo = ctx.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			if (appInfo != null && appInfo.metaData != null) {
				Object val = appInfo.metaData.get(INVITECODE);
				if (String.valueOf(val).contains("pipe_")) {
					inviteCode = String.valueOf(val).replace("pipe_", "");
				} else
					inviteCode = String.valueOf(val);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return inviteCode;
	}

	/**
	 * 将秒级时间戳转换为“多久以前”的描述
	 */
	public static String getTime(long userTime) {
		Context ctx = App.getInstance().getApplicationContext();
		Resources res = ctx.getResources();
		// Example: a difference of 3700 seconds exceeds 60 and becomes 61 minutes, which is not
		// under 60, then 1 hour, so the result is "1" followed by the Hours_ago text. A timestamp
		// in the future gives a negative difference and is shown as just now.
		long time = DeviceUtil.systemTime() - userTime;
		if (time < 0) {
			return res.getString(R.string.Just);
		}
		if (time <= 60) {
			return res.getString(R.string.Just);
		} else {
			time = time / 60;// 转换成分钟
			if (time < 60) {

				return time + res.getString(R.string.Minutes_ago);
			} else {
				time = time / 60;// 转换成小时
				if (time < 24) {
					return time + res.getString(R.string.Hours_ago);
				} else {
					time = time / 24;// 转换成天
					if (time < 30) {
						return time + res.getString(R.string.Days_ago);
					} else {
						// Months count as 30 days and years as 12 such months: 400 days gives 13
						// months, which is 12 or more, so it reads as 1 year.
						time = time / 30;// 转换成月
						if (time < 12) {
							return time + res.getString(R.string.month_ago);
						} else {
							time = time / 12;// 转换成年
							if (time < 2000) {
								return time + res.getString(R.string.Years_ago);
							} else {
								return res.getString(R.string.long_Ago);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 将秒级时间戳格式化为 yyyy-MM-dd HH:mm:ss
	 * 
	 * @return
	 */
	public static String getStrTime(String ccTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// ccTime must be a decimal count of seconds, or Long.valueOf throws NumberFormatException.
		// It is scaled by 1000 because Date takes milliseconds, and the text is formatted in the
		// device's default time zone.
		long lccTime = Long.valueOf(ccTime);
		String res = sdf.format(new Date(1000 * lccTime));
		return res;
	}

	/**
	 * 当前时间（秒）
	 *
	 * @return
	 */
	public static long systemTime() {
		return System.currentTimeMillis() / 1000;
	}

	// 今天 01:00:00 的日期字符串
	public static String getMySystemTime() {
		Date date = new Date();
		// The digits and colons in this pattern are not pattern letters and are copied literally,
		// so only the date part comes from the clock and the time part always reads 01:00:00.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd 01:00:00");
		String str_date = sdf.format(date);
		return str_date;
	}

	/**
	 * 获取距今天 01:00:00 已经过去的秒数
	 * 
	 * @return
	 */
	public static Long getTime() {
		// Parses the string from getMySystemTime in the default time zone, so the result counts
		// seconds since 1 AM local time today and is negative before 1 AM. If parsing fails, the
		// timestamp stays 0 and the result is the full current epoch time in seconds.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		long timestamp = 0;
		try {
			Date date = df.parse(DeviceUtil.getMySystemTime());
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			timestamp = cal.getTimeInMillis() / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return DeviceUtil.systemTime() - timestamp;
	}

	// 获取软件版本号
	public static int getVersionCode(Context context) {
		// Returns 0 when the package info cannot be read.
		PackageManager packageManager = context.getPackageManager();
		int version = 0;
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			version = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, e.getMessage());
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return version;
	}

	// 获取软件版本名
	public static String getVersionName(Context context) {
		PackageManager packageManager = context.getPackageManager();
		// Returns "" when the lookup fails; versionName itself can be null when the manifest sets
		// none.
		String version = "";
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "version");
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return version;
	}

	/**
	 * 判断网络是否正常
	 */
	public static boolean isNetOk(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) App.getInstance().getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reports true when an active network exists and says it is available; this does not prove
		// the network reaches the internet.
		NetworkInfo netInfo = connMgr.getActiveNetworkInfo();
		return netInfo != null && netInfo.isAvailable();
	}

	/*
	 * 查看wifi状态
	 */
	public static boolean isWifiNetOk(Context context) {
		WifiManager wifiManger = (WifiManager) App.getInstance().getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		// Checks only that the Wi-Fi radio is enabled, not that it is connected to a network.
		return wifiManger != null && wifiManger.getWifiState() == WifiManager.WIFI_STATE_ENABLED;
	}

	/**
	 * 获取手机号码
	 * 
	 * @return
	 */
	public static String getPhoneNumber() {
		TelephonyManager mTelephonyMgr = (TelephonyManager) App.getInstance().getApplicationContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (mTelephonyMgr != null && mTelephonyMgr.getLine1Number() != null) {
			return mTelephonyMgr.getLine1Number();// 获取本机号码
		} else {
			return "";
		}
	}

	/**
	 * Returns one device fact chosen by type: 1 IMEI, 2 OS release, 3 model, 4 app version name, 5
	 * default display size as "widthxheight", 6 total memory, 7 height, 8 width; any other type
	 * gives "". Example: a 1080 by 1920 display gives "1080x1920" for type 5.
	 */
	public static String getPhoneInfo(Context context, int type) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		WindowManager windowManager;
		Display display;
		switch (type) {
		case 1:
			try {
				return telephonyManager.getDeviceId();
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
				return "";
			}
		case 2:
			try {
				return Build.VERSION.RELEASE;
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
		case 3:
			try {
				return Build.MODEL;
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
		case 4:
			try {
				return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				return "";
			}
		case 5:
			try {
				windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
				display = windowManager.getDefaultDisplay();
				int width = display.getWidth();
				int height = display.getHeight();
				return width + "x" + height;
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
		case 7:
			try {
				windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
				display = windowManager.getDefaultDisplay();
				int height = display.getHeight();
				return height + "";

			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}

		case 8:
			try {
				windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
				display = windowManager.getDefaultDisplay();
				int width = display.getWidth();
				return width + "";

			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}

		case 6:
			try {
				return getTotalMemory();
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}

		default:
			return "";
		}
	}

	// 兼容性相关
	/**
	 * 获取 SDK 版本号，解析失败时返回 0
	 * 
	 * @return
	 */
	public static int getSDKVersionNumber() {
		int sdkVersion = 0;
		try {
			// Build.VERSION.SDK is the API level as a string, so "28" parses to 28.
			sdkVersion = Integer.valueOf(android.os.Build.VERSION.SDK);
		} catch (NumberFormatException e) {

		}
		return sdkVersion;
	}

	/**
	 * The QR bitmap is fixed at 500 by 500 pixels whatever the size of the ImageView.
	 */
	private static final int QR_WIDTH = 500;
	private static final int QR_HEIGHT = 500;

	/**
	 * 生成二维码
	 * 
	 * @param text
	 */
	public static void createImage(String text, ImageView img) {
		// Encodes the text as a QR code and shows it in img; null or empty text leaves img
		// unchanged, and encoding errors are only printed.
		try {

			QRCodeWriter writer = new QRCodeWriter();

			Log.i(TAG, "生成的文本：" + text);
			if (text == null || "".equals(text) || text.length() < 1) {
				return;
			}

			// 把输入的文本转为二维码
			BitMatrix martix = writer.encode(text, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT);

			System.out.println("w:" + martix.getWidth() + "h:" + martix.getHeight());

			// The bitmap comes from this second encode, which declares UTF-8 for the text; the
			// result of the hint-free encode above only feeds the size log.
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

			BitMatrix bitMatrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
			// Fills the pixels row by row: module (x, y) goes to index y * 500 + x, opaque black
			// when set and opaque white otherwise, which matches the stride passed to setPixels.
			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					if (bitMatrix.get(x, y)) {
						pixels[y * QR_WIDTH + x] = 0xff000000;
					} else {
						pixels[y * QR_WIDTH + x] = 0xffffffff;
					}
				}
			}

			Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);

			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);

			img.setImageBitmap(bitmap);

		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the first line of /proc/meminfo, whose second whitespace-separated field is the total
	 * in kB. Example: "MemTotal: 3000000 kB" gives 3000000 * 1024 = 3072000000 bytes; that exceeds
	 * the int range, and the 1024L keeps the product a long. On an I/O error the size stays 0 and
	 * the text formats zero bytes.
	 */
	public static String getTotalMemory() {// 需要注意兼容性
		String path = "/proc/meminfo";// 系统内存信息文件
		long initial_memory = 0;
		try {
			FileReader fileReader = new FileReader(path);
			BufferedReader reader = new BufferedReader(fileReader, 8192);

			String firstLine = reader.readLine();// 读取meminfo第一行，系统内存大小
			String[] fields = firstLine.split("\\s+");
			for (String num : fields) {
				Log.i(firstLine, num + "\t");
			}
			initial_memory = Integer.valueOf(fields[1]).intValue() * 1024L;// 获得系统总内存，单位是KB，乘以1024转换为Byte
			reader.close();

		} catch (IOException e) {
		}
		return Formatter.formatFileSize(App.getInstance().getApplicationContext(), initial_memory);// Byte转换为KB或者MB，内存大小规格化
	}

	/**
	 * Stores any value as its String.valueOf text under the decimal flag in the "settings"
	 * preferences, so a null object is saved as "null"; getSettingState reads the same key and
	 * returns "" when it is unset.
	 */
	public static void putSettingState(int flag, Object object) {
		SharedPreferences spf = App.getInstance().getApplicationContext().getSharedPreferences("settings", 0);
		SharedPreferences.Editor editor = spf.edit();
		editor.putString(String.valueOf(flag), String.valueOf(object));
		editor.commit();
	}

	public static String getSettingState(int flag) {
		SharedPreferences spf = App.getInstance().getApplicationContext().getSharedPreferences("settings", 0);
		String str = spf.getString(String.valueOf(flag), "");
		return str;
	}

	/**
	 * Gets the status_bar_height resource id from the platform's internal dimen class by
	 * reflection and resolves it to pixels; any failure returns 0.
	 */
	public static int getStatusBarHeight(Context context) {
		int statusBarHeight = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusBarHeight;
	}
}
