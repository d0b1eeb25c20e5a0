package com.lorronex.downloadsdk.http;

/**
 * Short jobs taken off the calling (download) thread.
 */
public class MyTask {

	/**
	 * Runs task on a new thread: at normal priority when urgent, else at the lowest (as the wifi
	 * downloads it comes from).
	 */
	public static void runInBackground(Runnable task, boolean urgent) {
		Thread thread = new Thread(task, "MyTask");
		thread.setPriority(urgent ? Thread.NORM_PRIORITY : Thread.MIN_PRIORITY);
		thread.start();
	}
}
