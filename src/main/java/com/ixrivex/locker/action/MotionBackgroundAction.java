/*
 * Replaces the MotionLayout's background with a new motion-type background from AppApi. It sends
 * the id of the current background to the request. onExecute returns true only when the layout
 * exists and a background came back, and updateUI applies that background.
 */
package com.ixrivex.locker.action;

import com.ixrivex.locker.api.domain.LockerBackground;
import com.ixrivex.locker.api.sapi.AppApi;
import com.ixrivex.locker.ui.MotionLayout;

public class MotionBackgroundAction extends BaseAction {
    private MotionLayout motionLayout;
    private LockerBackground background;

    public MotionBackgroundAction(MotionLayout motionLayout) {
        this.motionLayout = motionLayout;
    }

    @Override
    boolean onExecute() {
        boolean result = false;
        if (motionLayout != null) {
            LockerBackground b = motionLayout.getLockerBackground();
            // With no current background, 0 is sent as the old id.
            int oldId = b == null ? 0 : b.getBg_id();
            background = AppApi.getInstance().requestBackground(oldId, AppApi.BACKGROUND_TYPE_MOTION);
            if (background != null) {
                result = true;
            }
        }

        return result;
    }

    @Override
    public void updateUI() {
        if (background != null && motionLayout != null) {
            motionLayout.setLockerBackground(background);
        }
    }
}
