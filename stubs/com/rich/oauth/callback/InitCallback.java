/* Stand-in for the carrier one-tap sign-in SDK (com.rich.oauth): what the app implements to learn how init ended. Not the real SDK. */
package com.rich.oauth.callback;

public interface InitCallback {
    void onInitSuccess();

    void onInitFailure(String message);
}
