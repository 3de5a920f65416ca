/*
 * Stand-in for the YunCeng security SDK, which is not on this machine.
 * init answers 0 for a non-empty key and an error code otherwise; once initialised,
 * every group resolves to this machine's loopback address.
 */
package com.aliyun.security.yunceng.android.sdk;

import com.aliyun.security.yunceng.android.sdk.exception.YunCengException;

import java.net.InetAddress;

public class YunCeng {
    private static final int ERR_INVALID_KEY = 1001;
    private static final int ERR_NOT_INITIALISED = 1002;
    private static final int ERR_INVALID_GROUP = 1003;

    private static boolean initialised = false;

    public static int init(String key) {
        initialised = key != null && !key.isEmpty();
        return initialised ? 0 : ERR_INVALID_KEY;
    }

    public static String getNextIpByGroupName(String group) throws YunCengException {
        if (!initialised) {
            throw new YunCengException(ERR_NOT_INITIALISED);
        }
        if (group == null || group.isEmpty()) {
            throw new YunCengException(ERR_INVALID_GROUP);
        }
        return InetAddress.getLoopbackAddress().getHostAddress();
    }
}
