/* Stand-in for the TapSDK's error (com.tapsdk.bootstrap.exceptions.TapError): a code and a message.
 * Code 36869 means the player cancelled the sign-in. Not the real SDK. */
package com.tapsdk.bootstrap.exceptions;

public class TapError extends Exception {
    public int code;

    public TapError(int code, String message) {
        super(message);
        this.code = code;
    }
}
