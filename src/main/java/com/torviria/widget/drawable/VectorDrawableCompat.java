package com.torviria.widget.drawable;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.graphics.drawable.VectorDrawable;
import android.util.ArrayMap;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The kit's vector drawable: a loaded vector whose named paths can be recoloured. The paths are
 * the platform VectorDrawable's own (its state's target map), reached by reflection.
 */
public class VectorDrawableCompat extends DrawableWrapper {

    private VectorDrawableCompat(Drawable drawable) {
        super(drawable);
    }

    /** The vector of resId in the theme; null when the resource is not there. */
    public static VectorDrawableCompat create(Resources res, int resId, Resources.Theme theme) {
        try {
            Drawable drawable = res.getDrawable(resId, theme);
            return drawable == null ? null : new VectorDrawableCompat(drawable);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /** The path (or group) of that name; a path comes as a VFullPath. Null when absent. */
    public Object getTargetByName(String name) {
        Drawable drawable = getDrawable();
        if (!(drawable instanceof VectorDrawable)) {
            return null;
        }
        try {
            Field stateField = VectorDrawable.class.getDeclaredField("mVectorState");
            stateField.setAccessible(true);
            Object state = stateField.get(drawable);
            Field mapField = state.getClass().getDeclaredField("mVGTargetsMap");
            mapField.setAccessible(true);
            Object target = ((ArrayMap<?, ?>) mapField.get(state)).get(name);
            if (target != null && target.getClass().getSimpleName().equals("VFullPath")) {
                return new VFullPath(target);
            }
            return target;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    /** A filled path of the vector. */
    public static class VFullPath {
        private final Object path;

        VFullPath(Object path) {
            this.path = path;
        }

        public void setFillColor(int color) {
            try {
                Method method = path.getClass().getDeclaredMethod("setFillColor", int.class);
                method.setAccessible(true);
                method.invoke(path, color);
            } catch (ReflectiveOperationException e) {
                // the path keeps its colour
            }
        }
    }
}
