/* Stand-in for the TapSDK anti-addiction UI callback (com.tapsdk.antiaddictionui.AntiAddictionUICallback).
 * Events: 500 may play, 1000 must leave, 1001 switch account, 9002 start again. Not the real SDK. */
package com.tapsdk.antiaddictionui;

import java.util.Map;

public interface AntiAddictionUICallback {
    void onCallback(int event, Map<String, Object> data);
}
