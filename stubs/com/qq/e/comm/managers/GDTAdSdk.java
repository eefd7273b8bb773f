/* Stand-in for the Tencent GDT (优量汇) ad SDK's GDTAdSdk (com.qq.e.comm.managers): init does nothing, there is
 * no ad server here. Not the real SDK. */
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {
    public static void init(Context context, String appId) {
    }
}
