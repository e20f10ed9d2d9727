/*
 * Sorts lifecycle components by ascending level(), so 10 comes before 1000.
 */
package bamboo.component.lifecycle;

import java.util.Comparator;

public class ComponentLevelComparator implements Comparator<ComponentApplication> {
    @Override
    public int compare(ComponentApplication o1, ComponentApplication o2) {
        return o1.level() - o2.level();
    }
}
