/*
 * Registers the menu's list items as targets of a hover-shadow object and drives that object only
 * through reflection. The object comes from a tag on the activity's decor view or from
 * setHoverObject. refresh posts to the RecyclerView, then queues message 255 on a main-thread
 * handler with a 100 ms delay, and any earlier pending message is dropped. The handler collects
 * anchor views and dp offsets from the list rows and the optional anchor view, clears the old
 * targets, and registers the new ones. Nothing happens until setRecyclerView has been called, and
 * hover needs deviceType 2, enabled state and window attachment.
 */
package com.torviria.widget.vlinearmenu;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.RecyclerView;

import com.torviria.core.utils.CollectionUtils;
import com.torviria.core.utils.ReflectUtils2;
import com.torviria.core.utils.ResUtils;
import com.torviria.core.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import responsive.grid.GridEvent;

public class VLinearMenuHoverHelper {

    /**
     * Static, so all helpers share it. Zero means not yet resolved; if the name lookup also yields
     * 0, it is looked up again on the next call.
     */
    private static int shadowColorRes = 0;

    /**
     * These three lists run in parallel, so index i of each describes the same target. They mirror
     * what was last passed to the hover object.
     */
    private List<View> views = new ArrayList<>();
    private List<Integer> leftOffsets = new ArrayList<>();
    private List<Integer> topOffsets = new ArrayList<>();

    private boolean enabled = true;

    private Object hoverObject;

    private RecyclerView recyclerView;
    private ViewGroup rootView;
    /**
     * Grandparent of the RecyclerView; it is passed as the parent view to the reflective clear and
     * add calls.
     */
    private ViewGroup listParent;

    private VLinearMenuView menuView;

    private View anchorView;

    public VLinearMenuHoverHelper(VLinearMenuView menuView) {
        this.menuView = menuView;
    }

    private boolean canShowHover() {
        GridEvent responsiveState = menuView.getResponsiveState();
        if (responsiveState == null || responsiveState.deviceType != 2) {
            return false;
        }
        if (!enabled || !menuView.isAttachedToWindow()) {
            return false;
        }
        return true;
    }

    /**
     * Resolves the object lazily, and is a no-op once it is set or while hover cannot show. The
     * context must lead to an Activity that has a window.
     */
    public void ensureHoverObject() {

        if (hoverObject != null) {
            return;
        }

        if (!canShowHover()) {
            return;
        }

        Context context = menuView.getContext();
        Activity activity = ViewUtils.getActivity(context);
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        if (shadowColorRes == 0) {
            shadowColorRes = ResUtils.getResourceId(context, "minelin_shadow_light_background", "color", context.getPackageName());
        }
        hoverObject = ViewUtils.getViewTag(decorView, shadowColorRes);

    }

    /**
     * 清空阴影
     */
    public void clearTargets() {
        if (hoverObject == null) {
            return;
        }
        views.clear();
        topOffsets.clear();
        leftOffsets.clear();
        // listParent stays null if setRecyclerView never found a parent.
        ReflectUtils2.invokeMethod(hoverObject, "clearTargetsByParent", new Class<?>[]{View.class}, new Object[]{listParent});
    }

    /**
     * Clears targets on the old object before swapping, so it keeps no stale views. Passing null
     * does not keep hover off: refresh calls ensureHoverObject, which may fetch the decor-view tag
     * again.
     */
    public void setHoverObject(Object object) {
        this.clearTargets();
        this.hoverObject = object;
        this.refresh();
    }

    /**
     * Setting the same value does nothing. Disabling clears targets at once, and enabling resolves
     * the object and schedules a refresh.
     */
    public void setEnabled(boolean enabled) {
        if (this.enabled == enabled) {
            return;
        }

        this.enabled = enabled;
        if (!enabled) {
            clearTargets();
            return;
        }

        ensureHoverObject();
        refresh();
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.rootView = (ViewGroup) menuView.getRootView();
        // listParent is updated only when the RecyclerView has a parent, so passing null keeps the
        // previous listParent.
        if (this.recyclerView != null && this.recyclerView.getParent() != null) {
            this.listParent = (ViewGroup) this.recyclerView.getParent().getParent();
        }
    }

