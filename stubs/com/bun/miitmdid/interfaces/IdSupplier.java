// Stand-in for the MSA identifier SDK's supplier type (the device service is not rebuilt).
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
