/*
 * Builds JSON reports about ad results and passes them to the native layer's "openGDTVBack"
 * interface. A success report always carries adtype, and it gets the revenue fields and any extra
 * entries only for type 3 with a non-null adid. A failure report carries adtype, the error code
 * and the message, and also writes an app log line. Each call makes its own HashMap and Gson.
 */
package com.common;

import com.global.sdk.util.SDKLog;
import com.google.gson.Gson;
import com.util.ObjectUtil;

import java.util.HashMap;
import java.util.Map;

public class AdManager {
    public static void reportADStatOver(int adtype, double score, int adfirmid, String adid, int group) {
        // The five-argument form is the six-argument form with no extra entries.
        reportADStatOver(adtype, score, adfirmid, adid, group, null);
    }
        public static void reportADStatOver(int adtype, double score, int adfirmid, String adid, int group, Map<String, Object> extra) {
            SDKLog.ad("==========", "reportADStat======================" + adtype);
            Map<String, Object> map = new HashMap();
            map.put("adtype", adtype);
            // For any other adtype, or a null adid, the JSON is only {"adtype":n}, and score,
            // adfirmid and group are dropped.
            if (adtype == 3 && adid != null) {
                // score is sent twice, as "adcode" and "ad_estimated__revenue", and adfirmid
                // twice, as "adfirmid" and "ad_source".
                map.put("adcode", score);
                map.put("adfirmid", adfirmid);
                map.put("adid", adid);
                map.put("group", group);
                map.put("ad_source", adfirmid);
                map.put("ad_estimated__revenue", score);
                map.put("ad_currency", "");
                map.put("precision", "");
                // Extra entries are copied last, so a key such as "group" in extra overwrites the
                // built-in value.
                if(extra!=null){
                    for(Map.Entry<String, Object> e:extra.entrySet()){
                        map.put(e.getKey(),e.getValue());
                    }
                }
            }
            String json = new Gson().toJson(map);
            ObjectUtil.nativeAndroid.callExternalInterface("openGDTVBack", json);
        }
    public static void reportADStat(int adtype, int errorCode, String errorMessage) {
        SDKLog.ad("==========", "reportADStat======================" + adtype);
        Map<String, Object> map = new HashMap();
        map.put("adtype", adtype);
        map.put("errorCode", errorCode);
        map.put("errMsg", errorMessage);
        String json = new Gson().toJson(map);
        ObjectUtil.nativeAndroid.callExternalInterface("openGDTVBack", json);
        ObjectUtil.appLog("====失败："+errorCode+"--"+errorMessage);
    }
    public static void reportADumeng(int adtype) {
    }
}
