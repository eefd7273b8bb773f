/* Stand-in for the TapSDK customer-support settings (com.tds.tapsupport.TapSupportConfig): a plain holder.
 * Not the real SDK. */
package com.tds.tapsupport;

public class TapSupportConfig {
    public final String server;
    public final String productId;
    public final TapSupportCallback callback;

    public TapSupportConfig(String server, String productId, TapSupportCallback callback) {
        this.server = server;
        this.productId = productId;
        this.callback = callback;
    }
}
