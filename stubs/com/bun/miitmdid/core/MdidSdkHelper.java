/* Stand-in for the MIIT/MSA OAID SDK (com.bun.miitmdid.core.MdidSdkHelper). Not the real SDK: no native library,
 * no device query. The device's OAID is the public static setting oaid. When it is set, InitSdk calls
 * listener.onSupport during the call with a supported supplier holding it and returns 1008610 (ok, sync);
 * when it is null (default), InitSdk returns 1008612 (device not supported) and calls nothing. */
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.pojo.IdSupplierImpl;

public class MdidSdkHelper {
    private static final String TAG = "MdidSdkHelper";

    /** The device's OAID; null = the device gives none. */
    public static volatile String oaid;

    public static boolean InitCert(Context context, String pem) {
        // Any non-empty text passes here, while the real SDK checks the certificate it is given
        // and returns false for one that is not valid.
        return pem != null && pem.length() > 0;
    }

    public static void setGlobalTimeout(long timeoutMillis) {
        Log.d(TAG, "setGlobalTimeout " + timeoutMillis);
    }

    public static int InitSdk(Context context, boolean logOn, boolean getOAID, boolean getVAID, boolean getAAID,
                              IIdentifierListener listener) {
        final String id = oaid;
        if (id == null) {
            return 1008612;
        }
        listener.onSupport(new IdSupplierImpl() {
            @Override
            public boolean isSupported() {
                return true;
            }

            @Override
            public String getOAID() {
                return id;
            }
        });
        return 1008610;
    }
}
