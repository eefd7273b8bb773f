/*
 * Holds no logic: every value is a public static field that any class may read or change at any
 * time, and no access to them is synchronized. The defaults are what code sees before the server
 * settings arrive: numeric switches are 0, maps are null and most strings are empty. The
 * configuration fields are read as they are, while the account and server fields are written while
 * the app runs.
 */
package com.util;

import java.util.Map;

/**
 * Shared app data and configuration, as public static fields that any code reads and writes.
 * Ids, keys and secrets the project cannot know are "YOUR_..." placeholders to be filled in for a
 * real build.
 */
public class DataMode {
    // region configuration (never written at run time)
    public static boolean isDebug = false;
    /** true = scoped storage (Android Q and later): no storage permission is asked for. */
    public static boolean isOverVersionQ = true;
    /** Store page prefix, followed by the package name. */
    public static String google_url = "https://play.google.com/store/apps/details?id=";

    /**
     * App id and secret of the wx app, used together.
     */
    public static String wxAppID = "YOUR_WX_APP_ID";
    public static String wxAppSecret = "YOUR_WX_APP_SECRET";
    /** WeChat official account app id and the page the authorize link returns to. */
    public static String gzAppID = "YOUR_GZ_APP_ID";
    public static String callBackUrl = "YOUR_CALLBACK_URL";
    /** WeChat API host the sign-in fetches the token and the profile from. */
    public static String wxApiHost = "https://api.weixin.qq.com";
    /** The carrier one-tap number-validation service (PhoneAuthSdk). */
    public static String phoneValidateUrl = "https://yun.tim.qq.com/v5/rapidauth/validate";

    /**
     * Client id, client token, server domain and app id of the tap_ setup, kept as one set.
     */
    public static String tap_clientID = "YOUR_TAP_CLIENT_ID";
    public static String tap_clientToken = "YOUR_TAP_CLIENT_TOKEN";
    public static String tap_domain = "YOUR_TAP_SERVER_URL";
    public static String tap_appID = "YOUR_TAP_APP_ID";
    /**
     * A media key string, separate from tapAdAppID below, which is an int.
     */
    public static String tapAdAppKey = "YOUR_TAPAD_MEDIA_KEY";

    /**
     * App id and app key for TOPON, used as a pair.
     */
    public static String TOPON_ID = "YOUR_TOPON_APP_ID";
    public static String TOPON_KEY = "YOUR_TOPON_APP_KEY";
    // endregion

    // region ad app ids (replaced from the server's wx_ad_appid, RewardVideoADManage)
    public static String csjAdAppID = "YOUR_CSJ_APP_ID";
    public static String qqAdAppID = "YOUR_GDT_APP_ID";
    public static String groMoreAppID = "YOUR_GROMORE_APP_ID";
    /**
     * An int, not a string like the other ad ids, and 0 until a real id is set.
     */
    public static int tapAdAppID = 0;
    // endregion

    // region account
    /** OAID from MSA; null until it answers. */
    public static String OAID = null;
    /** Game user id (also the ad user id). */
    public static String openid = "";
    /** Login uid of the SDK account. */
    public static String glOpenid = "";
    /** Login expiry, epoch seconds. */
    public static int refresh_token_overtime = 0;
    /** Query of the deep link that started or resumed the app; sent once as app_url_query, then cleared. */
    public static String gameRunParames = "";
    // endregion

    // region server settings (updateVersion and update_adplatform)
    public static Map<String, Object> appData = null;
    /** Ad id per platform code, key "<code>". */
    public static Map ad_platCodeLis = null;
    /** 1 = preload the next ad after one closes; 0 = off. */
    public static int tv_autoload = 0;
    /** Seconds after which a stuck ad load is dropped; 0 = no timeout. */
    public static int overtime_load = 0;
    /**
     * A server switch read by ObjectUtil.appLog: ad log lines are written only while it is true.
     */
    public static boolean openLog = false;
    public static boolean useSensorLog = false;
    /** 1 = BACK is handed to the game. */
    public static int backPressedType = 0;
    /**
     * Empty until the server settings supply a share URL.
     */
    public static String shareUrl = "";
    public static boolean openTapQualify = false;
    /** Global TapTap anti-addiction switch; on unless the server turns it off. */
    public static boolean TAPTAP_ANTI_ADDICTION = true;
    /** true = TapTap shares publish directly (no activity/label ids). */
    public static boolean TAPTAP_CloseRep = false;
    /** The game asked for anti-addiction for this login (openAddiction). */
    public static Boolean TAPTAP_ADDICTION_USER = false;
    /** Support URL from the update config (kefu); null = none. */
    public static String update_kefu = null;
    // endregion
}
