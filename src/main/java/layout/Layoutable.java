package layout;

/**
 * Shared contract for a single delegate and a chain: lay out a width and look up items by key.
 */
public interface Layoutable {
    boolean applyLayout(float v);

    LayoutItem findItem(String k);
}
