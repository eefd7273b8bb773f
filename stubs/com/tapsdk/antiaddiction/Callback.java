/* Stand-in for the TapSDK anti-addiction request callback (com.tapsdk.antiaddiction.Callback). Not the real SDK. */
package com.tapsdk.antiaddiction;

public interface Callback<T> {
    void onSuccess(T result);

    void onError(Throwable error);
}
