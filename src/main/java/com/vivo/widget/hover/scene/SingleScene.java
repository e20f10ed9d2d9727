package com.vivo.widget.hover.scene;

import com.vivo.widget.hover.base.Scene;

/** A scene of one target on its own: the target alone lifts while the pointer is over it. */
public class SingleScene extends Scene {
}
