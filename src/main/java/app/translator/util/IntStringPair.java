package app.translator.util;

/**
 * Plain pair; its package-private fields are set only in the constructor.
 */
public class IntStringPair {
    int code;
    String message;

    public IntStringPair(int i, String str) {
        this.code = i;
        this.message = str;
    }
}
