/*
 * Chooses and drives rewarded video ads across the platform objects reached by codes "1", "2", "3"
 * and, for bidding, "20", in one of two modes set by setData. Without groupids it runs a
 * waterfall: a code string such as "1:a|2:b" becomes a queue of [platform, slot] pairs, and
 * nextPlay or nextCacheA pops the head and hands it to that platform, while startPlay, checkPlayAD
 * and cacheADA move on to the next entry. With groupids it runs a price round: preloadAd_Price
 * asks every configured platform to load at once, each answers through queueOk or queueFail, and
 * queueComplete picks the highest ecpm once all have answered or the timer fires. Round state
 * lives in static fields shared with those callbacks, so the singleton must exist before any
 * callback arrives.
 */
package com.common.custom_ad;

import com.common.AdManager;
import com.common.IRewardVideoClass;
import com.global.sdk.util.SDKLog;
import com.util.DataMode;

import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RewardVideoADManage implements IRewardVideoClass {
    private static String TAG = "RewardVideoADManage";
    /**
     * Waterfall play queue of [platform, slot] pairs, consumed from the front by nextPlay.
     */
    private ArrayList<String[]> list;
    /**
     * Waterfall cache queue, filled by preloadAD or copied from list in createADA, consumed from
     * the front by nextCacheA.
     */
    private ArrayList<String[]> cachelist;
    /**
     * Set only by setData, true when groupids is present; selects the price-round path in
     * preloadAD, createAD and cancelAD.
     */
    public static boolean checkPrice = false;
    private boolean isInit;
    /**
     * Set when a cache run starts with isAwake false and cleared by startPlay; an awake cacheADA
     * call only continues while it is set.
     */
    private static boolean isCaching;
    public static RewardVideoADManage instance;
    private String acttype;
    /**
     * Best ecpm of the current round and, in group_maxPF, the platform code that gave it;
     * group_maxPF 0 means no winner yet.
     */
    private static double group_maxEcpm;
    private static int group_maxPF;
    /**
     * Platform codes in each price round, kept only when getADP maps the code and a tv_ price
     * entry exists.
     */
    private ArrayList<String> groupids;
    private static int group_stat_load; //0广告未加载   1广告加载中   2广告已加载
    private static int group_stat_wait; //0不等待   1播放中    2仅缓存
    /**
     * Round start in whole seconds, used only to log the round's duration.
     */
    private static double group_stime;
    private static Timer group_loadTimer;
    /**
     * Codes still loading in the current round; the round ends when queueComplete empties it.
     */
    private ArrayList<String> loadingids;
    /**
     * Round timeout in seconds; 0 means no timer is started.
     */
    private static int adtv_waterfall_timeout;
    public static int adtv_waterfall_delay;
    /**
     * Platform last asked to play, cache or show; cancelAD and checkHaveAward forward to it.
     */
    private ICustomVideoClass currentADObject;
    /**
     * Seconds cacheADA(boolean, boolean) waits before caching; 0 or less caches at once.
     */
    public static int delayCacheTime = 0;

    public static RewardVideoADManage getInstance() {
        if (instance == null) {
            instance = new RewardVideoADManage();
        }
        return instance;
    }

    /**
     * Splits "a:1|b:2" into [["a","1"],["b","2"]]; a part without a colon becomes a one-element
     * array.
     */
    private static ArrayList parseTVCode(String TVCode) {
        String[] TVCodeArray = TVCode.split("\\|");
        ArrayList TVCodeList = new ArrayList();
        for (int n = 0; n < TVCodeArray.length; n++) {
            String[] str = TVCodeArray[n].split(":");
            TVCodeList.add(str);
        }
        return TVCodeList;
    }

    /**
     * Numeric entries are cast to double, so they must arrive as Double values or the cast throws.
     */
    public static void setData(Map<String, Object> map) {
        String[] companyArray;
        if (map.containsKey("wx_ad_appid")) {
            companyArray = map.get("wx_ad_appid").toString().split("\\|");
            //视频类
            for (int i = 0; i < companyArray.length; i++) {
                // Parts that do not split into exactly two pieces, such as "1:x:y", are skipped.
                String[] name_id = companyArray[i].split(":");
                if (name_id.length != 2) {
                    continue;
                }
                switch (name_id[0]) {
                    case "1":
                        DataMode.csjAdAppID = name_id[1];
                        break;
                    case "3":
                        // A non-numeric id makes parseInt throw, which stops the rest of setData.
                        DataMode.tapAdAppID = Integer.parseInt(name_id[1]);
                        break;
                    case "2":
                        DataMode.qqAdAppID = name_id[1];
                        break;
                    case "5":
                        DataMode.groMoreAppID = name_id[1];
                        break;
                }
            }
        }

        if (map.containsKey("ad_delayCacheTime")) {
            delayCacheTime = new Double((double) map.get("ad_delayCacheTime")).intValue();
        }

        // Without groupids the timeout and delay values below keep whatever they held before.
        if (!map.containsKey("groupids")) {
            checkPrice = false;
            return;
        }
        checkPrice = true;
        String groupid = map.get("groupids").toString();
        companyArray = groupid.split("\\|");

        RewardVideoADManage obj = getInstance();
        obj.groupids = new ArrayList<>();

        //平台权重代码
        for (int i = 0; i < companyArray.length; i++) {
            // For groupids "1|9" with only tv_1 present, just "1" joins the round.
            ICustomVideoClass plfObj = obj.getADP(companyArray[i]);
            String keyPrice = "tv_" + companyArray[i];

            if (plfObj == null || !map.containsKey(keyPrice)) {
                continue;
            }
            plfObj.setPriceCode(parseTVCode(map.get(keyPrice).toString()));
            obj.groupids.add(companyArray[i]);

        }

        adtv_waterfall_delay = 1200;
        if (map.containsKey("waterfall_delay")) {
            adtv_waterfall_delay = new Double((double) map.get("waterfall_delay")).intValue();
        }

        adtv_waterfall_timeout = 10;
        if (map.containsKey("waterfall_timeout")) {
            adtv_waterfall_timeout = new Double((double) map.get("waterfall_timeout")).intValue();
        }
    }

    @Override
    public void init() {
        // Platform init runs once; later calls return at once.
        if (isInit == true) {
            return;
        }
        isInit = true;

        ByteRewardVideoAD.getInstance().init();
        QQRewardVideoAD.getInstance().init();
        TapRewardVideoAD.getInstance().init();
    }

    @Override
    public void openDebug() {

    }

    @Override
    public void cancelAD() {
        // In price mode nothing is stopped: a waiting play becomes cache-only, so a finishing
        // round keeps its winner instead of showing it.
        if (!checkPrice) {
            if (currentADObject != null) {
                currentADObject.cancelAD();
            }
        } else {
            if (group_stat_wait == 1) {
                group_stat_wait = 2;
            }
        }
    }

    @Override
    public int checkHaveAward(String key) {
        // Returns 0 while no platform has been used.
        if (currentADObject != null) {
            return currentADObject.checkHaveAward(key);
        }

        return 0;
    }

    /**
     * Moves to the next waterfall entry with the last acttype and isCache true; false when the
     * play queue is empty or absent.
     */
    public static boolean checkPlayAD() {
        if (RewardVideoADManage.instance != null && RewardVideoADManage.instance.list != null
                && RewardVideoADManage.instance.list.size() != 0) {
            RewardVideoADManage.instance.nextPlay(RewardVideoADManage.instance.acttype, true);
            return true;
        }
        return false;
    }

    @Override
    public void preloadAD(String code) {
        if (checkPrice) {
            // A play waiting on a loading round stays a play.
            if (group_stat_load != 1 || group_stat_wait != 1) {
                group_stat_wait = 2;
            }
            loadAD_Price(code);
            return;
        }

        // In waterfall mode a code without a colon, such as the empty string from queueNext, does
        // nothing.
        if (code.indexOf(":") == -1) {
            return;
        }
        String[] companyArray = code.split("\\|");
        // Replaces any remaining cache queue, then starts caching from its first entry.
        cachelist = new ArrayList<>();
        for (int i = 0; i < companyArray.length; i++) {
            String[] name_id = companyArray[i].split(":");
            cachelist.add(name_id);
        }
        RewardVideoADManage.cacheADA(false);
    }

    @Override
    public void createAD(String acttype, String code) {
        if (!checkPrice) {
            createADA(acttype, code);
            return;
        }
        // Marks a play as waiting, so loadAD_Price shows a cached winner now or queueComplete
        // shows the round's winner.
        this.acttype = acttype;
        group_stat_wait = 1;
        loadAD_Price(code);
    }

    private void nextPlay(String acttype, boolean isCache) {
        // Throws on an empty list, so callers check size first; an unknown platform code drops the
        // entry and leaves currentADObject unchanged.
        String[] item = this.list.get(0);
        this.list.remove(0);
        String code = item[1];
        switch (item[0]) {
            case "3":
                TapRewardVideoAD.getInstance().createAD(acttype, code, isCache);
                this.currentADObject = TapRewardVideoAD.getInstance();
                break;
            case "2":
                QQRewardVideoAD.getInstance().createAD(acttype, code, isCache);
                this.currentADObject = QQRewardVideoAD.getInstance();
                break;
            case "1":
                ByteRewardVideoAD.getInstance().createAD(acttype, code, isCache);
                this.currentADObject = ByteRewardVideoAD.getInstance();
                break;
        }
    }

    /**
     * Like checkPlayAD but with isCache false, and clears isCaching so awake cache calls stop;
     * requires instance to exist.
     */
    public static boolean startPlay() {
        if (RewardVideoADManage.instance.list != null && RewardVideoADManage.instance.list.size() != 0) {
            isCaching = false;
            RewardVideoADManage.instance.nextPlay(RewardVideoADManage.instance.acttype, false);
            return true;
        }
        return false;
    }

    private void createADA(String acttype, String code) {
        this.acttype = acttype;
        if (code.indexOf(":") == -1) {
            return;
        }
        String[] companyArray = code.split("\\|");
        list = new ArrayList<>();
        for (int i = 0; i < companyArray.length; i++) {
            String[] name_id = companyArray[i].split(":");
            list.add(name_id);
        }
        // The cache queue starts as a copy of the whole play queue, so the two are consumed
        // independently.
        cachelist = (ArrayList<String[]>) list.clone();
        isCaching = false;
        nextPlay(acttype, false);
    }

    /**
     * With a delay, runs cacheADA(isAwake) once on a Timer thread and returns true before knowing
     * that run's result; without one, returns the direct result.
     */
    public static boolean cacheADA(boolean isAwake, boolean auto) {
        if (RewardVideoADManage.delayCacheTime > 0) {
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    RewardVideoADManage.cacheADA(isAwake);
                    cancel();
                    timer.cancel();
                }
            }, RewardVideoADManage.delayCacheTime * 1000);
            return true;
        } else {
            return RewardVideoADManage.cacheADA(isAwake);
        }
    }

    public static boolean cacheADA(boolean isAwake) {
        // An isAwake false call starts a run; an isAwake true call only continues one, e.g. after
        // startPlay cleared isCaching it returns false.
        if (RewardVideoADManage.instance == null || RewardVideoADManage.instance.cachelist.size() == 0) {
            return false;
        }
        if (isAwake == false) {
            isCaching = true;
        } else if (isCaching == false) {
            return false;
        }
        RewardVideoADManage.instance.nextCacheA(isAwake);
        return true;
    }

    private void nextCacheA(boolean isAwake) {
        String[] item = cachelist.get(0);
        this.cachelist.remove(0);
        String code = item[1];
        switch (item[0]) {
            case "1":
                ByteRewardVideoAD.getInstance().cacheADA(code);
                this.currentADObject = ByteRewardVideoAD.getInstance();
                break;
            case "2":
                QQRewardVideoAD.getInstance().cacheADA(code);
                this.currentADObject = QQRewardVideoAD.getInstance();
                break;
            case "3":
                TapRewardVideoAD.getInstance().cacheADA(code);
                this.currentADObject = TapRewardVideoAD.getInstance();
                break;
        }
    }

    private void loadAD_Price(String code) {
        // A waiting play shows a cached winner or starts a round when nothing is loaded; while
        // loading it waits for queueComplete.
        if (group_stat_wait == 1) {
            if (group_stat_load == 2 && group_maxPF != 0) { //是否已缓存，直接播放
                ICustomVideoClass obj = getADP(group_maxPF + "");
                String code2 = obj.getCacheCode();
                SDKLog.ad(TAG, "有缓存广告，直接播放，最高价 平台" + group_maxPF + "，代码" + code2 + "，ecpm=" + group_maxEcpm, true);
                obj.showAD(this.acttype);
                // Clearing the winner makes the next request start a fresh round.
                group_stat_load = 0;
                group_maxPF = 0;
                this.currentADObject = obj;
            } else if (group_stat_load == 0) { //无缓存，运行下载逻辑
                SDKLog.ad(TAG, "播放广告，无缓存，进入下载逻辑", true);
                preloadAd_Price();
            }
        }
        // A cache-only request starts a round only when nothing is loaded or loading.
        if (group_stat_wait == 2) {
            if (group_stat_load == 0) {
                SDKLog.ad(TAG, "预下载广告，无缓存，进入下载逻辑", true);
                preloadAd_Price();
            } else if (group_stat_load == 1) {
                SDKLog.ad(TAG, "预下载广告，正在缓存，不处理", true);
            } else if (group_stat_load == 2) {
                SDKLog.ad(TAG, "预下载广告，有缓存，不处理", true);
            }
        }
    }

    private void preloadAd_Price() {
        group_stat_load = 1;
        group_maxEcpm = 0;
        group_maxPF = 0;
        group_stime = System.currentTimeMillis() / 1000;
        // Cancels the previous round's timer so it cannot end this round early.
        if (group_loadTimer != null) {
            group_loadTimer.cancel();
        }
        if (adtv_waterfall_timeout != 0) {
            group_loadTimer = new Timer();
            group_loadTimer.schedule(new TimerTask() {
                public void run() {
                    cancel();
                    SDKLog.ad(TAG, "广告加载超时，超时平台：" + loadingids.toString(), true);
                    // Iterate backwards because queueComplete removes each id from loadingids; a
                    // forward loop would skip entries. Timeouts pass true so no bidding result is
                    // reported.
                    for (int i = loadingids.size() - 1; i >= 0; i--) {
                        RewardVideoADManage.queueComplete(Integer.parseInt(loadingids.get(i)), true);
                    }
                }
            }, adtv_waterfall_timeout * 1000);
        }

        ArrayList<String> ids = groupids;
        // A fresh copy, so queueComplete's removals never touch groupids.
        loadingids = new ArrayList<>();

        for (int i = 0; i < ids.size(); i++) {
            loadingids.add(ids.get(i));
        }
        ArrayList<String> ids2 = loadingids;

        // Walks backward over the same list queueComplete shrinks, so an id removed during its own
        // cacheAD2 call does not shift entries still to visit.
        for (int i = ids2.size() - 1; i >= 0; i--) {
            ICustomVideoClass adp = getADP(ids2.get(i));
            adp.cacheAD2();
        }

    }

    /**
     * "20" maps to QQ's bidding object; any other unknown code gives null, which setData filters
     * out.
     */
    private ICustomVideoClass getADP(String groupid) {
        if (groupid.equals("1")) {
            return ByteRewardVideoAD.getInstance();
        } else if (groupid.equals("3")) {
            return TapRewardVideoAD.getInstance();
        } else if (groupid.equals("2")) {
            return QQRewardVideoAD.getInstance();
        } else if (groupid.equals("20")) {
            return QQRewardVideoAD.getBidding();
        }
        return null;
    }

    private void reportBidding(int winNum) {
        // Reports only when "20" takes part: winNum 0 sends zeros, otherwise the winner's code and
        // its ecpm truncated, e.g. 35.8 becomes 35.
        if (groupids.contains("20")) {
            if (winNum == 0) {
                QQRewardVideoAD.getBidding().reportBidding(0, 0);
            } else {
                QQRewardVideoAD.getBidding().reportBidding(group_maxPF, (int) group_maxEcpm);
            }
        }
    }

    public static void queueComplete(int _groupid) {
        queueComplete(_groupid, false);
    }

    public static void queueComplete(int _groupid, boolean isTimeOut) {
        String groupid = _groupid + "";
        // Answers from codes not in the round, such as duplicates or replies after a timeout, are
        // ignored.
        if (!RewardVideoADManage.instance.loadingids.contains(groupid)) {
            return;
        }
        RewardVideoADManage.instance.loadingids.remove(groupid);
        if (RewardVideoADManage.instance.loadingids.size() == 0) {
            // A winner moves the state to loaded and is shown at once if a play waits; with none
            // the state returns to not loaded and an empty result is reported only for a waiting
            // play.
            if (group_maxPF != 0) {
                ICustomVideoClass obj = RewardVideoADManage.instance.getADP(RewardVideoADManage.group_maxPF + "");
                String code = obj.getCacheCode();
                double loadtime = (System.currentTimeMillis() / 1000) - group_stime;
                SDKLog.ad(TAG, "队列加载完成，最高价 平台" + group_maxPF + "，代码" + code + "，ecpm=" + group_maxEcpm + "，耗时" + loadtime, true);
                RewardVideoADManage.group_stat_load = 2;
                if (isTimeOut == false) {
                    RewardVideoADManage.instance.reportBidding(1);
                }
                if (group_stat_wait == 1) {
                    obj.showAD(RewardVideoADManage.instance.acttype);
                    // Showing consumes the winner, so the next request starts a new round.
                    RewardVideoADManage.group_stat_load = 0;
                    group_maxPF = 0;
                    RewardVideoADManage.instance.currentADObject = obj;
                }
            } else {
                if (isTimeOut == false) {
                    RewardVideoADManage.instance.reportBidding(0);
                }
                RewardVideoADManage.group_stat_load = 0;
                if (group_stat_wait == 1) {
                    AdManager.reportADStat(2, 0, "-【聚合】没有广告返回");
                }
            }
            if (group_loadTimer != null) {
                group_loadTimer.cancel();
            }
        }
    }

    public static void queueOk(String code, int source, double ecpm) {
        // Only a strictly higher ecpm takes the lead, so with bids 20 then 20 the first platform
        // stays ahead.
        if (ecpm > RewardVideoADManage.group_maxEcpm) {
            RewardVideoADManage.group_maxPF = source;
            RewardVideoADManage.group_maxEcpm = ecpm;
        }
        RewardVideoADManage.queueComplete(source);
    }

    public static boolean queueFail(String code, int source, double ecpm) {
        boolean isAutoLoad = true;
        // If the best bid already meets this ecpm, e.g. 30 against 25, the platform is marked done
        // and false returned; with no bid yet it stays in the round and true is returned.
        if (group_maxEcpm != 0 && group_maxEcpm >= ecpm) {
            isAutoLoad = false;
            RewardVideoADManage.queueComplete(source);
        }
        return isAutoLoad;
    }

    public static void queueNext() {
        // In price mode the empty code is ignored, and the wait becomes cache-only unless a play
        // waits on a loading round.
        RewardVideoADManage.instance.preloadAD("");
    }
}
