/*
 * Holds one volatile flag, so a write on one thread is visible to other threads.
 */
package com.lorronex.downloadsdk.download;

public class WaitWatcher {
	public volatile boolean isWait = false;
}
