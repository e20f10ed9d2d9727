package calterio;

/**
 * Text checks of the crypto entry code.
 */
public final class StringChecks {
    private StringChecks() {
    }

    /** True when the text has at least one character that is not white space. */
    public static boolean hasText(String text) {
        return text != null && !text.trim().isEmpty();
    }
}
