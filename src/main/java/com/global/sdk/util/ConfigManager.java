/*
 * Reads settings from an XML asset into a flat map, keyed by element name and attribute name
 * joined with an underscore, and serves them through typed getters. Each getter returns its
 * backing field when that is non-empty and otherwise calls getValue with a group and key constant.
 * getValue loads the map lazily on first use. For example, a gmsdk element with an appId attribute
 * becomes the entry gmsdk_appId, which getGameid reads. GMSDK.getApplication() must be available
 * before the first lookup, and setConfigName only affects loads made before the map is first
 * filled.
 */
package com.global.sdk.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.global.sdk.GMSDK;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlPullParser;

public class ConfigManager {
    /**
     * Asset file name, static and so shared by every caller.
     */
    private static String CONFIG_NAME = "GMConfig.xml";
    private final static String TAG = ConfigManager.class.getName();
    /**
     * Key passed to getBindInfoFromApk, which returns a fixed value whatever the key.
     */
    private static final String TAG_CHANNEL = "channel_";

    /**
     * Group constants name an XML element and the ones after them its attributes; getValue joins
     * them, so _GAME_URL with _GAME_URL_TEST gives gameurl_test.
     */
    public static final String _GAME_URL = "gameurl";
    public static final String _GAME_URL_TEST = "test";
    public static final String _HOST = "host";
    public static final String _HOST_PAYURL = "payurl";

    public static final String _GOOGLE = "google";
    public static final String _GOOGLE_PAY = "billing";
    public static final String _GOOGLE_CLIENTID = "clientId";

    public static final String _LINE = "line";
    public static final String _LINE_CHANNEL = "channel";

    public static final String _APPFLYERS = "appflyers";
    public static final String _APPFLYERS_KEY = "key";

    public static final String _FB = "fb";
    public static final String _FB_APPID = "appid";

    public static final String _GOOGLEAD = "googlead";
    public static final String _GOOGLEAD_CPKEY = "cpkey";
    public static final String _GOOGLEAD_ADKEY = "adkey";

    public static final String _FBAD = "fbad";
    /**
     * Same attribute name as _GOOGLEAD_ADKEY, but the different group keeps the keys apart:
     * fbad_adkey versus googlead_adkey.
     */
    public static final String _FBAD_ADKEY = "adkey";
    public static final String _GMSDK = "gmsdk";
    public static final String _GMSDK_APPID = "appId";
    public static final String _GMSDK_SDKVERSION = "sdkVersion";
    public static final String _GMSDK_ReleaseId = "appReleaseId";
    public static final String _GMSDK_APPMODE = "appMode";

    public static final String _AutoTest = "autotest";
    public static final String _AutoTest_MODE = "mode";

    public static final String _LOGIN = "login";
    public static final String _LOGIN_TYPE = "type";
    public static final String _FB_PAGE = "fbpage";
    public static final String _FB_PAGE_URL = "pageurl";
    //twitter
    public static final String _TWITTER = "twitter";
    public static final String _TWITTER_KEY = "comsumerkey";
    public static final String _TWITTER_SECRET = "comsumersecret";
    //cafe
    public static final String _CAFE = "cafe";
    public static final String _CAFE_ID = "id";
    public static final String _CAFE_CLIENT_ID = "clientId";
    public static final String _CAFE_CLIENT_SECRET = "clientSecret";

    /**
     * None of these string fields is assigned after initialisation, so each getter falls through
     * to getValue.
     */
    private String google_billing = "";
    private String google_clientId = "";
    private String line_channel = "";
    private String appflyers_key = "";
    private String fb_appid = "";
    private String googlead_cpkey = "";
    private String googlead_adkey = "";
    private String fbad_adkey = "";
    private String gameid = "";
    /**
     * Set only by setAutoTestStatus and read only by autoTestStatus; isTestStatus() does not
     * consult it.
     */
    private boolean isTestStatus = false;
    private String sdk_version = "";
    private String sdk_releaseId = "";
    private String pageurl = "";
    private String comsumerkey = "";
    private String comsumersecret = "";
    private String cafe_id = "";
    private String cafe_client_id = "";
    private String cafe_client_secret = "";
    /**
     * Cache filled by the first getValue call. An empty map counts as not loaded, so a missing or
     * unparsable asset is read again on every lookup.
     */
    private Map<String, String> configMap = new HashMap<>();

