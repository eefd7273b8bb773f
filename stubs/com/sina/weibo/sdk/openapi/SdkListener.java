/* Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): what the app implements to learn that registration finished. Not the real SDK. */
package com.sina.weibo.sdk.openapi;

public interface SdkListener {
    void onInitSuccess();

    void onInitFailure(Exception e);
}
