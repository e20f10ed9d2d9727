/*
 * Throws ClassCastException for any non-null value; null passes silently.
 */
package app.translator.util;

public abstract class CastGuard {
    public static void assertNull(Object value) {
        if (value != null) {
            throw new ClassCastException();
        }
    }
}
