/*
 * Stand-in for the WeChat SDK's app message: extInfo comes back to the app when it is opened from WeChat.
 */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;

    @Override
    public void toBundle(Bundle bundle) {
        bundle.putString("extInfo", extInfo);
    }
}
