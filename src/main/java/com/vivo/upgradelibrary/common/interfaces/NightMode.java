package com.vivo.upgradelibrary.common.interfaces;

/**
 * How the upgrade dialogs follow night mode.
 */
public interface NightMode {
    /** Follow the system setting. */
    int SYSTEM_NIGHT_MODE = 0;
    /** The app decides, with its own resources. */
    int CUSTOM_NIGHT_MODE = 1;
    /** Always day colours. */
    int NO_NIGHT_MODE = 2;
}
