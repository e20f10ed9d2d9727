package com.vivo.upgradelibrary.common.bean;

/**
 * Supplies the device identifier that an upgrade query carries; the app answers from its own
 * identifier source.
 */
public abstract class Identifier {
    public abstract String getVaid();
}
