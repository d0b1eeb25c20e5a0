/*
 * Decides what the back key does inside SlideMenuActivity, based on the exact class of the
 * fragment on screen. The static block fills class tables once: top-level slide-menu screens, back
 * targets, and screens kept out of history, and the query methods test a fragment's class against
 * them. keyBack reads the current fragment from the activity singleton and passes it to onKeyBack.
 * onKeyBack hides the soft keyboard, notifies the activity of a back-stack change, then finishes
 * the activity or pops one fragment, but only when the activity instance exists.
 */
package com.ixrivex.locker.util;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.inputmethod.InputMethodManager;

import com.ixrivex.locker.App;
import com.ixrivex.locker.ui.SlideMenuActivity;
import com.ixrivex.locker.ui.UnlockLotteryFragment;
import com.ixrivex.locker.ui.fragment.AccountBillFragment;
import com.ixrivex.locker.ui.fragment.AccountFragment;
import com.ixrivex.locker.ui.fragment.CollectionFragment;
import com.ixrivex.locker.ui.fragment.FeedbackFragment;
import com.ixrivex.locker.ui.fragment.ForgetPasswordFragment;
import com.ixrivex.locker.ui.fragment.HomeFragment;
import com.ixrivex.locker.ui.fragment.MoneywrappedFragment;
import com.ixrivex.locker.ui.fragment.PresentFragment;
import com.ixrivex.locker.ui.fragment.PromotionFragment;
import com.ixrivex.locker.ui.fragment.SettingsFragment;
import com.ixrivex.locker.ui.fragment.StartAppFragment;
import com.ixrivex.locker.ui.fragment.UpdateAccountInfoFragment;
import com.ixrivex.locker.ui.fragment.V4AppRecommendFragment;
import com.ixrivex.locker.ui.fragment.V4WallpagerFragment;
import com.ixrivex.locker.ui.fragment.V4XuFeiFragment;
import com.ixrivex.locker.ui.fragment.VersionUpdateFragment;

import java.util.HashMap;
import java.util.HashSet;

public class FragmentSwitchUtil {
    /**
     * Maps a fragment class to the class to go back to; some keys hold null, so get() returns null
     * both for those and for classes never added.
     */
    private static HashMap<Class, Class> backFragmentMap = new HashMap<Class,Class>();
    private static HashMap<Class, Class> backLoginedFragmentMap = new HashMap<Class,Class>();
    /**
     * Top-level screens reached from the slide menu; back on any of these finishes the activity
     * instead of popping a fragment.
     */
    private static HashSet<Class> slideFragmentSet = new HashSet<Class>();
    /**
     * Classes for which canHistory returns false.
     */
    private static HashSet<Class> removeHistoryFragmentSet = new HashSet<Class>();
    static  {
        backFragmentMap.put(UnlockLotteryFragment.class, null);
        backFragmentMap.put(VersionUpdateFragment.class, SettingsFragment.class);
        backFragmentMap.put(FeedbackFragment.class, SettingsFragment.class);
        backFragmentMap.put(UpdateAccountInfoFragment.class, null);
        backFragmentMap.put(PresentFragment.class, AccountFragment.class);
        backFragmentMap.put(StartAppFragment.class, SettingsFragment.class);
        backFragmentMap.put(AccountBillFragment.class, AccountFragment.class);
        
        slideFragmentSet.add(AccountFragment.class);
        slideFragmentSet.add(CollectionFragment.class);
        slideFragmentSet.add(MoneywrappedFragment.class);
        slideFragmentSet.add(PromotionFragment.class);
        slideFragmentSet.add(HomeFragment.class);
        slideFragmentSet.add(V4WallpagerFragment.class);
        slideFragmentSet.add(V4AppRecommendFragment.class);
        slideFragmentSet.add(V4XuFeiFragment.class);
        
        removeHistoryFragmentSet.add(ForgetPasswordFragment.class);
    }
    
