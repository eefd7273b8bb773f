/* Stand-in for the Tencent WeChat OpenSDK (com.tencent.mm.opensdk): what the entry activities implement to receive WeChat's requests and answers. Not the real SDK. */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
