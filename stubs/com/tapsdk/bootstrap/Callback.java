/* Stand-in for the TapSDK's sign-in callback (com.tapsdk.bootstrap.Callback). Not the real SDK. */
package com.tapsdk.bootstrap;

import com.tapsdk.bootstrap.exceptions.TapError;

public interface Callback<T> {
    void onSuccess(T result);

    void onFail(TapError error);
}
