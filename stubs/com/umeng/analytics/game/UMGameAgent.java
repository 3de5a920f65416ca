/*
 * Stand-in for the Umeng game analytics agent, which is not on this machine: it does nothing.
 */
package com.umeng.analytics.game;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UMGameAgent {
    public static void startWithConfigure(MobclickAgent.UMAnalyticsConfig config) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
