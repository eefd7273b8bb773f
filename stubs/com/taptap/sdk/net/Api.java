/* Stand-in for the TapTap sign-in SDK's request callback (com.taptap.sdk.net.Api.ApiCallback). Not the real SDK. */
package com.taptap.sdk.net;

public class Api {
    public interface ApiCallback<T> {
        void onSuccess(T result);

        void onError(Throwable error);
    }
}
