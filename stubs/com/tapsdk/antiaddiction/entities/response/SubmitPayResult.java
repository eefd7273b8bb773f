/* Stand-in for the TapSDK anti-addiction answer to a pay report
 * (com.tapsdk.antiaddiction.entities.response.SubmitPayResult). Not the real SDK. */
package com.tapsdk.antiaddiction.entities.response;

public class SubmitPayResult {
    /** The amount that was reported. */
    public final long amount;

    public SubmitPayResult(long amount) {
        this.amount = amount;
    }
}
