/* Stand-in for the TopOn (AnyThink) ad SDK's ATAdStatusInfo (com.anythink.core.api): a snapshot of an ad
 * slot's state. Not the real SDK. */
package com.anythink.core.api;

public class ATAdStatusInfo {
    private final boolean ready;
    private final boolean loading;
    private final ATAdInfo topAdInfo;

    public ATAdStatusInfo(boolean ready, boolean loading, ATAdInfo topAdInfo) {
        this.ready = ready;
        this.loading = loading;
        this.topAdInfo = topAdInfo;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isLoading() {
        return loading;
    }

    public ATAdInfo getATTopAdInfo() {
        return topAdInfo;
    }
}
