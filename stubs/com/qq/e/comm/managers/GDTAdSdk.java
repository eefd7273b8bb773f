/* Stand-in for the Tencent GDT (优量汇) ad SDK's GDTAdSdk (com.qq.e.comm.managers): init only records its
 * arguments. Not the real SDK. */
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {
    /** Arguments of the last init call (null until then). */
    public static volatile Context initContext;
    public static volatile String initAppId;

    public static void init(Context context, String appId) {
        initContext = context;
        initAppId = appId;
    }
}
