package com.vivo.analytics.identifier;

import android.content.Context;

/**
 * Used when the identifier library is absent: there are no identifiers, so every id is "".
 */
final class FallbackIdentifier implements IdentifierService {
    @Override
    public String getAAID() {
        return "";
    }

    @Override
    public String getOAID() {
        return "";
    }

    @Override
    public String getUDID() {
        return "";
    }

    @Override
    public String getVAID() {
        return "";
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public boolean isSupported() {
        return false;
    }
}