    /**
     * If the XML has no matching entry, these getters return the map's null rather than "".
     */
    public String getCafe_id() {
        if (TextUtils.isEmpty(cafe_id)) {
            return getValue(ConfigManager._CAFE, ConfigManager._CAFE_ID);
        }
        return cafe_id;
    }

    public String getCafe_client_id() {
        if (TextUtils.isEmpty(cafe_client_id)) {
            return getValue(ConfigManager._CAFE, ConfigManager._CAFE_CLIENT_ID);
        }
        return cafe_client_id;
    }

    public String getCafe_client_secret() {
        if (TextUtils.isEmpty(cafe_client_secret)) {
            return getValue(ConfigManager._CAFE, ConfigManager._CAFE_CLIENT_SECRET);
        }
        return cafe_client_secret;
    }

    public String getPageurl() {
        if (TextUtils.isEmpty(pageurl)) {
            return getValue(ConfigManager._FB_PAGE, ConfigManager._FB_PAGE_URL);
        }
        return pageurl;
    }

    public String getComsumerkey() {
        if (TextUtils.isEmpty(comsumerkey)) {
            return getValue(ConfigManager._TWITTER, ConfigManager._TWITTER_KEY);
        }
        return comsumerkey;
    }

    public String getComsumersecret() {
        if (TextUtils.isEmpty(comsumersecret)) {
            return getValue(ConfigManager._TWITTER, ConfigManager._TWITTER_SECRET);
        }
        return comsumersecret;
    }

    public String getGameid() {
        if (TextUtils.isEmpty(gameid)) {
            return getValue(ConfigManager._GMSDK, ConfigManager._GMSDK_APPID);
        }
        return gameid;
    }

    public void setAutoTestStatus() {
        isTestStatus = true;
    }

    public boolean autoTestStatus() {
        return isTestStatus;
    }

    /**
     * Returns false no matter what the field holds.
     */
    public boolean isTestStatus() {
        return false;
    }

    public String getSDKVersion() {
        if (TextUtils.isEmpty(sdk_version)) {
            return getValue(ConfigManager._GMSDK, ConfigManager._GMSDK_SDKVERSION);
        }
        return sdk_version;
    }

    public String getReleaseId() {
        if (TextUtils.isEmpty(sdk_releaseId)) {
            return getValue(ConfigManager._GMSDK, ConfigManager._GMSDK_ReleaseId);
        }
        return sdk_releaseId;
    }

    public String getGoogle_billing() {
        if (TextUtils.isEmpty(google_billing)) {
            return getValue(ConfigManager._GOOGLE, ConfigManager._GOOGLE_PAY);
        }
        return google_billing;
    }

    public String getGoogle_clientId() {
        if (TextUtils.isEmpty(google_clientId)) {
            return getValue(ConfigManager._GOOGLE, ConfigManager._GOOGLE_CLIENTID);
        }
        return google_clientId;
    }

    public String getLine_channel() {
        if (TextUtils.isEmpty(line_channel)) {
            return getValue(ConfigManager._LINE, ConfigManager._LINE_CHANNEL);
        }
        return line_channel;
    }

    public String getAppflyers_key() {
        if (TextUtils.isEmpty(appflyers_key)) {
            return getValue(ConfigManager._APPFLYERS, ConfigManager._APPFLYERS_KEY);
        }
        return appflyers_key;
    }

    public String getFbAppid() {
        if (TextUtils.isEmpty(fb_appid)) {
            return getValue(ConfigManager._FB, ConfigManager._FB_APPID);
        }
        return fb_appid;
    }

    public String getGooglead_cpkey() {
        if (TextUtils.isEmpty(googlead_cpkey)) {
            return getValue(ConfigManager._GOOGLEAD, ConfigManager._GOOGLEAD_CPKEY);
        }
        return googlead_cpkey;
    }

    public String getGooglead_adkey() {
        if (TextUtils.isEmpty(googlead_adkey)) {
            return getValue(ConfigManager._GOOGLEAD, ConfigManager._GOOGLEAD_ADKEY);
        }
        return googlead_adkey;
    }

