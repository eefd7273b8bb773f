/*
 * A callback pair for a query; each side gets the result as text.
 */
package com.global.sdk.listenner;

/**
 * 查询结果回调
 */
public interface GlobalCallback {
    void onSuccess(String result);

    void onFailed(String result);
}
