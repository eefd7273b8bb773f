/*
 * Declares the operations a rewarded-video ad provider must offer, from setup to reward checks.
 */
package com.common;

public interface IRewardVideoClass {
    void init();
    void preloadAD(String blockName);
    void createAD(String adsName,String userId);
    int checkHaveAward(String adsName);
    void cancelAD();
    void openDebug();
}
