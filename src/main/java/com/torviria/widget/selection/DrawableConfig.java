package com.torviria.widget.selection;

/**
 * The checkbox's drawables and which of their parts are tinted, for each check type. A row of
 * drawable ids is {checked frame, unchecked frame, check animation, uncheck animation}; a row of
 * states is {background, frame, tick, second tick part} (true: tinted).
 */
public class DrawableConfig {
    private final int[][] drawableIds;
    private final boolean[][] onFrameStates;
    private final boolean[][] offFrameStates;
    private final boolean[][] animOnStates;
    private final boolean[][] animOnPairStates;
    private final boolean[][] animOffStates;
    private final boolean[][] animOffPairStates;

    public DrawableConfig(int[][] drawableIds, boolean[][] onFrameStates, boolean[][] offFrameStates, boolean[][] animOnStates,
                          boolean[][] animOnPairStates, boolean[][] animOffStates, boolean[][] animOffPairStates) {
        this.drawableIds = drawableIds;
        this.onFrameStates = onFrameStates;
        this.offFrameStates = offFrameStates;
        this.animOnStates = animOnStates;
        this.animOnPairStates = animOnPairStates;
        this.animOffStates = animOffStates;
        this.animOffPairStates = animOffPairStates;
    }

    public int[][] getDrawableIds() {
        return drawableIds;
    }

    public boolean[][] getOnFrameStates() {
        return onFrameStates;
    }

    public boolean[][] getOffFrameStates() {
        return offFrameStates;
    }

    public boolean[][] getAnimOnStates() {
        return animOnStates;
    }

    public boolean[][] getAnimOnPairStates() {
        return animOnPairStates;
    }

    public boolean[][] getAnimOffStates() {
        return animOffStates;
    }

    public boolean[][] getAnimOffPairStates() {
        return animOffPairStates;
    }
}
