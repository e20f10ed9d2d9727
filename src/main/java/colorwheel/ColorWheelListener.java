package colorwheel;

/**
 * A screen that follows the system colour wheel (the theme colour the user picks in the system
 * settings). The screens override the callbacks they use, so each has an empty default; the
 * overloads differ by the colour data they receive (a colour, a style and colours, or the wheel's
 * colour array).
 */
public interface ColorWheelListener {
    default void onColorWheelStart(int startColor, int endColor) {
    }

    default void onColorWheelChanged(int type, int color) {
    }

    default void onColorWheelChanged(int type, int colorAccent, int systemColor) {
    }

    default void onColorWheelChanged(int type, int[] colors) {
    }

    default void onColorWheelUpdated(int type, int[] colors) {
    }

    default void onColorChanged(int oldColor, int newColor) {
    }

    default void onColorChanged(int startColor, int endColor, int progress) {
    }

    default void onColorChanged(int type, int[] colors) {
    }

    default void onColorListChanged(int type, int[] colors) {
    }

    default void onColorSchemeChanged(int scheme, int color, int density) {
    }

    default void onSystemColorUpdate(int color, int extra) {
    }

    default void onSystemColorChanged(int style, int color, int secondaryColor) {
    }

    default void onSystemPrimaryColorChanged(int color, int[] colors) {
    }

    default void onSystemColorWheelChanged(int type, int[] colors) {
    }

    default void onWheelChanged(int colorType, int wheelType) {
    }

    default void onWheelThemeChanged(int colorType, int wheelType, int rgb) {
    }

    /** The system's UI style (os type 0 to 3, which sets the corner radii) changed. */
    default void onScreenChanged(int osType, int unsupportedFlags) {
    }
}
