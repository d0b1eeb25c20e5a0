/*
 * Asks AppStoreService to reorder the launcher activities and, when both the layout and the
 * returned list are non-null, posts HANDLER_APP_CHANGE to V4AppLayout's static handler.
 */
package com.ixrivex.locker.action;

import com.ixrivex.locker.api.service.AppStoreService;
import com.ixrivex.locker.ui.v4.V4AppLayout;

import java.util.List;

public class V4ScreenAppPullAction extends BaseAction {
	private V4AppLayout layout;
    public V4ScreenAppPullAction(V4AppLayout layout) {
		this.layout=layout;
	}
    @Override
    boolean onExecute() {
        AppStoreService ss = AppStoreService.getInstance();
        List<AppStoreService.QuickActivity> usellyAppList = ss.reorderLauncherActivites();
		if(layout!=null&&usellyAppList!=null){
			V4AppLayout.handler.sendEmptyMessage(V4AppLayout.HANDLER_APP_CHANGE);
		}
		// Reports false whether or not the change message was sent.
		return false;
    }

}
