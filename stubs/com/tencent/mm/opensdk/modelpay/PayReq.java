/* Stand-in for the Tencent WeChat OpenSDK (com.tencent.mm.opensdk): the pay request handed to WeChat. Not the real SDK. */
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String extData;
    public String sign;

    /** Pay is type 5 (WXPayEntryActivity compares with the literal 5). */
    @Override
    public int getType() {
        return 5;
    }
}
