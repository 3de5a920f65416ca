/*
 * Stand-in for the Umeng analytics SDK, which is not on this machine: it does nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public enum EScenarioType { E_UM_GAME }

    public static class UMAnalyticsConfig {
        public UMAnalyticsConfig(Context context, String appKey, String channelId, EScenarioType type) {
        }
    }

    public static void setScenarioType(Context context, EScenarioType type) {
    }
}
