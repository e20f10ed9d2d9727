package com.vivo.aisdk.model;

/**
 * A result bean that the caller gets as JSON text.
 */
public interface IBeanResult {
    String toJsonString();
}
