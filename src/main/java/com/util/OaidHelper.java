/*
 * Fetches the device OAID through MdidSdkHelper and stores it in DataMode.OAID, from which getOAID
 * polls. initApplication creates a helper whose constructor loads the native library unless the
 * CPU ABI contains x86. It then calls getDeviceIds, which initializes the certificate from an
 * asset, sets a 5000 ms timeout and calls InitSdk with the helper as listener. onSupport is
 * reached either directly from getDeviceIds on failure codes or later through the SDK callback. In
 * both cases it writes DataMode.OAID, which is null when the architecture check failed.
 */
package com.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Timer;
import java.util.TimerTask;

public class OaidHelper implements IIdentifierListener {

    private static final String TAG = "OaidHelper";
    private static final String ASSET_FILE_NAME_CERT = "oaid.20240604.cert.pem";

    private boolean isCertInit = false;
    private boolean isArchSupport = false;
    private boolean isSDKLogOn = false;

    /**
     * Static timing marks, used only for the time-cost log after InitSdk.
     */
    private static long startTimeNanos;
    private static long endTimeNanos;


    public interface AppIdsUpdater {
        void onIdsValid(String ids);
    }

    public OaidHelper(AppIdsUpdater appIdsUpdater, String loadlibraryName) {
        loadLibrary(loadlibraryName);
        this.appIdsUpdater = appIdsUpdater;

    }

    private final AppIdsUpdater appIdsUpdater;
    /**
     * Cleared when PackageUtil.isChannel_phone() is true; getOAID then runs its callback at once
     * without waiting for an OAID.
     */
    private static boolean isUse = true;
    public static void initApplication(Context context) {

        if (PackageUtil.isChannel_phone()) {
            isUse = false;
            return;
        }
        String loadlibraryName = "msaoaidsec";

        // The null updater makes onSupport return right after writing DataMode.OAID, without
        // building the summary string.
        OaidHelper oaidHelper = new OaidHelper( null, loadlibraryName);

        oaidHelper.getDeviceIds(context);

    }

