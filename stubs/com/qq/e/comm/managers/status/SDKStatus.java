/* Stand-in for the Tencent GDT (优量汇) ad SDK's SDKStatus (com.qq.e.comm.managers.status): hands back the
 * version set in integrationSDKVersion. Not the real SDK. */
package com.qq.e.comm.managers.status;

public class SDKStatus {
    /** What getIntegrationSDKVersion answers. */
    public static String integrationSDKVersion = "1.0.0";

    public static String getIntegrationSDKVersion() {
        return integrationSDKVersion;
    }
}
