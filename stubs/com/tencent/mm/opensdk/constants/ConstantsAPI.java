/* Stand-in for the Tencent WeChat OpenSDK (com.tencent.mm.opensdk): request/response type numbers. Not the real SDK. */
package com.tencent.mm.opensdk.constants;

public final class ConstantsAPI {
    public static final int COMMAND_SENDAUTH = 1;
    public static final int COMMAND_SENDMESSAGE_TO_WX = 2;

    private ConstantsAPI() {
    }
}
