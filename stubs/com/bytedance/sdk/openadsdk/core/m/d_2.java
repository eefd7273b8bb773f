/* Stands in for an internal, obfuscated Pangle SDK class (com.bytedance.sdk.openadsdk.core.m.d_2) that
 * com.bytedance.sdk.openadsdk.zl.pv.pv writes: play statistics. Not the real SDK: a plain holder, one public
 * field per accessor (rf() = whether stats are collected; each setter stores into the field of its name). */
package com.bytedance.sdk.openadsdk.core.m;

public class d_2 {
    public boolean rf;
    public long rl;
    public long p;
    public long y;
    public long r;
    public long cq;
    public long zl;

    public boolean rf() {
        return rf;
    }

    public void rl(long v) {
        rl = v;
    }

    public void p(long v) {
        p = v;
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
        cq = v;
    }

    public void zl(long v) {
        zl = v;
    }
}
