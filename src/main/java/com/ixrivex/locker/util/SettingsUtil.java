/*
 * Keeps the app's on/off flags and a few text values as strings in the private SharedPreferences
 * file "settings", with a static in-memory map in front of it. Every setter goes through
 * setSetting, which commits to disk and then updates the map. Every getter goes through
 * getSetting, which prefers the map and falls back to disk. The boolean getters all share one
 * shape: a missing or empty value yields a default chosen per key, and anything else is parsed.
 * Three setters also act on other components after storing: the two password setters post a
 * message to V4MainLayout.handler, and the locker-service setter calls PipeService.
 */
package com.ixrivex.locker.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixrivex.locker.App;
import com.ixrivex.locker.service.PipeService;
import com.ixrivex.locker.ui.v4.V4MainLayout;

import java.util.HashMap;
import java.util.Map;

public class SettingsUtil {
    /**
     * The constants below are the preference names under which each getter and setter pair stores
     * the text "true" or "false". Changing one of these strings leaves anything saved under the
     * old name unreachable, because keys are matched exactly and case-sensitively.
     */
    public static final String OURSELFSTART = "ourselfstart";
    public static final String TOAPPRECOMMEND = "toapprecommend";
    public static final String DOWNAPP = "downapp";
    public static final String TOREGISTER = "toregister";
    public static final String TOACCOUNT = "toaccount";
    public static final String TOADDRESS = "toaddress";
    public static final String TOPROMOTION = "topromotion";
    public static final String TOPROMOTIONONE = "topromotionone";
    public static final String SENDPHONEINFO = "sendphoneinfo";
    public static final String BAIDUPUSH = "baidupush";
    public static final String XIAOMIWINDOW = "xiaomiwindow";
    public static final String CLOSESYSTEMLOCKER = "closesystemlocker";
    public static final String OPENSYSTEMNOTICE = "opensystemnotice";
    public static final String OPEN_DEVICE_MANAGER = "open_device_manager";
    public static final String START_GUIDE_PAGE = "startguidepage";

    public static final String SELECT_POSITION = "selectposition";

    /**
     * These keys are stored with their mixed letter case as written, so "NewGuide1" and
     * "newguide1" would be two different entries.
     */
    public static final String NewGuide1 = "NewGuide1";
    public static final String NewGuide2 = "NewGuide2";
    /**
     * 锁屏密码类型
     */
    public static final String MODE_PASSWORD_TYPE = "password_type";
    /**
     * 锁屏密码的值
     */
    public static final String MODE_PASSWORD_VALUE = "password_value";
    /**
     * 锁屏广告推送
     */
    public static final String MODE_DESKTOP_PUSH_VALUE = "desktop_push_value";
    /**
     * 锁屏广告解锁声音提示
     */
    public static final String MODE_UNLOCK_SOUND_VALUE = "unlock_sound_value";
    /**
     * 锁屏广告解锁震动提示
     */
    public static final String MODE_UNLOCK_VIBRATE_VALUE = "unlock_vibrate_value";
    /**
     * 中奖
     */
    public static final String MODE_WIN_LOTTERY_VALUE = "win_lottery_value";
    /**
     * 状态栏通知
     */
    public static final String MODE_NOTIFICATION_VALUE = "notification_value";
    /**
     * 锁屏服务
     */
    public static final String MODE_LOCKER_SERVICE_VALUE = "locker_service_value";

    /**
     * The two guide keys default to true in their getters. LOCATION_NAME has no dedicated accessor
     * in this class, so it can only be reached through setSetting and getSetting directly.
     */
    public static final String MODE_LOCKER_GUIDE_VALUE = "locker_guide_value";
    public static final String MODE_LOCKER_GUIDE_APP_VALUE = "locker_guide_app_value";
    public static final String LOCATION_NAME = "locationname";
    public static final String SETTING_CLOSE = "setting_close";

    /**
     * V4SharedPreferencesUtil uses the same file name, so both classes write into one preferences
     * file. Each class keeps its own cache map, so a key written through one class is not
     * reflected in the other's cache.
     */
    private static final String SP_SETTINGS = "settings";

    /**
     * Write-through cache that only setSetting fills; reads never add to it. A key that has never
     * been set in this process is therefore read from disk on every call. Once a key is in the
     * map, its entry wins over the file, even if the file is later changed by another writer.
     */
    private static Map<String, String> settingMap = new HashMap<String, String>();

    /**
     * Fetched on every call instead of being held in a field; Android returns the same
     * SharedPreferences instance for the same file name within a process.
     */
    private static SharedPreferences getSharedPreferences() {
        return App.getInstance().getApplicationContext().getSharedPreferences(SP_SETTINGS, Context.MODE_PRIVATE);
    }

