/* Stand-in for the TapTap TapADN ad SDK's TapAdCustomController (com.tapsdk.tapad): the privacy answers the
 * app gives the SDK. Not the real SDK. */
package com.tapsdk.tapad;

public abstract class TapAdCustomController {
    public abstract boolean isCanUseLocation();

    public abstract TapAdLocation getTapAdLocation();

    public abstract boolean isCanUsePhoneState();

    public abstract String getDevImei();

    public abstract boolean isCanUseWifiState();

    public abstract boolean isCanUseWriteExternal();

    public abstract boolean alist();

    public abstract boolean isCanUseAndroidId();

    public abstract String getDevOaid();

    public abstract CustomUser provideCustomUser();
}
