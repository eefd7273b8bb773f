/* Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): the super-group (topic) a share is posted to. Not the real SDK. */
package com.sina.weibo.sdk.api;

public class SuperGroupObject {
    public String sgName;
    public String secName;
    public String sgExtParam;
}
