package bamboo.component.pagerouter;

import java.io.Serializable;

/**
 * desc: Page parameters
 */
public interface PageParamer extends Serializable {
}
