/*
 * A lazy singleton that forwards the ad id and the per-install id to GMSDK. It holds no state of
 * its own.
 */
package com.global.sdk.base;

import com.global.sdk.GMSDK;

/**
 * SDK 配置入口：广告 id (OAID) 与本机唯一 id
 */
public class Config {
    private static volatile Config instance;

    public static Config getInstance() {
        // Double-checked locking. The volatile field makes the second check see a fully built
        // instance.
        if (instance == null) {
            synchronized (Config.class) {
                if (instance == null) {
                    instance = new Config();
                }
            }
        }
        return instance;
    }

    /**
     * 广告 id, as GMSDK holds it; null or empty until it is known.
     */
    public String getAd() {
        return GMSDK.getAd();
    }

    /**
     * Install-stable id, made once and kept in the preferences by GMSDK.
     */
    public String getUniqueGuid() {
        return GMSDK.getUniqueGuid();
    }
}
