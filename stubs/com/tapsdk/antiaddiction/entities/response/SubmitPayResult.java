/* Stand-in for the TapSDK anti-addiction answer to a pay report
 * (com.tapsdk.antiaddiction.entities.response.SubmitPayResult). Not the real SDK: it carries nothing, since
 * nothing reads it. */
package com.tapsdk.antiaddiction.entities.response;

public class SubmitPayResult {
}
