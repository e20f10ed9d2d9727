// Stands in for the MSA identifier SDK's com.bun.miitmdid.supplier.IdSupplier (outside library,
// not in the tree): the identifiers the SDK found.
package com.bun.miitmdid.supplier;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();

    String getVAID();

    String getAAID();

    String getUDID();
}
