/*
 * Fetches a new short text and shows it in the UnlockInfoView singleton if one exists.
 */
package com.ixrivex.locker.action;

import com.ixrivex.locker.api.domain.ShortContent;
import com.ixrivex.locker.api.sapi.ShortContentApi;
import com.ixrivex.locker.ui.UnlockInfoView;

public class ShortContentSwitchAction extends BaseAction {
	/**
	 * Static, so all instances share it: while one fetch is in progress, another onExecute returns
	 * false without fetching.
	 */
	private static volatile boolean isRunning = false;

	private ShortContent shortContent;

	@Override
	boolean onExecute() {
		if (!isRunning) {
			isRunning = true;
			shortContent = ShortContentApi.getInstance().getShortContent();
			isRunning = false;
			return shortContent != null;
		}
		return false;
	}

	@Override
	public void updateUI() {
		UnlockInfoView unlockView = UnlockInfoView.getInstance();
		if (shortContent != null && unlockView != null) {
			unlockView.switchShortContent(shortContent.getContent());
		}
	}

}
