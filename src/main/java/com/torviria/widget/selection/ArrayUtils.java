/*
 * Supplies the checkbox's drawable table, its mask colours, which depend on night mode, and fixed
 * resource ids for its other colours; the table is the same for every context and check type.
 */
package com.torviria.widget.selection;

import android.content.Context;

import com.torviria.core.utils.DimenUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;

import java.util.Arrays;

/**
 * The checkbox's resources: its drawables per check type and the colours of its parts.
 */
public class ArrayUtils {
    /** Check types 0..7 share one set of drawables. */
    private static final int TYPES = 8;

    /**
     * Arrays.fill puts the same row array into all eight slots, so a write to one row shows in
     * every type.
     */
    private static boolean[][] rows(boolean... row) {
        boolean[][] rows = new boolean[TYPES][];
        Arrays.fill(rows, row);
        return rows;
    }

    public static DrawableConfig loadCheckRes(Context context, int compatType) {
        int[][] ids = new int[TYPES][];
        // One id row shared by all types, reusing the checked and unchecked drawables for the
        // check and uncheck animations.
        Arrays.fill(ids, new int[]{R.drawable.kit1_vcheckbox_on, R.drawable.kit1_vcheckbox_off,
                R.drawable.kit1_vcheckbox_on, R.drawable.kit1_vcheckbox_off});
        // The checked frame and the check animation tint background, frame and tick; the unchecked
        // frame and the uncheck animation tint only the frame. Both pair tables hold eight null
        // rows.
        return new DrawableConfig(ids,
                rows(true, true, true, false), rows(false, true, false, false),
                rows(true, true, true, false), new boolean[TYPES][],
                rows(false, true, false, false), new boolean[TYPES][]);
    }

    /** The mask (a ring drawn over a partly checked box) exists from ROM 14 on. */
    public static boolean isSupportMask(Context context) {
        // Compared as a float, so a merged version of 13.5 gives false and 14.0 gives true.
        return RomVersionUtils.getMergedRomVersion(context) >= 14f;
    }

    public static int getMaskColor(Context context) {
        return VThemeIconUtils.isNightMode(context) ? 0x33FFFFFF : 0x1F000000;
    }

    public static int getMaskFrameColor(Context context) {
        return VThemeIconUtils.isNightMode(context) ? 0x66FFFFFF : 0x4D000000;
    }

    public static int getBackgroundColorRes(Context context) {
        return R.color.kit1_vcheckbox_background;
    }

    public static int getFrameColorRes(Context context) {
        return R.color.kit1_vcheckbox_frame;
    }

    public static int getTickColorRes(Context context) {
        return R.color.kit1_vcheckbox_tick;
    }

    public static int getTextColorRes(Context context) {
        return R.color.kit1_vcheckbox_text;
    }

    public static int getTextPaddingStart(Context context) {
        return DimenUtils.dp2Px(context, 8);
    }
}
