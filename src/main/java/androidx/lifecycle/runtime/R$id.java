/*
 * Declares a single integer ID constant in a resource holder class that cannot be instantiated.
 */
package androidx.lifecycle.runtime;

public final class R$id {
    private R$id() {}

    public static final int view_tree_lifecycle_owner = 0x7f0905d6;

}
