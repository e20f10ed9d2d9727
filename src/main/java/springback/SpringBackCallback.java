/*
 * One-method callback with no arguments and no result.
 */
package springback;

public interface SpringBackCallback {
    void continueToSpringBack();
}
