/*
 * Stand-in for the WeChat SDK's request: what the app hands to WeChat, or WeChat to the app.
 */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();

    /** Puts the request's fields into the extras of the intent handed to WeChat. */
    public void toBundle(Bundle bundle) {
        bundle.putInt("type", getType());
        bundle.putString("transaction", transaction);
    }
}
