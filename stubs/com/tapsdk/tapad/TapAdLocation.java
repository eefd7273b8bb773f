/* Stand-in for the TapTap TapADN ad SDK's TapAdLocation (com.tapsdk.tapad): a location the app hands the
 * SDK. Not the real SDK: the stand-in reads nothing from it. */
package com.tapsdk.tapad;

public class TapAdLocation {
    public TapAdLocation(double longitude, double latitude, double accuracy) {
    }
}
