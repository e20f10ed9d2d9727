package bamboo.component.datarouter;

/**
 * desc: All components are of this type. <br>
 */
public interface ComponentOutput {
}
