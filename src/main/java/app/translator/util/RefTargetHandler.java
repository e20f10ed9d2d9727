package app.translator.util;

/**
 * Written for WeakRefManager, which hands it the held activity or window. The tree shows nothing of
 * what it does with them, and nothing in the tree sets those references, so it does nothing.
 */
final class RefTargetHandler {
    private RefTargetHandler() {
    }

    static void handle(Object target) {
    }
}
