/* Stand-in for the TapSDK's server error (com.tds.common.net.exception.ServerException): carries the body of the
 * server's error answer. Not the real SDK. */
package com.tds.common.net.exception;

public class ServerException extends Exception {
    public String responseBody;

    public ServerException(String responseBody) {
        super(responseBody);
        this.responseBody = responseBody;
    }
}
