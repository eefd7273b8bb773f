/* Stands in for an internal, obfuscated Pangle SDK class (com.bytedance.sdk.openadsdk.core.rf.pv.pv), the superclass
 * of com.bytedance.sdk.openadsdk.zl.pv.pv: a video progress handler. Not the real SDK: its hooks do nothing here;
 * av stands for the SDK's player state type, which the project only passes through. */
package com.bytedance.sdk.openadsdk.core.rf.pv;

import com.bytedance.sdk.component.a.j_2;

public class pv {
    public static class av {
    }

    public pv() {
    }

    protected void pv(j_2 videoProgress, av state) {
    }

    protected void pv() {
    }
}
