package com.ixrivex.locker.ui.fragment;

/**
 * A fragment of SettingsActivity that handles the back key itself.
 */
public interface IFragmentBack {
	void onKeyBack();
}
