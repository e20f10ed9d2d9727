/*
 * Shows a row of function buttons from an ordered list. The first item goes in startView, the last
 * in endView, and the ones between become ImageViews in centerLayout, spaced by weighted spacers.
 * The list changes in an edit cycle: beginEdit sets editMode, finishEdit requires it and releases
 * handlers and clears the list, and endEdit clears the flag, attaches handlers and redraws. A
 * click finds its item through the Function kept in the view's tag. createLayout must run before
 * the views exist, which is why refreshViews null-checks them.
 */
package com.vivo.camerascan.components.function;

import android.animation.AnimatorInflater;
import android.app.Activity;
import android.os.Bundle;
import android.util.AndroidRuntimeException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;

import com.vivo.camerascan.DimenRes;
import com.vivo.camerascan.DrawableRes;
import com.vivo.camerascan.IdRes;
import com.vivo.camerascan.LayoutRes;
import com.vivo.camerascan.components.BaseComponent;
import com.vivo.camerascan.utils.DensityUtils;
import com.vivo.camerascan.utils.DeviceUtils;
import com.vivo.camerascan.utils.ScreenType;
import com.vivo.camerascan.utils.StatusBarUtils;
import com.vivo.camerascan.utils.WindowUtils2;

import java.util.ArrayList;

public class FunctionComponent extends BaseComponent implements View.OnClickListener {
    private RelativeLayout rootLayout;
    private boolean editMode = false;
    /**
     * Order decides placement: first item at the start, last at the end, and the rest in the
     * center.
     */
    private ArrayList<FunctionItem> functions = new ArrayList<>();
    private ImageView startView;
    private ImageView endView;
    private LinearLayout centerLayout;
    /**
     * Read from dimension resources in createLayout and used only for the middle icons.
     */
    private int itemWidth;
    private int itemHeight;

    private Space createSpacer() {
        // Zero width with weight 1 makes every spacer take an equal share of centerLayout's
        // leftover width.
        Space spacer = new Space(F());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        spacer.setLayoutParams(params);
        return spacer;
    }

    private void applyTopMargin() {
        // Skips the margins when the layout already sits at least MIN_TOP_OFFSET dp down.
        // Otherwise the three views are pushed below the status bar, which needs createLayout to
        // have found them first.
        if (WindowUtils2.getTopOffset() >= DensityUtils.dpToPx(ScreenType.MIN_TOP_OFFSET)) return;
        int statusBarHeight = StatusBarUtils.getStatusBarHeight();
        ViewGroup.MarginLayoutParams params1 = (ViewGroup.MarginLayoutParams) startView.getLayoutParams();
        params1.topMargin = statusBarHeight;
        startView.setLayoutParams(params1);
        ViewGroup.MarginLayoutParams params2 = (ViewGroup.MarginLayoutParams) endView.getLayoutParams();
        params2.topMargin = statusBarHeight;
        endView.setLayoutParams(params2);
        ViewGroup.MarginLayoutParams params3 = (ViewGroup.MarginLayoutParams) centerLayout.getLayoutParams();
        params3.topMargin = statusBarHeight;
        centerLayout.setLayoutParams(params3);
    }

