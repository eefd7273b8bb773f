/* Stands in for an internal, obfuscated Pangle SDK class (com.bytedance.sdk.openadsdk.core.m.d_2) that
 * com.bytedance.sdk.openadsdk.zl.pv.pv writes: play statistics. Not the real SDK: rf(), y() and r() answer the
 * public field of their name (rf() = whether stats are collected); r(long) stores into r; the other setters
 * keep nothing. */
package com.bytedance.sdk.openadsdk.core.m;

public class d_2 {
    public boolean rf;
    public long y;
    public long r;

    public boolean rf() {
        return rf;
    }

    public void rl(long v) {
    }

    public void p(long v) {
    }

    public long y() {
        return y;
    }

    public void r(long v) {
        r = v;
    }

    public long r() {
        return r;
    }

    public void cq(long v) {
    }

    public void zl(long v) {
    }
}
