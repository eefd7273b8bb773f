/* Stand-in for the TapTap TapADN ad SDK's AdRequest (com.tapsdk.tapad): the ad space to load. Not the real
 * SDK: the stand-in reads nothing from it. */
package com.tapsdk.tapad;

public class AdRequest {

    public static class Builder {
        public Builder withSpaceId(int spaceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
