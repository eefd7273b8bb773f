/* Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): the error a failed share reports. Not the real SDK: it keeps none of its details, since nothing reads them. */
package com.sina.weibo.sdk.common;

public class UiError {
    public UiError(int errorCode, String errorMessage, String errorDetail) {
    }
}
