/* Stand-in for the Tencent WeChat OpenSDK (com.tencent.mm.opensdk): a request WeChat could send to the app (named only as a type; this stand-in never sends it). Not the real SDK. */
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public final class ShowMessageFromWX {

    private ShowMessageFromWX() {
    }

    public static class Req extends BaseReq {
        @Override
        public int getType() {
            return 4;
        }
    }
}
