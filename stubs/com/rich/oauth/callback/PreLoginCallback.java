/* Stand-in for the carrier one-tap sign-in SDK (com.rich.oauth): what the app implements to learn how pre-login ended (failure: a JSON text with "code"). Not the real SDK. */
package com.rich.oauth.callback;

public interface PreLoginCallback {
    void onPreLoginSuccess();

    void onPreLoginFailure(String json);
}
