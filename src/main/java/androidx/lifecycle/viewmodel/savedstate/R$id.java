/*
 * Declares two integer ID constants in a resource holder class that cannot be instantiated.
 */
package androidx.lifecycle.viewmodel.savedstate;

public final class R$id {
    private R$id() {}

    public static final int view_tree_saved_state_registry_owner = 0x7f0905d7;

    public static final int view_tree_view_model_store_owner = 0x7f0905d8;

}