    /**
     * Matches the exact runtime class, so a subclass of a listed fragment still counts as having
     * history; a null target throws NullPointerException.
     */
    public static boolean canHistory(Fragment target) {
      if(removeHistoryFragmentSet.contains(target.getClass()))
          return false;
      return true;
    }
    
    /**
     * Last fragment read by isBackSilde; when the activity instance is null the method falls back
     * to whatever this still holds from an earlier call.
     */
    static Fragment fragment ;
    /**
     * Refreshes the cached fragment from the activity when it exists and returns false if that
     * fragment is null; otherwise true only when the cached fragment's class is in
     * slideFragmentSet.
     */
    public static boolean isBackSilde() {
        if (SlideMenuActivity.getInstance() != null) {
            fragment = SlideMenuActivity.getInstance().getCurrentFragment();
            if (fragment == null)
                return false;
        }
        return fragment != null && slideFragmentSet.contains(fragment.getClass());
    }

    /**
     * Same test as isBackSilde, but on the given fragment and returning false for null instead of
     * reading the activity.
     */
    public static boolean isSlideFragment(Fragment f) {
        if(f == null)
            return false;
        return slideFragmentSet.contains(f.getClass());
    }

    public static void keyBack() {
        // Calls straight on getInstance(), so the activity instance must exist here; the boolean
        // from onKeyBack is dropped.
        Fragment targetfragment = SlideMenuActivity.getInstance().getCurrentFragment();
        if(targetfragment != null)
            onKeyBack(targetfragment);
    }

    // 按返回健的判断，若返回true，则屏蔽掉back键的默认效果
    public static boolean onKeyBack(final Fragment targetfragment) {
        // Stays false only when there is no activity instance; every branch below sets it to true.
        boolean handled = false;
        // Errors while hiding the keyboard, such as a null activity instance, are printed and
        // swallowed so the back handling below still runs.
        try {
            InputMethodManager imm = (InputMethodManager) App.getInstance().getApplicationContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            SlideMenuActivity mainActivity = SlideMenuActivity.getInstance();
            if (imm != null && mainActivity.getCurrentFocus() != null) {
                if (imm.isActive()) {
                    // HIDE_NOT_ALWAYS leaves the keyboard open if the user opened it explicitly.
                    imm.hideSoftInputFromWindow(mainActivity.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs before any pop below, so the activity sees the back stack as it was before this key
        // press.
        if (SlideMenuActivity.getInstance() != null)
            SlideMenuActivity.getInstance().onBackStackChanged();

        if (SlideMenuActivity.getInstance() != null) {
            FragmentManager fragManager = SlideMenuActivity.getInstance().getSupportFragmentManager();
            Class class1 = targetfragment.getClass();
            // 需要进行侧滑第一级的hide方式
            if (slideFragmentSet.contains(class1)) {
                // Either way the activity finishes; only when the menu is closed is sliding
                // switched back on first.
                if (SlideMenuActivity.getInstance().isMenuShowing()) {
                    SlideMenuActivity.getInstance().finish();
                    handled = true;
                } else {
                    if (SlideMenuActivity.getInstance().isSlidingEnabled()) {
                        SlideMenuActivity.getInstance().finish();
                    } else {
                        SlideMenuActivity.getInstance().finish();
                    }
                    SlideMenuActivity.getInstance().setSlidingEnabled(true);
                    handled = true;
                }
            } else {
                // 禁用侧滑
                SlideMenuActivity.getInstance().setSlidingEnabled(false);

                // With one entry left the activity finishes rather than popping it; with two
                // entries, for example, one pop leaves one fragment on the stack.
                if (fragManager.getBackStackEntryCount() == 1) {
                    SlideMenuActivity.getInstance().finish();
                    handled = true;
                } else {
                    fragManager.popBackStack();
                    handled = true;
                }
            }

        }
        return handled;
    }
}
