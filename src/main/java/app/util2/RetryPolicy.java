/*
 * Classifies error codes for retry: only 1003 through 1008 inclusive count as retryable, and
 * retryDelayMillis holds a shared 500 ms delay that any caller can reassign.
 */
package app.util2;

public class RetryPolicy {
    public static long retryDelayMillis = 500;

    public static boolean isRetryableCode(int error) {
        switch (error) {
            case 1003:
            case 1004:
            case 1005:
            case 1006:
            case 1007:
            case 1008:
                return true;
            default:
                return false;
        }
    }
}
