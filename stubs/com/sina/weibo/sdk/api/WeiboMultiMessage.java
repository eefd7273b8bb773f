/* Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): the message a share carries. Not the real SDK. */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public SuperGroupObject superGroupObject;
}
