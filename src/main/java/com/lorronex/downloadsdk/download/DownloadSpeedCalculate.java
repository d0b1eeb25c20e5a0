/*
 * Estimates a running download speed over a sliding window of recent samples, each a chunk size in
 * bytes and the nanoseconds it took. calculateNewSpeed adds a sample and returns the window
 * average, and clear resets the window.
 */
package com.lorronex.downloadsdk.download;

import java.util.LinkedList;

class DownloadSpeedCalculate {

    public static final long TIME_INTERVAL = 1000 * 1000 * 1000; // ns

    private final int SIZE = 30;

    private LinkedList<Speed> list;

    private long totalLength;

    private long totalTime;

    DownloadSpeedCalculate() {
        list = new LinkedList<Speed>();
        totalLength = 0L;
        totalTime = 0L;
    }

    /**
     * Evicts the oldest sample once more than 30 are held, so the window stays at 31, and reuses
     * the evicted object. Returns bytes per second: 2,000,000 bytes over 500,000,000 ns gives 1e9
     * × 2,000,000 / 500,000,000 = 4,000,000. A zero total time returns 0.
     */
    public int calculateNewSpeed(long nanoTime, int size) {
        Speed speed = null;

        if (list.size() > SIZE) {
            speed = list.removeFirst();
            totalTime = totalTime - speed.nanoTime;
            totalLength = totalLength - speed.size;
        }

        if (speed == null) {
            speed = new Speed(nanoTime, size);
        } else {
            speed.nanoTime = nanoTime;
            speed.size = size;
        }

        list.addLast(speed);

        totalTime = totalTime + nanoTime;
        totalLength = totalLength + size;

        return totalTime == 0L ? 0 : (int) (TIME_INTERVAL * totalLength / totalTime);
    }

    public void clear() {
        totalLength = 0L;
        totalTime = 0L;
        list.clear();
    }

    private static class Speed {
        public long nanoTime;
        public int size;

        public Speed(long nanoTime, int size) {
            this.nanoTime = nanoTime;
            this.size = size;
        }
    }

}
