/* Stand-in for the Tencent WeChat OpenSDK (com.tencent.mm.opensdk): a web page to share. Not the real SDK. */
package com.tencent.mm.opensdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
