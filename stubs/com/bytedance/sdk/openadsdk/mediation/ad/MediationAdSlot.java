/* Stand-in for GroMore's MediationAdSlot (com.bytedance.sdk.openadsdk.mediation.ad). Not the real SDK:
 * the stand-in reads nothing from it. */
package com.bytedance.sdk.openadsdk.mediation.ad;

public class MediationAdSlot {

    public static class Builder {
        public Builder setBidNotify(boolean bidNotify) {
            return this;
        }

        public MediationAdSlot build() {
            return new MediationAdSlot();
        }
    }
}
