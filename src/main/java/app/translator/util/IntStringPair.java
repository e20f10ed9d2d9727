/*
 * Pairs an int code with a message in package-visible fields.
 */
package app.translator.util;

public class IntStringPair {
    int code;
    String message;

    public IntStringPair(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
