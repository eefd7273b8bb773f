/* Stand-in for the Tencent WeChat OpenSDK (com.tencent.mm.opensdk): an image to share, as bytes (kept for nothing) or as a path (or content URI). Not the real SDK. */
package com.tencent.mm.opensdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public String imagePath;

    public WXImageObject() {
    }

    /**
     * This stub drops the bytes, while the real class keeps them in its imageData field.
     */
    public WXImageObject(byte[] imageData) {
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
