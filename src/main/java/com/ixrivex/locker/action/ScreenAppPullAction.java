/*
 * Asks AppStoreService to reorder the launcher activities. If a layout was supplied and a list
 * came back, it posts HANDLER_APP_CHANGE to PipeAppLayout's static handler so the app layout
 * reacts to the change.
 */
package com.ixrivex.locker.action;

import com.ixrivex.locker.api.service.AppStoreService;
import com.ixrivex.locker.ui.PipeAppLayout;

import java.util.List;

public class ScreenAppPullAction extends BaseAction {
    private PipeAppLayout layout;

    public ScreenAppPullAction(PipeAppLayout layout) {
        this.layout = layout;
    }

    @Override
    boolean onExecute() {
        final AppStoreService service = AppStoreService.getInstance();
        List<AppStoreService.QuickActivity> reorderLauncherActivites = service
                .reorderLauncherActivites();
        if (layout != null && reorderLauncherActivites != null) {
            PipeAppLayout.handler.sendEmptyMessage(PipeAppLayout.HANDLER_APP_CHANGE);
        }
        // Always returns false, whatever the outcome.
        return false;
    }

}
