// Stand-in for the MSA device-id SDK (the device's identifier service), not a rebuild: told
// whether ids are supported, with their supplier.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean supported, IdSupplier supplier);
}
