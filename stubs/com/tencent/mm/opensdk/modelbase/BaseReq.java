/* Stand-in for the Tencent WeChat OpenSDK (com.tencent.mm.opensdk): base of every request the app sends to WeChat. Not the real SDK. */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
