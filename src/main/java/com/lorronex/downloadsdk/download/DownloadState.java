/*
 * Lists the download states, each keeping its top-level state in the id's upper 16 bits, and maps
 * a stored id back to its state.
 */
package com.lorronex.downloadsdk.download;

/**
 * 下载状态，高2字节为上层状态，低2字节为子状态
 */
public enum DownloadState {
    STATE_INIT(0x00000000), // 初始状态

    STATE_WAITING(0x00010000), // 等待中

    STATE_PREPARE(0x00020000), // 准备中

    STATE_DOWNING(0x00030000), // 下载中

    STATE_PAUSE(0x00040000), // 暂停

    STATE_FAILED(0x00050000), // 失败

    STATE_FINISH(0x00060000);// 完成

    public final int id;

    DownloadState(int id) {
        this.id = id;
    }

    /**
     * Masks off the sub-state before matching, so 0x00030005 maps to STATE_DOWNING; an unmatched
     * upper half, e.g. 0x00070000, returns STATE_INIT.
     */
    public static DownloadState getState(int id) {
        int state = id & 0xFFFF0000;
        if (state == STATE_WAITING.id) {
            return STATE_WAITING;
        } else if (state == STATE_PREPARE.id) {
            return STATE_PREPARE;
        } else if (state == STATE_DOWNING.id) {
            return STATE_DOWNING;
        } else if (state == STATE_PAUSE.id) {
            return STATE_PAUSE;
        } else if (state == STATE_FINISH.id) {
            return STATE_FINISH;
        } else if (state == STATE_FAILED.id) {
            return STATE_FAILED;
        } else {
            return STATE_INIT;
        }
    }

}
