/* Stands in for an internal, obfuscated Pangle SDK class (com.bytedance.sdk.component.a.wc) that
 * com.bytedance.sdk.openadsdk.zl.pv.pv reads: a video's progress record. Not the real SDK: a plain holder,
 * pv() = time played, av() = total playable time (ms). */
package com.bytedance.sdk.component.a;

public class wc {
    private final long played;
    private final long total;

    public wc(long played, long total) {
        this.played = played;
        this.total = total;
    }

    public long pv() {
        return played;
    }

    public long av() {
        return total;
    }
}