    public static void setSetting(String mode, String value) {
        SharedPreferences sp = getSharedPreferences();
        // commit() writes synchronously, so the caller blocks until the disk write finishes. The
        // map is updated only after commit() returns. A null value removes the key from the file
        // but is still cached as a null entry, which getSetting then returns.
        sp.edit().putString(mode, value).commit();
        settingMap.put(mode, value);
    }

    public static String getSetting(String mode) {
        // Using containsKey rather than a null check means a cached null counts as a hit and the
        // file is not consulted. Returns null when the key is neither cached nor stored.
        return settingMap.containsKey(mode) ? settingMap.get(mode) : getSharedPreferences().getString(mode, null);
    }

    /**
     * Stores the type before posting HANDLER_PASSWORD_CHANGED, so anything that reacts to the
     * message and reads the setting already sees the new value.
     */
    public static void setSettingPasswordType(int typeValue) {
        SettingsUtil.setSetting(MODE_PASSWORD_TYPE, String.valueOf(typeValue));
        V4MainLayout.handler.sendEmptyMessage(V4MainLayout.HANDLER_PASSWORD_CHANGED);
    }

    /**
     * Returns 0 when nothing is stored or the stored text is not an integer. Integer.parseInt
     * throws on null or on text such as "abc", and the empty catch keeps the initial 0. A stored
     * "2" yields 2.
     */
    public static int getSettingPasswordType() {
        int i = 0;
        try {
            i = Integer.parseInt(SettingsUtil.getSetting(MODE_PASSWORD_TYPE));
        } catch (Exception e) {

        }
        return i;
    }

    public static void setSettingClose(boolean isClose) {
        SettingsUtil.setSetting(SETTING_CLOSE, String.valueOf(isClose));
    }

