/* Stand-in for the TapSDK's TapDB settings (com.tds.common.entities.TapDBConfig): a plain holder of the values
 * the app gives. Not the real SDK. */
package com.tds.common.entities;

public class TapDBConfig {
    public boolean enable;
    public String channel;

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
