package com.torviria.widget.vbadgedrawable;

import android.content.Context;
import android.view.View;

/** Creates badges and puts them on (or takes them off) an anchor view's overlay. */
public final class BadgeUtils {

    private BadgeUtils() {
    }

    /** A badge of the given display mode (1: the plain dot). */
    public static BadgeDrawable createBadge(Context context, int dotMode) {
        return BadgeDrawable.create(context, dotMode);
    }

    /** Draws the badge over the anchor, moving it off the view it was on before. */
    public static void attachBadgeDrawable(BadgeDrawable badge, View anchor) {
        if (badge == null || anchor == null) {
            return;
        }
        View previous = badge.getAnchorView();
        if (previous != null && previous != anchor) {
            previous.getOverlay().remove(badge);
        }
        badge.setAnchorView(anchor);
        anchor.getOverlay().remove(badge);
        anchor.getOverlay().add(badge);
    }

    /** Takes the badge off the anchor; a badge that is not on it stays where it is. */
    public static void detachBadgeDrawable(BadgeDrawable badge, View anchor) {
        if (badge == null || anchor == null) {
            return;
        }
        anchor.getOverlay().remove(badge);
        if (badge.getAnchorView() == anchor) {
            badge.setAnchorView(null);
        }
    }
}
