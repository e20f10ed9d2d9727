/*
 * Declares queries for whether a component is active and ready, plus a reset operation.
 */
package ui.state;

public interface StateController {
    boolean isActive();
    boolean isReady();
    void reset();

}
