package com.vivo.fastrenderengine.render;

/**
 * Receives the frames of a render view: the view's GL thread calls it while drawing.
 */
public interface RenderCallback {
}
