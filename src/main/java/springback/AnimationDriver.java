/*
 * Two-call contract: update advances something, stop halts it.
 */
package springback;

public interface AnimationDriver {
    void update();
    void stop();
}
