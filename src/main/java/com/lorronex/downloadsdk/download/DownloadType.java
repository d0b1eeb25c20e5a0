/*
 * Two download types with codes 1 and 2; getType maps 2 to wifi and every other code, including
 * unknown ones, to nomal.
 */
package com.lorronex.downloadsdk.download;

public enum DownloadType {
    nomal(1), wifi(2);

    public final int typeCode;

    DownloadType(int typeCode) {
        this.typeCode = typeCode;
    }

    public static DownloadType getType(int typeCode) {
        DownloadType type = nomal;
        switch (typeCode) {
        case 2:
            type = wifi;
            break;
        }
        return type;
    }
}