    public String getFbad_adkey() {
        if (TextUtils.isEmpty(fbad_adkey)) {
            return getValue(ConfigManager._FBAD, ConfigManager._FBAD_ADKEY);
        }
        return fbad_adkey;
    }

    private static ConfigManager mInstance;

    /**
     * Lazily creates the single instance, checking again inside the class lock so two racing
     * threads create only one.
     */
    public static ConfigManager getInstance() {
        if (mInstance == null) {
            synchronized (ConfigManager.class) {
                if (mInstance == null)
                    mInstance = new ConfigManager();
            }
        }
        return mInstance;
    }

    /**
     * Returns the named DOM attribute value, or "" when the node lacks it; a non-element node has
     * no attribute map, so callers must pass elements.
     */
    private String getAttrsValue(Node node, String attrsName) {
        SDKLog.d(TAG, "[getAttrsValue ...] :  node name:" + node.getNodeName() + "   attrsName:" + attrsName);
        NamedNodeMap nameNodeMap = node.getAttributes();
        SDKLog.d(TAG, "nameNodeMap is null ??" + nameNodeMap);
        Node attrsNode = nameNodeMap.getNamedItem(attrsName);
        if (attrsNode != null) {
            return attrsNode.getNodeValue();
        }
        return "";
    }

    /**
     * 获取配置文件名字
     */
    public static String getConfigName() {
        return CONFIG_NAME;
    }

    /**
     * Only affects loads that happen after the call; values already in the cached map stay as they
     * are.
     */
    public static void setConfigName(String mCONFIG_NAME) {
        CONFIG_NAME = mCONFIG_NAME;
    }

    private String mChannel;

    /**
     * Caches the channel once it is non-empty; because getBindInfoFromApk returns "-0", the first
     * call stores "-0".
     */
    public String getChannel() {
        if (TextUtils.isEmpty(mChannel)) {
            mChannel = getBindInfoFromApk(GMSDK.getApplication(), TAG_CHANNEL);
        }
        return mChannel;
    }

    /**
     * Group and key are trimmed before joining, so " fb " with "appid" looks up fb_appid. A null
     * group or key returns "", while a key absent from the map returns null.
     */
    public String getValue(String group, String key) {
        // 没有了 再调用一次
        if (null == configMap || configMap.size() <= 0) {
            configMap = readXML2Map();
        }
        // 检测有效性
        if (null != group && null != key) {
            return configMap.get(group.trim().concat("_").concat(key.trim()));
        }
        return "";
    }

    /**
     * Builds a new local map on each call and leaves the cached field alone; only getValue stores
     * the result.
     */
    public Map<String, String> readXML2Map() {
        InputStream inputStream = null;
        Map<String, String> configMap = new HashMap<>();
        try {
            Log.e(TAG, String.valueOf(GMSDK.getApplication() == null));
            // A null application, a missing asset or bad XML throws here or during parsing. The
            // catch below then returns whatever entries were already collected, possibly none.
            inputStream = GMSDK.getApplication().getAssets().open(getConfigName());
            //创建一个Xml解析器
            XmlPullParser xmlPullParser = Xml.newPullParser();
            //初始化xml解析,传入解析的数据源,和编码方式
            xmlPullParser.setInput(inputStream, "UTF-8");
            //获取当前的事件类型,直到文档的结束
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    //获取标签属性
                    case XmlPullParser.START_TAG:
                        //标签名字
                        String tagName = xmlPullParser.getName();
                        int attrCount = xmlPullParser.getAttributeCount();
                        // Only attributes are stored and element text is skipped; a repeated
                        // element and attribute pair keeps the last value seen.
                        for (int i = 0; i < attrCount; i++) {
                            //获取属性的名字和属性值
                            String attrName = xmlPullParser.getAttributeName(i);
                            String attrValue = xmlPullParser.getAttributeValue(i);
                            configMap.put(tagName + "_" + attrName, attrValue);
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "解析xml失败", e);
        } finally {
            try {
                if (inputStream != null) inputStream.close();
            } catch (Exception e) {
            }
        }
        return configMap;
    }

    @Nonnull
    public static boolean autoTestMode(Context context) {
        return false;
    }

    /**
     * 获取打包的cid
     */
    private static String getBindInfoFromApk(Context context, String key) {
        return "-0";

    }
}
