/*
 * Stand-in for the WeChat SDK's image.
 */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

/**
 * Holds bytes only, whereas the SDK's image object can also take a Bitmap or an imagePath.
 */
public class WXImageObject implements WXMediaMessage.IMediaObject {
    public byte[] imageData;

    public WXImageObject(byte[] imageData) {
        this.imageData = imageData;
    }

    @Override
    public void toBundle(Bundle bundle) {
        bundle.putByteArray("imageData", imageData);
    }
}
