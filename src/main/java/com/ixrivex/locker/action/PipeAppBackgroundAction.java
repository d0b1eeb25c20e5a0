/*
 * Replaces the LockLayoutV3's background with a new app-type background from AppApi. It sends the
 * current background's id, or 0 when there is none. onExecute succeeds only when the layout exists
 * and a background was returned, and updateUI then sets it on the layout.
 */
package com.ixrivex.locker.action;

import com.ixrivex.locker.api.domain.LockerBackground;
import com.ixrivex.locker.api.sapi.AppApi;
import com.ixrivex.locker.ui.LockLayoutV3;

public class PipeAppBackgroundAction extends BaseAction {
    private LockLayoutV3 lockLayout;
    private LockerBackground background;

    public PipeAppBackgroundAction(LockLayoutV3 lockLayout) {
        this.lockLayout = lockLayout;
    }

    @Override
    boolean onExecute() {
        boolean result = false;
        if (lockLayout != null) {
            LockerBackground b = lockLayout.getLockerBackground();
            int oldId = b == null ? 0 : b.getBg_id();
            background = AppApi.getInstance().requestBackground(oldId, AppApi.BACKGROUND_TYPE_APP);
            if (background != null) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public void updateUI() {
        if (background != null && lockLayout != null) {
            lockLayout.setLockerBackground(background);
        }
    }
}
