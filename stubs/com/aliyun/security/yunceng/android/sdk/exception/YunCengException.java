/*
 * Stand-in for the YunCeng SDK's error, carrying its code in the message.
 */
package com.aliyun.security.yunceng.android.sdk.exception;

public class YunCengException extends Exception {
    public YunCengException(int code) {
        super("YunCeng error " + code);
    }
}
