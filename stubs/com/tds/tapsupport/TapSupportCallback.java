/* Stand-in for the TapSDK customer-support callback (com.tds.tapsupport.TapSupportCallback). Not the real SDK. */
package com.tds.tapsupport;

public interface TapSupportCallback {
    void onUnreadStatusChanged(boolean hasUnread);

    void onGetUnreadStatusError(Throwable error);
}
