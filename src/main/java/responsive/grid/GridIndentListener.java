package responsive.grid;

/**
 * Told when a grid container's side indent changes.
 */
public interface GridIndentListener {
    void onGridIndentChanged(int leftIndent, int rightIndent);
}