    /**
     * Its anchor and root children are added after the list rows when targets are rebuilt.
     */
    protected void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
        refresh();
    }

    public void refresh() {
        if (recyclerView == null) {
            return;
        }

        ensureHoverObject();

        if (!canShowHover()) {
            return;
        }

        if (hoverObject == null) {
            return;
        }

        // Posting and then delaying 100 ms means that several refresh calls within that window
        // collapse into one rebuild. The rebuild reads measured sizes after the current frame's
        // work.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                sendDelayed(handler.obtainMessage(255), true, 100);
            }
        });

    }

    /**
     * Rows without an anchor are skipped. When an anchor exists, target must be non-null because
     * its measured size is read.
     */
    private static void addAnchorTarget(List<View> views,
                                        List<Integer> leftOffsets,
                                        List<Integer> topOffsets,
                                        View anchor,
                                        View target) {
        if (anchor == null) {
            return;
        }
        views.add(anchor);

        // 垂直和水平方向的偏差取anchorview和itemview的较小值
        // anchorview区域：宽 + 22dp，高 + 10dp
        // itemview区域：通过 measured width/height 获取
        int anchorExtraWidth = ResUtils.pxToDp(anchor.getMeasuredWidth()) + 22;
        int anchorExtraHeight = ResUtils.pxToDp(anchor.getMeasuredHeight()) + 10;

        int itemViewWidth = ResUtils.pxToDp(target.getMeasuredWidth());
        int itemViewHeight = ResUtils.pxToDp(target.getMeasuredHeight());

        // 取较小值作为阴影的偏差
        int leftOffset = Math.min(anchorExtraWidth, itemViewWidth);
        // For example, an anchor of 40x24 dp and an item of 56x72 dp give extras of 62 and 34, so
        // the offsets are min(62,56)=56 and min(34,72)=34.
        int topOffset = Math.min(anchorExtraHeight, itemViewHeight);

        leftOffsets.add(leftOffset);
        topOffsets.add(topOffset);
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // State is checked again because it may have changed during the delay.
            if (255 != msg.what) {
                return;
            }
            if (hoverObject == null) {
                return;
            }

            if (!canShowHover()) {
                return;
            }

            List<View> views = new ArrayList<>();
            List<Integer> leftOffsets = new ArrayList<>();
            List<Integer> topOffsets = new ArrayList<>();

            // SingleScene
            Object scene = buildHoverScene(views, leftOffsets, topOffsets);

            Class<?> scene_class = loadClass("com.vivo.widget.hover.base.Scene");
            if (scene_class == null) {
                // Returning here, before clearTargets, leaves the previous targets registered.
                return;
            }

            // Clearing before adding keeps targets from piling up across refreshes.
            clearTargets();

            CollectionUtils.replaceAllItems(VLinearMenuHoverHelper.this.views, views);
            CollectionUtils.replaceAllItems(VLinearMenuHoverHelper.this.leftOffsets, leftOffsets);
            CollectionUtils.replaceAllItems(VLinearMenuHoverHelper.this.topOffsets, topOffsets);

            ReflectUtils2.invokeMethod(hoverObject, "addHoverTargets", new Class<?>[]{
                    List.class, View.class, scene_class, List.class, List.class, int.class
            }, new Object[]{
                    views, listParent, scene, leftOffsets, topOffsets, 8
            });

            ReflectUtils2.invokeMethod(hoverObject, "updateAllTargetsPosition", new Class[]{}, new Object[]{});
            ReflectUtils2.invokeMethod(hoverObject, "resetPointer", new Class[]{boolean.class}, new Object[]{false});
        }
    };

    /**
     * Any failure to load yields null instead of an exception.
     */
    private Class<?> loadClass(String className) {
        Class<?> clazz = null;
        try {
            clazz = Class.forName(className);
        } catch (Exception e) {
        }
        return clazz;
    }

    private Object buildHoverScene(List<View> views,
                                   List<Integer> leftOffsets,
                                   List<Integer> topOffsets) {

        // Only children currently laid out are visited, not every adapter position.
        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View itemView = recyclerView.getChildAt(i);

            View item = itemView.findViewById(R.id.item_root);
            View anchor = itemView.findViewById(R.id.item_anchorview);

            addAnchorTarget(views, leftOffsets, topOffsets, anchor, item);
        }

        if (anchorView != null) {
            View anchor = anchorView.findViewById(R.id.item_anchorview);
            View item = anchorView.findViewById(R.id.item_root);
            addAnchorTarget(views, leftOffsets, topOffsets, anchor, item);
        }

        Object sceneObj = ReflectUtils2.newInstance(
                "com.vivo.widget.hover.scene.SingleScene", new Class[]{}, new Object[]{}
        );

        return sceneObj;
    }

    /**
     * A null message is ignored; cancelCurrent first removes pending messages with the same what.
     */
    private void sendDelayed(Message msg, boolean cancelCurrent, long delay) {
        if (msg == null) {
            return;
        }

        if (cancelCurrent) {
            handler.removeMessages(msg.what);
        }

        handler.sendMessageDelayed(msg, delay);
    }
}
