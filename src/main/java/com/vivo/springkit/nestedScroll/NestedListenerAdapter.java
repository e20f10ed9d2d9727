package com.vivo.springkit.nestedScroll;

/**
 * A NestedListener that does nothing, for listeners that override only a few callbacks.
 */
public class NestedListenerAdapter implements NestedListener {
}
