/*
 * Declares the contract each custom rewarded-video network follows: SDK init, direct play and
 * cancel, reward checks, price-ordered caching from a code list, and playback of the cached ad.
 */
package com.common.custom_ad;

import java.util.ArrayList;

/***
 * 自定义激励视频广告接口
 */
public interface ICustomVideoClass {
    /***
     * 初始化sdk
     */
    public void init();

    /***
     * 开始播放
     */
    public void createAD(String acttype, String codeId, boolean directPlay);

    /***
     * 显示广告界面后，点取消
     * 如果还在加载中，标记isCaching
     */
    public void cancelAD();

    /**
     * 看看是否有奖励
     */
    public int checkHaveAward(String taskType);

    /***
     * 设置代码位价格列表
     */
    public void setPriceCode(ArrayList codes);

    /***
     * 开始缓存，取最高
     */
    public void cacheAD2();

    /**
     * Preloads one code position for the next direct play.
     */
    public void cacheADA(String codeId);

    /***
     * 从缓存中拿出广告播放
     */
    public void showAD(String acttype);

    /***
     * 当前缓存的代码位
     * @return
     */

    public String getCacheCode();
}
