/*
 * Billing stand-in for the Alipay SDK, which is not on this machine.
 * It never takes money: every payment answers as cancelled by the user.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public static final String CANCELLED = "6001";

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        return "resultStatus={" + CANCELLED + "};memo={用户中途取消};result={}";
    }
}
