/* Stand-in for the TopOn (AnyThink) ad SDK's AdError (com.anythink.core.api): code (numeric text) and
 * description of a load or play failure. Not the real SDK. */
package com.anythink.core.api;

public class AdError {
    private final String code;
    private final String fullErrorInfo;

    public AdError(String code, String fullErrorInfo) {
        this.code = code;
        this.fullErrorInfo = fullErrorInfo;
    }

    public String getCode() {
        return code;
    }

    public String getFullErrorInfo() {
        return fullErrorInfo;
    }

    @Override
    public String toString() {
        return "AdError{code=" + code + ", " + fullErrorInfo + "}";
    }
}