    /**
     * A Timer thread checks every 150 ms, starting immediately, and posts the runnable to the UI
     * thread once. With no OAID and overTime 1000, checks run at 0, 150, …, 1050 ms, and the check
     * at 1050 is the first past 1000, so the runnable runs then.
     */
    public static void getOAID(final Runnable runnable, final Activity activity, final int overTime) {
        if (!isUse) {
            activity.runOnUiThread(runnable);
            return;
        }

        final long starttime = System.currentTimeMillis();
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if ((DataMode.OAID != null && DataMode.OAID.length() > 0)
                        || System.currentTimeMillis() - starttime > overTime) {
                    // Cancelling before posting stops further ticks, so the runnable is posted
                    // only once.
                    timer.cancel();
                    activity.runOnUiThread(runnable);
                }else{
                    Log.w(TAG, "waiting...");
                }
            }
        }, 0, 150);
    }


    private void getDeviceIds(Context context) {
        getDeviceIds(context, true, false, false);

        endTimeNanos = System.nanoTime();
    }

    private void getDeviceIds(Context context, boolean getOAID, boolean getVAID, boolean getAAID) {
        if (!isCertInit) {
            //读取证书
            try {
                startTimeNanos = System.nanoTime();
                // The asset name is the package name, an underscore, then the certificate
                // constant. If the asset cannot be read, loadPemFromAssetFile returns "" instead
                // of throwing. Only Error is caught here, and isCertInit stays false after a
                // failure.
                isCertInit = MdidSdkHelper.InitCert(context, loadPemFromAssetFile(context, context.getPackageName() + "_" + ASSET_FILE_NAME_CERT));
            } catch (Error e) {
                e.printStackTrace();
            }
            if (!isCertInit) {
                Log.w(TAG, "getDeviceIds: cert init failed");
            }
        }
        //设置获取接口超时，单位ms
        try {
            MdidSdkHelper.setGlobalTimeout(5000);
        } catch (Error e) {
            e.printStackTrace();
        }
        // If InitSdk throws, errCode stays 0. That value reaches the unknown-code branch, so
        // onSupport is not called from here.
        int errCode = 0;
        // InitSdk方法的返回值为接口同步调用的错误码，不等于OAID 的获取错误码。OAID 等的获取请传入IIdentifierListener，
        // 然后会在回调 OnSupport 中返回。
        try {
            errCode = MdidSdkHelper.InitSdk(context, isSDKLogOn, getOAID, getVAID, getAAID, this);
        } catch (Error e) {
            e.printStackTrace();
        }finally {
            Log.d(TAG, "Time cost:" + (System.nanoTime() - startTimeNanos) / 1000 / 1000);
        }
        // Failure codes pass this freshly built supplier to onSupport, so DataMode.OAID is still
        // written on those paths. For the async and sync-ok codes, the SDK delivers the result
        // through the listener instead.
        IdSupplier supplier = new IdSupplierImpl();

        if (errCode == 1008616) {
            Log.w(TAG, "cert not init or check not pass");
            onSupport(supplier);
        } else if (errCode == 1008612) {
            Log.w(TAG, "device not supported");
            onSupport(supplier);
        } else if (errCode == 1008613) {
            Log.w(TAG, "failed to load config file");
            onSupport(supplier);
        } else if (errCode == 1008611) {
            Log.w(TAG, "manufacturer not supported");
            onSupport(supplier);
        } else if (errCode == 1008614) {
            Log.i(TAG, "result delay (async)");
            //获取接口是异步的，结果会在回调中返回
        } else if (errCode == 1008615) {
            Log.w(TAG, "sdk call error");
            onSupport(supplier);
        } else if (errCode == 1008610) {
            Log.i(TAG, "result ok (sync)");
        } else {
            Log.w(TAG, "getDeviceIds: unknown code: " + errCode);
        }
    }

    @Override
    public void onSupport(IdSupplier _supplier) {
        if (_supplier == null) {
            Log.w(TAG, "onSupport: supplier is null");
            return;
        }
        String oaid = null, vaid = null, aaid = null;
        boolean isSupported = false, isLimited = false;
        // When isArchSupport is false, every id stays null and both flags stay false, so
        // DataMode.OAID is set to null.
        if (isArchSupport) {
            isSupported = _supplier.isSupported();
            isLimited = _supplier.isLimited();
            oaid = _supplier.getOAID();
            vaid = _supplier.getVAID();
            aaid = _supplier.getAAID();
        }
        DataMode.OAID = oaid;

        if (appIdsUpdater == null) {
            Log.w(TAG, "onSupport: callbackListener is null");
            return;
        }

        // The summary is built only when an updater was supplied.
        String idsStr = "support: " + (isSupported ? "true" : "false") + "\n" +
                "limit: " + (isLimited ? "true" : "false") + "\n" +
                "Is arch Support: " + (isArchSupport ? "true" : "false") + "\n" +
                "OAID: " + oaid + "\n" +
                "VAID: " + vaid + "\n" +
                "AAID: " + aaid + "\n";

        Log.d(TAG, "onSupport: ids: \n" + idsStr);

        appIdsUpdater.onIdsValid(idsStr);

        endTimeNanos = System.nanoTime();
    }

    /**
     * Reads the asset line by line and appends '\n' after each line, so non-empty output always
     * ends with a newline. An IOException, including a missing asset, is logged and yields "".
     */
    public static String loadPemFromAssetFile(Context context, String certFileName) {
        try (InputStream is = context.getAssets().open(certFileName)) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
                builder.append('\n');
            }
            return builder.toString();
        } catch (IOException e) {
            Log.e(TAG, "loadPemFromAssetFile failed");
        }
        return "";
    }

    private String loadLibrary(String libname) {
        try {
            Class<?> classType = Class.forName("android.os.SystemProperties");
            // The CPU ABI is read through reflection on android.os.SystemProperties, with "" as
            // the default value.
            String arch = (String) classType.getMethod("get", new Class[]{String.class, String.class}).invoke(classType, new Object[]{"ro.product.cpu.abi", ""});
            if (arch.contains("x86")) {
                isArchSupport = false;
            } else {
                isArchSupport = true;
                // The native library is loaded only for non-x86 ABIs. Any Throwable from the
                // reflection or the load is swallowed, and isArchSupport keeps the value it had
                // when the throw occurred.
                System.loadLibrary(libname);
            }
        } catch (Throwable e) {
        }

        if (!isArchSupport) {
            return "Arch: x86\n";
        }
        return "Arch: Not x86";
    }

    private boolean isArchSupport() {
        return isArchSupport;
    }

}