    private void refreshViews() {
        // Reset first. Clearing tags stops onClick from matching stale functions, and an empty
        // list leaves everything hidden.
        if (centerLayout != null) {
            centerLayout.removeAllViews();
        }
        if (startView != null) {
            startView.setVisibility(View.GONE);
            startView.setTag(null);
        }
        if (endView != null) {
            endView.setVisibility(View.GONE);
            endView.setTag(null);
        }
        if (functions.size() == 0) return;

        // 先把开始和结尾填进去.
        if (startView != null) {
            startView.setImageResource(functions.get(0).function.getRes());
            startView.setVisibility(View.VISIBLE);
            startView.setTag(functions.get(0).function);
            if (functions.get(0).handler != null) {
                functions.get(0).handler.bind(startView);
            }
            startView.setOnClickListener(this);
        }
        // With one item only startView shows. With two, start and end show and the center stays
        // empty.
        if (functions.size() > 1) {
            if (endView != null) {
                endView.setImageResource(functions.get((functions.size() - 1)).function.getRes());
                endView.setVisibility(View.VISIBLE);
                endView.setTag(functions.get((functions.size() - 1)).function);
                if (functions.get((functions.size() - 1)).handler != null) {
                    functions.get((functions.size() - 1)).handler.bind(endView);
                }
                endView.setOnClickListener(this);
            }
        }

        // 添加中间的控件.
        if (functions.size() > 2) {
            if (centerLayout != null) {
                centerLayout.addView(createSpacer());
            }
            // Middle items are indices 1 to size-2, each followed by a spacer after a leading one.
            // With 5 items the center holds spacer, f1, spacer, f2, spacer, f3, spacer.
            for (int i = 1; i < (functions.size() - 1); i++) {
                FunctionItem item = functions.get(i);
                ImageView imageView = new ImageView(F());
                DeviceUtils.setViewMode(imageView, 0);
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                imageView.setImageResource(item.function.getRes());
                imageView.setStateListAnimator(AnimatorInflater.loadStateListAnimator(F(), DrawableRes.camera_function_bg));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.width = itemWidth;
                params.height = itemHeight;
                imageView.setTag(item.function);
                imageView.setLayoutParams(params);
                imageView.setOnClickListener(this);
                if (centerLayout != null) {
                    centerLayout.addView(imageView);
                    centerLayout.addView(createSpacer());
                }
                // As with the end views, the handler binds only after the view is fully set up.
                if (item.handler != null) {
                    item.handler.bind(imageView);
                }
            }
        }
    }

    /**
     * 清空功能列表，释放相关的监听器；仅在编辑模式下可调用.
     */
    public void finishEdit() {
        if (!this.editMode) {
            throw new AndroidRuntimeException("function table  is not edit mode,please start edit first!");
        }
        for (FunctionItem item : functions) {
            if (item.handler != null) {
                item.handler.release();
            }
        }
        // Neither editMode nor the views change here. Old icons stay on screen until endEdit
        // redraws, and their clicks match nothing because the list is empty.
        functions.clear();
    }

    public void endEdit() {
        // The flag clears even when the activity is gone, so a later finishEdit without beginEdit
        // throws.
        this.editMode = false;

        Activity activity = y();
        if (activity == null || activity.isFinishing()) return;

        // Handlers are attached before refreshViews binds them to views.
        for (FunctionItem item : functions) {
            if (item.handler != null) {
                item.handler.attach(F());
            }
        }
        refreshViews();
    }

    /**
     * 开始编辑.
     */
    public void beginEdit() {
        this.editMode = true;
    }

    @Override
    public ViewGroup createLayout(ViewGroup parent) {
        // Unlike the base version, parent must be non-null here. The inflated layout must contain
        // the three ids, and applyTopMargin below needs them found first.
        rootLayout = (RelativeLayout) LayoutInflater.from(parent.getContext()).inflate(LayoutRes.camera_function, parent, false);
        rootLayout.setY(WindowUtils2.getTopOffset());
        itemWidth = parent.getResources().getDimensionPixelSize(DimenRes.function_item_width);
        itemHeight = parent.getResources().getDimensionPixelSize(DimenRes.function_item_height);
        startView = rootLayout.findViewById(IdRes.camera_function_start);
        endView = rootLayout.findViewById(IdRes.camera_function_end);
        centerLayout = rootLayout.findViewById(IdRes.camera_function_center);
        DeviceUtils.setViewMode(startView, 0);
        DeviceUtils.setViewMode(endView, 0);
        applyTopMargin();
        return rootLayout;
    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
    }

    @Override
    public void ia() {
        super.ia();
        // Runs a full edit cycle that releases every handler and empties the list. If the activity
        // is still alive, it then redraws with all function views hidden.
        beginEdit();
        finishEdit();
        endEdit();
    }

    @Override
    public void la() {
        super.la();
    }

    @Override
    public void na() {
        super.na();
    }

    @Override
    public void onClick(View view) {
        // A null or non-Function tag is ignored. Items match by identity, so every list entry
        // holding that same Function instance gets the click.
        if (!(view.getTag() instanceof Function)) return;
        Function function = (Function) view.getTag();
        for (FunctionItem item : functions) {
            if (item.function == function && item.handler != null) {
                item.handler.onClick(view);
            }
        }
    }

}
