/* Stand-in for the Tencent GDT (优量汇) ad SDK's ServerSideVerificationOptions (com.qq.e.ads.rewardvideo):
 * accepts the user id and custom data and keeps neither; nothing is sent anywhere. Not the real SDK. */
package com.qq.e.ads.rewardvideo;

public class ServerSideVerificationOptions {

    public static class Builder {
        public Builder setUserId(String userId) {
            return this;
        }

        public Builder setCustomData(String customData) {
            return this;
        }

        public ServerSideVerificationOptions build() {
            return new ServerSideVerificationOptions();
        }
    }
}
