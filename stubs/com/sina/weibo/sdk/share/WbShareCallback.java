/* Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): what the app implements to learn how a share ended. Not the real SDK. */
package com.sina.weibo.sdk.share;

import com.sina.weibo.sdk.common.UiError;

public interface WbShareCallback {
    void onComplete();

    void onError(UiError error);

    void onCancel();
}
