/* Stand-in for the Tencent WeChat OpenSDK (com.tencent.mm.opensdk): the request that opens a customer-service chat in WeChat (no answer comes back). Not the real SDK. */
package com.tencent.mm.opensdk.modelbiz;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public final class WXOpenCustomerServiceChat {

    private WXOpenCustomerServiceChat() {
    }

    public static class Req extends BaseReq {
        public String corpId;
        public String url;

        @Override
        public int getType() {
            return 37;
        }
    }
}
