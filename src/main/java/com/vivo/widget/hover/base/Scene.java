package com.vivo.widget.hover.base;

/**
 * How a group of hover targets reacts when a mouse pointer moves over it. A target registered
 * with a scene lifts (grows slightly) while the pointer is over it.
 */
public abstract class Scene {
    /** How much a target grows while hovered (1 = not at all). */
    public float getHoverScale() {
        return 1.08f;
    }
}
