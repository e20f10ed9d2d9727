/*
 * Holds one responsive-layout snapshot: five identity ints (window and device are read as bit
 * flags), display metrics, and a grid description derived from the window width. Chainable setters
 * fill the state, and copyFrom moves only the identity ints between instances. The getters map
 * onto fields under other names: getWindow returns category and getCategory returns category2.
 */
package com.torviria.widget.responsive;

import android.view.Display;

import grid.GridInfo;
import grid.GridInfoProvider;

public class ResponsiveState {

    public int category;
    public int device;
    public int rom;
    public int category2;
    public int model;

    public int density;
    public int sizeClass;
    public int smallestWidth;
    public int orientation;
    public int windowWidth;
    public Display display;
    public GridInfo gridSystem;

    public int getCategory() {
        return category2;
    }

    public int getModel() {
        return model;
    }

    public int getDevice() {
        return device;
    }

    public GridInfo getGridSystem() {
        return gridSystem;
    }

    public int getRom() {
        return rom;
    }

    public int getWindow() {
        return category;
    }

    /**
     * True when device is zero or negative, otherwise only when every bit of majorVersion is set
     * in device. Example: device 6 (binary 110) with majorVersion 2 gives 6 & 2 = 2, so true; with
     * majorVersion 1 it gives 0, so false.
     */
    public boolean matchesDevice(int majorVersion) {
        return device <= 0 || (device & majorVersion) == majorVersion;
    }

    /**
     * Same rule as matchesDevice, applied to category (the value getWindow returns).
     */
    public boolean matchesWindow(int majorVersion) {
        return category <= 0 || (category & majorVersion) == majorVersion;
    }

    public ResponsiveState setDevice(int device) {
        this.device = device;
        return this;
    }

    public ResponsiveState setDisplay(Display display) {
        this.display = display;
        return this;
    }

    public ResponsiveState setDensity(int density) {
        this.density = density;
        return this;
    }

    public ResponsiveState setSizeClass(int sizeClass) {
        this.sizeClass = sizeClass;
        return this;
    }

    public ResponsiveState setOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    /**
     * A null argument leaves this state unchanged. Density, size class, smallest width,
     * orientation, window width, display and grid are not copied.
     */
    public void copyFrom(ResponsiveState v) {
        if (null != v) {
            this.category = v.getWindow();
            this.device = v.getDevice();
            this.rom = v.getRom();
            this.category2 = v.getCategory();
            this.model = v.getModel();
        }
    }

    public ResponsiveState setSmallestWidth(int smallestWidth) {
        this.smallestWidth = smallestWidth;
        return this;
    }

    public ResponsiveState setWindow(int category) {
        this.category = category;
        return this;
    }

    public ResponsiveState setWindowWidth(int windowWidth) {
        this.windowWidth = windowWidth;
        // The grid depends on whether category is 256 at this moment, so setWindow must be called
        // before setWindowWidth for the window value to affect it.
        this.gridSystem = GridInfoProvider.getInstance().getGridInfo(windowWidth, category == 256);
        return this;
    }

    @Override
    public String toString() {
        // Only positive int fields and a non-null grid are appended, so unset values leave no
        // entry.
        StringBuffer buffer = new StringBuffer().append("{");
        if (this.category > 0) {
            buffer.append(" window = ").append(this.category);
        }
        if (this.device > 0) {
            buffer.append(", device = ").append(this.device);
        }
        if (this.rom > 0) {
            buffer.append(", rom = ").append(this.rom);
        }
        if (this.category2 > 0) {
            buffer.append(", category = ").append(this.category2);
        }
        if (this.model > 0) {
            buffer.append(", model = ").append(this.model);
        }
        if (this.windowWidth > 0) {
            buffer.append(", windowWidth = ").append(this.windowWidth);
        }
        if (this.gridSystem != null) {
            buffer.append(", gridSystem = ").append(gridSystem.toString());
        }
        buffer.append('}');
        String str = buffer.toString();
        buffer.setLength(0);
        return str;
    }
}
