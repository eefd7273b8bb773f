/* Stand-in for the TopOn (AnyThink) ad SDK's ATAdInfo (com.anythink.core.api): the filled ad's price and
 * source, taken from ATRewardVideoAd's static settings. Not the real SDK. */
package com.anythink.core.api;

public class ATAdInfo {
    private final double ecpm;
    private final Double publisherRevenue;
    private final int networkFirmId;
    private final String networkPlacementId;

    public ATAdInfo(double ecpm, Double publisherRevenue, int networkFirmId, String networkPlacementId) {
        this.ecpm = ecpm;
        this.publisherRevenue = publisherRevenue;
        this.networkFirmId = networkFirmId;
        this.networkPlacementId = networkPlacementId;
    }

    public double getEcpm() {
        return ecpm;
    }

    public Double getPublisherRevenue() {
        return publisherRevenue;
    }

    public int getNetworkFirmId() {
        return networkFirmId;
    }

    public String getNetworkPlacementId() {
        return networkPlacementId;
    }

    @Override
    public String toString() {
        return "ATAdInfo{ecpm=" + ecpm + ", publisherRevenue=" + publisherRevenue + ", networkFirmId="
                + networkFirmId + ", networkPlacementId=" + networkPlacementId + "}";
    }
}
