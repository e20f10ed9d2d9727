/*
 * Holds one window's responsive state in public fields and compares states by value. The
 * constructor copies the device type, window status and orientation into several alias fields, and
 * setOrientation keeps the orientation aliases in step; no method updates the other aliases
 * afterwards. Width comes from the attached grid layout and height from setWindowHeight. Equality
 * covers device type, window status, orientation and window width only, and BaseStateManager uses
 * it to decide whether a state changed.
 */
package responsive.grid;

import android.view.Display;

/**
 * The responsive state of a window: the kind of device, the window status (full screen, split or
 * free window, in portrait or landscape), the orientation and the column grid of its width.
 * The callers read the same values under several names (owner, windowState, windowMode and
 * mWindowStatus are the window status; screenState and status the orientation).
 */
public class GridEvent {
    /** deviceType bits */
    public static final int DEVICE_PHONE = 1;
    /**
     * The device-type constants are distinct powers of two, so they can be combined in deviceType
     * and tested with the mask methods below.
     */
    public static final int DEVICE_PAD = 2;
    public static final int DEVICE_FOLDABLE = 4;
    public static final int DEVICE_FOLDABLE_UNFOLDED = 8;
    public static final int DEVICE_FLIP = 16;

    /** window status: portrait full screen, portrait splits (1/3, 1/2, 2/3) */
    public static final int WINDOW_PORTRAIT = 1;
    public static final int WINDOW_PORTRAIT_SPLIT_SMALL = 2;
    public static final int WINDOW_PORTRAIT_SPLIT_HALF = 4;
    public static final int WINDOW_PORTRAIT_SPLIT_LARGE = 8;
    /** landscape full screen, landscape splits, free window */
    public static final int WINDOW_LANDSCAPE = 16;
    /**
     * Each window status is a single bit, from 1 up to 256, tested through hasStatus.
     */
    public static final int WINDOW_LANDSCAPE_SPLIT_SMALL = 32;
    public static final int WINDOW_LANDSCAPE_SPLIT_HALF = 64;
    public static final int WINDOW_LANDSCAPE_SPLIT_LARGE = 128;
    public static final int WINDOW_FREEFORM = 256;

    public int deviceType;
    public int windowStatus;
    public int orientation;
    public Display display;

    /**
     * These public aliases are copies, not views: assigning to deviceType, windowStatus or
     * orientation directly leaves them holding the old values.
     */
    public int owner;
    public int windowState;
    public int windowMode;
    public int mWindowStatus;
    public int displayMode;
    public int screenState;
    public int status;
    public int type;

    /**
     * May be null; then getWindowWidth reports 0 and toString prints null for it.
     */
    private GridLayoutInfo layoutInfo;
    private int windowHeight;

    public GridEvent(int deviceType, int windowStatus, int orientation, GridLayoutInfo layoutInfo, Display display) {
        this.deviceType = deviceType;
        this.type = deviceType;
        this.displayMode = deviceType;
        this.windowStatus = windowStatus;
        this.owner = windowStatus;
        this.windowState = windowStatus;
        this.windowMode = windowStatus;
        this.mWindowStatus = windowStatus;
        this.orientation = orientation;
        this.screenState = orientation;
        this.status = orientation;
        this.layoutInfo = layoutInfo;
        this.display = display;
    }

    public GridLayoutInfo getLayoutInfo() {
        return layoutInfo;
    }

    public GridLayoutInfo getGridLayout() {
        return layoutInfo;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getDeviceMode() {
        return deviceType;
    }

    public int getType() {
        return deviceType;
    }

    public int getFormFactor() {
        return deviceType;
    }

    public int getResponsiveType() {
        return deviceType;
    }

    public int getComponentType() {
        return deviceType;
    }

    public boolean hasDeviceType(int mask) {
        return (deviceType & mask) != 0;
    }

    public boolean hasFlag(int mask) {
        return (deviceType & mask) != 0;
    }

    /**
     * True when any mask shares a bit with deviceType; with no masks the loop never runs and the
     * result is false. For example, deviceType DEVICE_PAD | DEVICE_FOLDABLE (6) with the masks
     * DEVICE_PHONE and DEVICE_FOLDABLE gives 6 & 1 = 0, then 6 & 4 = 4, so the result is true.
     */
    public boolean hasAnyFlag(int... masks) {
        for (int mask : masks) {
            if ((deviceType & mask) != 0) {
                return true;
            }
        }
        return false;
    }

    public int getWindowStatus() {
        return windowStatus;
    }

    public int getWindowState() {
        return windowStatus;
    }

    public boolean hasStatus(int mask) {
        return (windowStatus & mask) != 0;
    }

    public int getWindowWidth() {
        return layoutInfo == null ? 0 : layoutInfo.getWindowWidth();
    }

    /** px */
    public int getWidth() {
        return getWindowWidth();
    }

    /** px */
    public int getHeight() {
        // Stays 0 until setWindowHeight is called, because the constructor does not set it.
        return windowHeight;
    }

    public void setWindowHeight(int windowHeight) {
        this.windowHeight = windowHeight;
    }

    /**
     * Updates all three orientation fields together; no matching setter exists for the
     * window-status or device-type aliases.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        this.screenState = orientation;
        this.status = orientation;
    }

    @Override
    public boolean equals(Object o) {
        // A null argument fails the instanceof test and returns false. Display, height, the
        // aliases and every layout value other than window width are ignored, so two states that
        // differ only in margins or columns compare equal.
        if (!(o instanceof GridEvent)) {
            return false;
        }
        GridEvent other = (GridEvent) o;
        return deviceType == other.deviceType && windowStatus == other.windowStatus
                && orientation == other.orientation && getWindowWidth() == other.getWindowWidth();
    }

    @Override
    public int hashCode() {
        // Combines the same four values as equals, so equal states get equal hash codes.
        return ((deviceType * 31 + windowStatus) * 31 + orientation) * 31 + getWindowWidth();
    }

    @Override
    public String toString() {
        return "GridEvent{deviceType=" + deviceType + ", windowStatus=" + windowStatus + ", orientation="
                + orientation + ", " + layoutInfo + "}";
    }
}
