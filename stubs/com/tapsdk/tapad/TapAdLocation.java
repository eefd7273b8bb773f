/* Stand-in for the TapTap TapADN ad SDK's TapAdLocation (com.tapsdk.tapad): a location the app hands the
 * SDK. Not the real SDK. */
package com.tapsdk.tapad;

public class TapAdLocation {
    private final double longitude;
    private final double latitude;
    private final double accuracy;

    public TapAdLocation(double longitude, double latitude, double accuracy) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.accuracy = accuracy;
    }
}
