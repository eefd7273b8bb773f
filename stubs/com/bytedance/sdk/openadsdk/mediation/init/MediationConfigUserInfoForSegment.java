/* Stand-in for GroMore's MediationConfigUserInfoForSegment (com.bytedance.sdk.openadsdk.mediation.init): the user's
 * segment data (channel, custom infos). Not the real SDK: the stand-in reads nothing from it. */
package com.bytedance.sdk.openadsdk.mediation.init;

import java.util.Map;

public class MediationConfigUserInfoForSegment {
    public void setChannel(String channel) {
    }

    public void setCustomInfos(Map<String, String> customInfos) {
    }
}
