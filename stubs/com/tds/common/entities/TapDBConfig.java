/* Stand-in for the TapSDK's TapDB settings (com.tds.common.entities.TapDBConfig). Not the real SDK: the
 * stand-in reads nothing from it. */
package com.tds.common.entities;

public class TapDBConfig {
    public void setEnable(boolean enable) {
    }

    public void setChannel(String channel) {
    }
}
