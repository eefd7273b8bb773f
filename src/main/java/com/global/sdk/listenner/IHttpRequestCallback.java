/*
 * A callback for a finished HTTP request, which receives its data as a plain Object.
 */
package com.global.sdk.listenner;

/**
 * HttpRequest回调接口
 */
public interface IHttpRequestCallback {
    void onSuccessObj(Object recData);
}
