// Stands in for the MSA identifier SDK's com.bun.miitmdid.core.IIdentifierListener (outside
// library, not in the tree): called once the SDK has looked the identifiers up.
package com.bun.miitmdid.core;

import com.bun.miitmdid.supplier.IdSupplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
