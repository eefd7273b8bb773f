/*
 * Caches whether the user accepted the policy. Acceptance is stored as seconds since the epoch, so
 * any positive value counts.
 */
package com.util;

public class UserPolicyStat {
    private static boolean _stat = false;

    public static boolean isAgree(){
        if(_stat) return true;
        _stat = SharedDataUtil.getInt("user_policy_ok",0)>0;
        return _stat;
    }
    public static void setAgree(){
        _stat = true;
        SharedDataUtil.putInt("user_policy_ok",(int)(System.currentTimeMillis()/1000));
    }
}
