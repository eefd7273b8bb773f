/* Stand-in for the Tencent WeChat OpenSDK (com.tencent.mm.opensdk): the pay answer WXPayEntryActivity receives (type 5). Not the real SDK. */
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
    @Override
    public int getType() {
        return 5;
    }
}
