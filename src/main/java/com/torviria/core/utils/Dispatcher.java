/*
 * Colours vector drawables path by path: it reaches the VectorDrawable behind the drawable, looks
 * a path up by name through reflection and calls its setFillColor or setStrokeColor. setPathColors
 * is the hub: it mutates the drawable, colours every entry, and falls back to tinting the whole
 * drawable when no name matched. loadDrawable resolves either a direct drawable resource or a
 * style attribute.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.util.Pair;

import java.util.Map;

/**
 * Colours the named paths of vector drawables (the kit's icons name their paths, for example
 * "CHECK_BOX_TICK"), and loads the drawables a style names. Where a drawable has no such path
 * (or is not a vector) the whole drawable takes the first colour.
 */
public class Dispatcher {

    /**
     * An AnimatedVectorDrawable keeps its VectorDrawable in internal state fields, read
     * reflectively. If either field is missing the result is null, which colorPath treats as "no
     * such path".
     */
    private static Object target(Drawable drawable, String name) {
        Drawable vector = drawable;
        if (drawable instanceof AnimatedVectorDrawable) {
            Object state = ReflectUtils2.getFieldValue(drawable, "mAnimatedVectorState");
            Object inner = state == null ? null : ReflectUtils2.getFieldValue(state, "mVectorDrawable");
            vector = inner instanceof Drawable ? (Drawable) inner : null;
        }
        if (!(vector instanceof VectorDrawable)) {
            return null;
        }
        // A null result, from an absent method or an unknown name, means there is nothing to
        // colour.
        return ReflectUtils2.invokeMethod(vector, "getTargetByName", new Class[]{String.class}, new Object[]{name});
    }

    /** mode 0 fill, 1 stroke, 2 both. */
    private static boolean colorPath(Drawable drawable, String name, int color, int mode) {
        Object path = target(drawable, name);
        if (path == null) {
            return false;
        }
        // Mode 0 sets only the fill, 1 only the stroke, and any other value, such as 2, sets both.
        if (mode != 1) {
            ReflectUtils2.invokeMethod(path, "setFillColor", new Class[]{int.class}, new Object[]{color});
        }
        if (mode != 0) {
            ReflectUtils2.invokeMethod(path, "setStrokeColor", new Class[]{int.class}, new Object[]{color});
        }
        // Redraws with the new colours. Every caller passes the already mutated drawable here.
        drawable.invalidateSelf();
        return true;
    }

    private static void tintWhole(Drawable drawable, Integer color) {
        if (drawable != null && color != null) {
            // Mutating before setTint keeps the tint from reaching other drawables that share this
            // one's constant state. A null colour is skipped.
            drawable.mutate().setTint(color);
        }
    }

    /** Colours each named path; returns the (mutated) drawable. */
    public static Drawable applyColorMap(Drawable drawable, Map<String, Integer> colors) {
        setPathColors(drawable, colors, 0);
        return drawable;
    }

    public static void setPathColors(Drawable drawable, Map<String, Integer> colors, int mode) {
        if (drawable == null || colors == null || colors.isEmpty()) {
            return;
        }
        Drawable mutated = drawable.mutate();
        boolean any = false;
        for (Map.Entry<String, Integer> e : colors.entrySet()) {
            if (e.getValue() != null) {
                // Uses |= rather than || so every entry is still coloured after one succeeds.
                any |= colorPath(mutated, e.getKey(), e.getValue(), mode);
            }
        }
        if (!any) {
            // The fallback colour is whatever value the map's iterator yields first; for a HashMap
            // that order is unspecified, so pass an ordered map when it matters. If that value is
            // null, tintWhole does nothing.
            tintWhole(mutated, colors.values().iterator().next());
        }
    }

    public static void tintDrawable(Drawable drawable, Map<String, Integer> colors) {
        setPathColors(drawable, colors, 2);
    }

    public static void tintAnimDrawable(Drawable drawable, Map<String, Integer> colors) {
        setPathColors(drawable, colors, 2);
    }

    /** Each named path gets the pair's first colour as fill and second as stroke. */
    public static void tintAnimDrawablePairs(Drawable drawable, Map<String, Pair<Integer, Integer>> colors) {
        // An empty map just loops zero times. Unlike setPathColors, there is no whole-drawable
        // fallback here.
        if (drawable == null || colors == null) {
            return;
        }
        Drawable mutated = drawable.mutate();
        for (Map.Entry<String, Pair<Integer, Integer>> e : colors.entrySet()) {
            Pair<Integer, Integer> pair = e.getValue();
            if (pair == null) {
                continue;
            }
            // Fill and stroke are two separate lookups; for a missing path both calls return false
            // and nothing changes.
            if (pair.first != null) {
                colorPath(mutated, e.getKey(), pair.first, 0);
            }
            if (pair.second != null) {
                colorPath(mutated, e.getKey(), pair.second, 1);
            }
        }
    }

    /** The drawable resource, or the drawable that the style gives for the attribute; else null. */
    public static Drawable loadDrawable(Context context, int styleRes, int attr) {
        if (context == null || attr == 0) {
            return null;
        }
        try {
            // An attr id is resolved through the style; any other resource type is loaded
            // directly. An unknown id makes getResourceTypeName throw, which gives null.
            if (!"attr".equals(context.getResources().getResourceTypeName(attr))) {
                return context.getDrawable(attr);
            }
        } catch (Exception e) {
            return null;
        }
        // Reads the attribute from the style resource itself. The finally block recycles the
        // TypedArray even when getDrawable throws.
        TypedArray a = context.obtainStyledAttributes(styleRes, new int[]{attr});
        try {
            return a.getDrawable(0);
        } catch (Exception e) {
            return null;
        } finally {
            a.recycle();
        }
    }

    public static Drawable loadAnimDrawable(Context context, int styleRes, int attr) {
        return loadDrawable(context, styleRes, attr);
    }

    /** A copy of the drawable at the alpha (0..255). */
    public static Drawable createAlphaDrawable(Drawable drawable, int alpha) {
        if (drawable == null) {
            return null;
        }
        Drawable.ConstantState state = drawable.getConstantState();
        // newDrawable makes a separate copy, so the original keeps its alpha. Without a constant
        // state the original is mutated and returned, so it changes too.
        Drawable copy = state != null ? state.newDrawable().mutate() : drawable.mutate();
        copy.setAlpha(alpha);
        return copy;
    }
}
