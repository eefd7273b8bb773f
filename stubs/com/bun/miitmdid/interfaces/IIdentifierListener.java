/* Stand-in for the MIIT/MSA OAID SDK (com.bun.miitmdid): what the app implements to receive the device ids. Not the real SDK. */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
