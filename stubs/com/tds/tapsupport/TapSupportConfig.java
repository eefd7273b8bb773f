/* Stand-in for the TapSDK customer-support settings (com.tds.tapsupport.TapSupportConfig). Not the real SDK:
 * the stand-in reads nothing from it. */
package com.tds.tapsupport;

public class TapSupportConfig {
    public TapSupportConfig(String server, String productId, TapSupportCallback callback) {
    }
}
