/*
 * Single-method predicate deciding whether a given string passes.
 */
package app.translator.util;

public interface StringFilter {
    boolean test(String strTest);
}
