// Stand-in for the MSA device-id SDK (the device's identifier service), not a rebuild: the ids
// the device gives.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
