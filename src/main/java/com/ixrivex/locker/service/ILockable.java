package com.ixrivex.locker.service;

/**
 * A lock view that PipeService keeps in its overlay window.
 */
public interface ILockable {

	/**
	 * Puts the lock back into its initial state (first screen) and shows it.
	 */
	void resetLayout(int type);

	/**
	 * Shows the lock, as when the screen goes off.
	 */
	void lockScreen();
}
