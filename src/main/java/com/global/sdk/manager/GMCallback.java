/*
 * A single-method listener through which the SDK delivers each result as a Message.
 */
package com.global.sdk.manager;

import android.os.Message;

/**
 * SDK 结果回调: Message.what is a GMActionCode, Message.obj its data. Called synchronously on the
 * reporting thread by CallBackManager.
 */
public interface GMCallback {
    void onCallBack(Message msg);
}
