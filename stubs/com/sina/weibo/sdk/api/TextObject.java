/* Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): the text of a share. Not the real SDK. */
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
