/*
 * Ordering levels, where smaller values sort first under ascending comparison.
 */
package bamboo.component.lifecycle;

public interface ComponentPriority {
    int LEVEL_HIGH = 10;
    int LEVEL_MID = 100;
    int LEVEL_LOW = 1000;
}
