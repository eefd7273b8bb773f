/* Stand-in for the MIIT/MSA OAID SDK (com.bun.miitmdid): the device ids handed to the listener. Not the real SDK. */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    boolean isLimited();

    String getOAID();

    String getVAID();

    String getAAID();
}
