package com.vivo.analytics.identifier;

import android.content.Context;

/**
 * The device's advertising identifiers; init runs before the getters.
 */
public interface IdentifierService {
    String getAAID();

    String getOAID();

    String getUDID();

    String getVAID();

    void init(Context context);

    boolean isSupported();
}
