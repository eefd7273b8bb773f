/* Stand-in for the Tencent WeChat OpenSDK (com.tencent.mm.opensdk): the message a share carries. Not the real SDK. */
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /** What a message carries: an image or a web page. */
    public interface IMediaObject {
    }
}
