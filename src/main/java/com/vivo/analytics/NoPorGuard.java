package com.vivo.analytics;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a class or member of the analytics SDK that code shrinkers must keep under its name (the
 * web bridge and the public API are reached by name).
 */
@Retention(RetentionPolicy.CLASS)
public @interface NoPorGuard {
}