    /**
     * This is the common boolean-getter shape. Null or empty text yields the default, false here.
     * Otherwise Boolean.parseBoolean returns true only for "true" in any letter case, so a stored
     * "yes" or "1" reads as false. parseBoolean itself never throws.
     */
    public static boolean getSettingClose() {
        try {
            String value = SettingsUtil.getSetting(SETTING_CLOSE);
            if (value != null && !value.isEmpty()) {
                return Boolean.parseBoolean(value);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public static void setToAppRecommend(boolean value) {
        SettingsUtil.setSetting(TOAPPRECOMMEND, String.valueOf(value));
    }

    /**
     * With nothing stored this reads false. The same false default applies to the six getters that
     * follow: download, register, account, address, promotion-one and promotion.
     */
    public static boolean getToAppRecommend() {
        try {
            String value = SettingsUtil.getSetting(TOAPPRECOMMEND);
            if (value != null && !value.isEmpty()) {
                return Boolean.parseBoolean(value);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public static void setDownApp(boolean value) {
        SettingsUtil.setSetting(DOWNAPP, String.valueOf(value));
    }

    public static boolean getDownApp() {
        try {
            String value = SettingsUtil.getSetting(DOWNAPP);
            if (value != null && !value.isEmpty()) {
                return Boolean.parseBoolean(value);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public static void setToRegister(boolean value) {
        SettingsUtil.setSetting(TOREGISTER, String.valueOf(value));
    }

    public static boolean getToRegister() {
        try {
            String value = SettingsUtil.getSetting(TOREGISTER);
            if (value != null && !value.isEmpty()) {
                return Boolean.parseBoolean(value);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public static void setToAccount(boolean value) {
        SettingsUtil.setSetting(TOACCOUNT, String.valueOf(value));
    }

    public static boolean getToAccount() {
        try {
            String value = SettingsUtil.getSetting(TOACCOUNT);
            if (value != null && !value.isEmpty()) {
                return Boolean.parseBoolean(value);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public static void setToAddress(boolean value) {
        SettingsUtil.setSetting(TOADDRESS, String.valueOf(value));
    }

    public static boolean getToAddress() {
        try {
            String value = SettingsUtil.getSetting(TOADDRESS);
            if (value != null && !value.isEmpty()) {
                return Boolean.parseBoolean(value);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public static void setToPromotionOne(boolean value) {
        SettingsUtil.setSetting(TOPROMOTIONONE, String.valueOf(value));
    }

    public static boolean getToPromotionOne() {
        try {
            String value = SettingsUtil.getSetting(TOPROMOTIONONE);
            if (value != null && !value.isEmpty()) {
                return Boolean.parseBoolean(value);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public static void setToPromotion(boolean value) {
        SettingsUtil.setSetting(TOPROMOTION, String.valueOf(value));
    }

    public static boolean getToPromotion() {
        try {
            String value = SettingsUtil.getSetting(TOPROMOTION);
            if (value != null && !value.isEmpty()) {
                return Boolean.parseBoolean(value);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the raw stored text, or null if no password value has ever been set.
     */
    public static String getSettingPasswordValue() {
        return SettingsUtil.getSetting(MODE_PASSWORD_VALUE);
    }

    /**
     * Posts the same HANDLER_PASSWORD_CHANGED message as setSettingPasswordType, only after the
     * value has been committed and cached.
     */
    public static void setSettingPasswordValue(String value) {
        SettingsUtil.setSetting(MODE_PASSWORD_VALUE, value);
        V4MainLayout.handler.sendEmptyMessage(V4MainLayout.HANDLER_PASSWORD_CHANGED);
    }

    public static void setSettingDesktopPush(boolean value) {
        SettingsUtil.setSetting(MODE_DESKTOP_PUSH_VALUE, String.valueOf(value));
    }

    /**
     * From here on the boolean getters default to true, except getXiaoMiWindow. On a fresh
     * install, desktop push, unlock sound and vibrate, notifications and the locker service all
     * read as enabled until "false" is stored.
     */
    public static boolean getSettingDesktopPush() {
        try {
            String value = SettingsUtil.getSetting(MODE_DESKTOP_PUSH_VALUE);
            if (value != null && !value.isEmpty()) {
                return Boolean.parseBoolean(value);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    public static void setSettingUnlockSound(boolean value) {
        SettingsUtil.setSetting(MODE_UNLOCK_SOUND_VALUE, String.valueOf(value));
    }

    public static boolean getSettingUnlockSound() {
        try {
            String value = SettingsUtil.getSetting(MODE_UNLOCK_SOUND_VALUE);
            if (value != null && !value.isEmpty()) {
                return Boolean.parseBoolean(value);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    public static void setSettingUnlockVibrate(boolean value) {
        SettingsUtil.setSetting(MODE_UNLOCK_VIBRATE_VALUE, String.valueOf(value));
    }

    public static boolean getSettingUnlockVibrate() {
        try {
            String value = SettingsUtil.getSetting(MODE_UNLOCK_VIBRATE_VALUE);
            if (value != null && !value.isEmpty()) {
                return Boolean.parseBoolean(value);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    public static void setSettingWinLottery(boolean value) {
        SettingsUtil.setSetting(MODE_WIN_LOTTERY_VALUE, String.valueOf(value));
    }

    /**
     * Gives the same result as the other true-default getters, written with a local variable
     * instead of early returns. The value stays true unless a non-empty stored text replaces it.
     */
    public static boolean getSettingWinLottery() {
        boolean value = true;
        try {
            String stored = SettingsUtil.getSetting(MODE_WIN_LOTTERY_VALUE);
            if (stored != null && !stored.isEmpty()) {
                value = Boolean.parseBoolean(stored);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return value;
    }

    public static void setSettingNotification(boolean value) {
        SettingsUtil.setSetting(MODE_NOTIFICATION_VALUE, String.valueOf(value));
    }

    public static boolean getSettingNotification() {
        try {
            String value = SettingsUtil.getSetting(MODE_NOTIFICATION_VALUE);
            if (value != null && !value.isEmpty()) {
                return Boolean.parseBoolean(value);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    /**
     * Stores the flag first, then calls enableKeyguardLock with its negation.
     * setSettingLockerService(true) leads to enableKeyguardLock(false), and false leads to true.
     * Because the store comes first, the flag stays saved even if the PipeService call throws.
     */
    public static void setSettingLockerService(boolean value) {
        SettingsUtil.setSetting(MODE_LOCKER_SERVICE_VALUE, String.valueOf(value));
        PipeService.getInstance().enableKeyguardLock(!value);
    }

    /**
     * Reads true with nothing stored, so the locker service counts as on until
     * setSettingLockerService(false) has been called.
     */
    public static boolean getSettingLockerService() {
        try {
            String value = SettingsUtil.getSetting(MODE_LOCKER_SERVICE_VALUE);
            if (value != null && !value.isEmpty()) {
                return Boolean.parseBoolean(value);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    public static void setSendPhoneInfo(boolean value) {
        SettingsUtil.setSetting(SENDPHONEINFO, String.valueOf(value));
    }

    /**
     * Reads true until "false" has been stored, like the other true-default flags.
     */
    public static boolean getSendPhoneInfo() {
        try {
            String value = SettingsUtil.getSetting(SENDPHONEINFO);
            if (value != null && !value.isEmpty()) {
                return Boolean.parseBoolean(value);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    /**
     * Both guide getters return true until their setter has stored "false". Because the write is
     * committed, that false survives restarts.
     */
    public static boolean getSettingLockerGuide() {
        try {
            String value = SettingsUtil.getSetting(MODE_LOCKER_GUIDE_VALUE);
            if (value != null && !value.isEmpty()) {
                return Boolean.parseBoolean(value);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    public static void setSettingLockerGuide(boolean value) {
        SettingsUtil.setSetting(MODE_LOCKER_GUIDE_VALUE, String.valueOf(value));
    }

    public static boolean getSettingLockerAppGuide() {
        try {
            String value = SettingsUtil.getSetting(MODE_LOCKER_GUIDE_APP_VALUE);
            if (value != null && !value.isEmpty()) {
                return Boolean.parseBoolean(value);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    public static void setSettingLockerAppGuide(boolean value) {
        SettingsUtil.setSetting(MODE_LOCKER_GUIDE_APP_VALUE, String.valueOf(value));
    }


    public static boolean getBaiduPush() {
        try {
            String value = SettingsUtil.getSetting(BAIDUPUSH);
            if (value != null && !value.isEmpty()) {
                return Boolean.parseBoolean(value);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    public static void setBaiduPush(boolean value) {
        SettingsUtil.setSetting(BAIDUPUSH, String.valueOf(value));
    }

    /**
     * Unlike its neighbours, this flag's getter defaults to false.
     */
    public static void setXiaoMiWindow(boolean value) {
        SettingsUtil.setSetting(XIAOMIWINDOW, String.valueOf(value));
    }

    public static boolean getXiaoMiWindow() {
        try {
            String value = SettingsUtil.getSetting(XIAOMIWINDOW);
            if (value != null && !value.isEmpty()) {
                return Boolean.parseBoolean(value);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }


    public static void setOurselfStart(boolean value) {
        SettingsUtil.setSetting(OURSELFSTART, String.valueOf(value));
    }

    public static boolean getOurselfStart() {
        try {
            String value = SettingsUtil.getSetting(OURSELFSTART);
            if (value != null && !value.isEmpty()) {
                return Boolean.parseBoolean(value);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    public static void setOpenSystemNotice(boolean value) {
        SettingsUtil.setSetting(OPENSYSTEMNOTICE, String.valueOf(value));
    }

    public static boolean getOpenSystemNotice() {
        try {
            String value = SettingsUtil.getSetting(OPENSYSTEMNOTICE);
            if (value != null && !value.isEmpty()) {
                return Boolean.parseBoolean(value);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    public static void setCloseSystemLocker(boolean value) {
        SettingsUtil.setSetting(CLOSESYSTEMLOCKER, String.valueOf(value));
    }

    /**
     * Defaults to true. Its setter is the next method, and the getter for CLOSESYSTEMLOCKER
     * follows after that, separated from setCloseSystemLocker.
     */
    public static boolean getOpenDeviceManager() {
        try {
            String value = SettingsUtil.getSetting(OPEN_DEVICE_MANAGER);
            if (value != null && !value.isEmpty()) {
                return Boolean.parseBoolean(value);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    public static void setOpenDeviceManager(boolean value) {
        SettingsUtil.setSetting(OPEN_DEVICE_MANAGER, String.valueOf(value));
    }

    /**
     * Defaults to true, so with nothing stored this reads true even though its setter has never
     * run.
     */
    public static boolean getCloseSystemLocker() {
        try {
            String value = SettingsUtil.getSetting(CLOSESYSTEMLOCKER);
            if (value != null && !value.isEmpty()) {
                return Boolean.parseBoolean(value);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    public static void setStartGuidePage(boolean value) {
        SettingsUtil.setSetting(START_GUIDE_PAGE, String.valueOf(value));
    }

    public static boolean getStartGuidePage() {
        try {
            String value = SettingsUtil.getSetting(START_GUIDE_PAGE);
            if (value != null && !value.isEmpty()) {
                return Boolean.parseBoolean(value);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    /**
     * Stored and read as a boolean flag, with the text "true" or "false"; the getter defaults to
     * true.
     */
    public static void setSelectPosition(boolean value) {
        SettingsUtil.setSetting(SELECT_POSITION, String.valueOf(value));
    }

    public static boolean getSelectPosition() {
        try {
            String value = SettingsUtil.getSetting(SELECT_POSITION);
            if (value != null && !value.isEmpty()) {
                return Boolean.parseBoolean(value);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    public static void setNewGuide1(boolean value) {
        SettingsUtil.setSetting(NewGuide1, String.valueOf(value));
    }

    /**
     * Reads true until setNewGuide1(false) has been stored; getNewGuide2 follows the same rule for
     * its own key.
     */
    public static boolean getNewGuide1() {
        try {
            String value = SettingsUtil.getSetting(NewGuide1);
            if (value != null && !value.isEmpty()) {
                return Boolean.parseBoolean(value);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    public static void setNewGuide2(boolean value) {
        SettingsUtil.setSetting(NewGuide2, String.valueOf(value));
    }

    public static boolean getNewGuide2() {
        try {
            String value = SettingsUtil.getSetting(NewGuide2);
            if (value != null && !value.isEmpty()) {
                return Boolean.parseBoolean(value);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

}
