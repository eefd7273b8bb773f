/* Stand-in for the TapTap TapADN ad SDK's CustomUser (com.tapsdk.tapad): the app's user description, built
 * empty by the code. Not the real SDK. */
package com.tapsdk.tapad;

public class CustomUser {
    public static class Builder {
        public CustomUser build() {
            return new CustomUser();
        }
    }
}
