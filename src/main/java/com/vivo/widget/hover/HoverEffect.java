package com.vivo.widget.hover;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.widget.hover.base.Scene;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Mouse-pointer hover feedback for the views of one window (tablets, a mouse or a stylus): each
 * registered target lifts by its scene's scale while the pointer is over it and settles back when
 * the pointer leaves. Targets are kept per parent view so a parent's targets can be dropped at once.
 */
public class HoverEffect {
    private static final long ANIM_MS = 150;

    private final View rootView;
    private final Map<View, List<Target>> targetsByParent = new LinkedHashMap<>();

    public HoverEffect(View rootView) {
        this.rootView = rootView;
    }

    public View getRootView() {
        return rootView;
    }

    /** A registered view with its scene and shadow metrics (px). */
    public static final class Target {
        final View view;
        final Scene scene;
        final int shadowSize;
        final int offset;
        final int radius;

        Target(View view, Scene scene, int shadowSize, int offset, int radius) {
            this.view = view;
            this.scene = scene;
            this.shadowSize = shadowSize;
            this.offset = offset;
            this.radius = radius;
        }
    }

    /** Registers one view; its parent (or the view itself) keys it. */
    public void addHoverTarget(View view, Scene scene, int shadowSize, int offset, int radius) {
        if (view == null) {
            return;
        }
        View parent = view.getParent() instanceof View ? (View) view.getParent() : view;
        register(parent, new Target(view, scene, shadowSize, offset, radius));
    }

    /** Registers each child of the group, keyed by the group. */
    public void addHoverTargets(ViewGroup group, Scene scene, int shadowSize, int offset, int radius) {
        if (group == null) {
            return;
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            register(group, new Target(group.getChildAt(i), scene, shadowSize, offset, radius));
        }
    }

    private void register(View parent, Target target) {
        List<Target> list = targetsByParent.get(parent);
        if (list == null) {
            list = new ArrayList<>();
            targetsByParent.put(parent, list);
        }
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).view == target.view) {
                list.remove(i);
            }
        }
        list.add(target);
        final float scale = target.scene == null ? 1f : target.scene.getHoverScale();
        target.view.setOnHoverListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_HOVER_ENTER:
                    v.animate().cancel();
                    v.animate().scaleX(scale).scaleY(scale).setDuration(ANIM_MS).start();
                    break;
                case MotionEvent.ACTION_HOVER_EXIT:
                    v.animate().cancel();
                    v.animate().scaleX(1f).scaleY(1f).setDuration(ANIM_MS).start();
                    break;
                default:
                    break;
            }
            return false;
        });
    }

    /** The targets registered under a parent (a copy). */
    public List<Target> getTargets(View parent) {
        List<Target> list = targetsByParent.get(parent);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** Drops the parent's targets and puts them back at rest. */
    public void clearTargetsByParent(View parent) {
        List<Target> list = targetsByParent.remove(parent);
        if (list == null) {
            return;
        }
        for (Target target : list) {
            target.view.setOnHoverListener(null);
            target.view.animate().cancel();
            target.view.setScaleX(1f);
            target.view.setScaleY(1f);
        }
    }

    /** Targets follow their views, so a layout change needs no work beyond dropping detached ones. */
    public void updateTargetsPosition(View parent) {
        List<Target> list = targetsByParent.get(parent);
        if (list == null) {
            return;
        }
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).view.getParent() == null && list.get(i).view != parent) {
                list.remove(i);
            }
        }
    }
}
