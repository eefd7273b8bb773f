/* Stand-in for the TapTap TapADN ad SDK's AdRequest (com.tapsdk.tapad): the ad space to load. Not the real
 * SDK. */
package com.tapsdk.tapad;

public class AdRequest {
    private final int spaceId;

    private AdRequest(int spaceId) {
        this.spaceId = spaceId;
    }

    public static class Builder {
        private int spaceId;

        public Builder withSpaceId(int spaceId) {
            this.spaceId = spaceId;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(spaceId);
        }
    }
}
