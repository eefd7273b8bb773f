/* Stands in for an internal, obfuscated Pangle SDK class (com.bytedance.sdk.component.a.j_2) that
 * com.bytedance.sdk.openadsdk.zl.pv.pv reads: a video progress event. Not the real SDK: a plain holder of its
 * progress record (wo(), may be null). */
package com.bytedance.sdk.component.a;

public class j_2 {
    private final wc wo;

    public j_2(wc wo) {
        this.wo = wo;
    }

    public wc wo() {
        return wo;
    }
}
