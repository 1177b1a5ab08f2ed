// Stand-in for the MSA identifier SDK's listener type (the device service is not rebuilt).
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
