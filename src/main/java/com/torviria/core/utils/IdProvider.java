package com.torviria.core.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * Round-rect geometry of the kit's backgrounds and outlines, and the resource ids of icon
 * variants.
 */
public class IdProvider {

    /** Eight radii (x, y of each corner, clockwise from top-left); a false corner is square. */
    public static float[] createCornerRadii(float radius, boolean topLeft, boolean topRight, boolean bottomRight, boolean bottomLeft) {
        float tl = topLeft ? radius : 0f;
        float tr = topRight ? radius : 0f;
        float br = bottomRight ? radius : 0f;
        float bl = bottomLeft ? radius : 0f;
        return new float[]{tl, tl, tr, tr, br, br, bl, bl};
    }

    public static void drawRoundRect(Canvas canvas, float left, float top, float right, float bottom, float[] radii, Paint paint) {
        if (canvas == null || paint == null || right <= left || bottom <= top) {
            return;
        }
        Path path = new Path();
        path.addRoundRect(new RectF(left, top, right, bottom), radii, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }

    /** The same corner radius on each corner of rect. */
    public static void drawRoundRect(Canvas canvas, RectF rect, float rx, float ry, Paint paint) {
        if (canvas == null || paint == null || rect == null || rect.isEmpty()) {
            return;
        }
        canvas.drawRoundRect(rect, rx, ry, paint);
    }

    public static Path getRoundRectPath(float left, float top, float right, float bottom, float radius) {
        Path path = new Path();
        float r = Math.max(0f, Math.min(radius, Math.min(right - left, bottom - top) / 2f));
        path.addRoundRect(new RectF(left, top, right, bottom), r, r, Path.Direction.CW);
        return path;
    }

    /** The radius reaches half the shorter side: the rect is drawn as a capsule. */
    public static boolean isCapsule(int width, int height, float radius) {
        return width > 0 && height > 0 && radius * 2 >= Math.min(width, height);
    }

    /** The radius fits the rect: it is at most half the shorter side, so the corners stay arcs. */
    public static boolean fitsCornerRadius(int width, int height, float radius) {
        return width > 0 && height > 0 && radius * 2 <= Math.min(width, height);
    }

    public static void setRoundRectOutline(Outline outline, int left, int top, int right, int bottom, float radius, View view) {
        if (outline != null) {
            outline.setRoundRect(left, top, right, bottom, radius);
        }
    }

    /** Sets the outline; false when the rect is empty and nothing was set. */
    public static boolean trySetRoundRect(Outline outline, int left, int top, int right, int bottom, float radius, View view) {
        if (outline == null || right <= left || bottom <= top) {
            return false;
        }
        outline.setRoundRect(left, top, right, bottom, radius);
        return true;
    }

    /**
     * The "_rom" variant of an icon for the ROM version when the app defines one (named like the
     * icon with _rom14_0 / _rom15_0 appended), else the icon itself.
     */
    public static int getModeResId(int resId, Context context, float romVersion) {
        if (context == null || resId == 0 || romVersion < 14f) {
            return resId;
        }
        try {
            String name = context.getResources().getResourceEntryName(resId);
            String type = context.getResources().getResourceTypeName(resId);
            String pkg = context.getResources().getResourcePackageName(resId);
            String suffix = romVersion >= 15f ? "_rom15_0" : "_rom14_0";
            int variant = context.getResources().getIdentifier(name + suffix, type, pkg);
            return variant != 0 ? variant : resId;
        } catch (Exception e) {
            return resId;
        }
    }

    public static int getTintIconRes(int resId, Context context, float romVersion) {
        return getModeResId(resId, context, romVersion);
    }

    public static int getTintableIconId(int resId, Context context, float romVersion) {
        return getModeResId(resId, context, romVersion);
    }

    /** The listener, guarded against a second click within 300 ms. */
    public static View.OnClickListener wrapListener(Object owner, final View.OnClickListener listener) {
        if (listener == null) {
            return null;
        }
        return new View.OnClickListener() {
            private long last;

            @Override
            public void onClick(View v) {
                long now = android.os.SystemClock.uptimeMillis();
                if (now - last >= 300) {
                    last = now;
                    listener.onClick(v);
                }
            }
        };
    }

    public static View.OnClickListener wrapClickListener(Object owner, View.OnClickListener listener) {
        return wrapListener(owner, listener);
    }
}
