/*
 * Wraps one Android View that takes part in a hover effect. It records the view's alpha and
 * translation when constructed so that clearTarget can restore them later. Otherwise it holds
 * per-target tuning values (scale, move, alpha and follow parameters, hover alpha ranges) and
 * three rectangles (inner, outer, hot spot), which other code reads and fills through getters and
 * setters. The up and down AnimatorSets are kept so that replacing one, or clearing the target,
 * cancels the running animation first. Instances are ordered by their hot spot edges: left, then
 * right, then top, then bottom.
 */
package com.vivo.widget.hover.view;

import android.animation.AnimatorSet;
import android.graphics.Rect;
import android.view.View;

import com.vivo.widget.hover.base.Scene;

import com.vivo.widget.hover.utils.LogUtils;

public class TargetView implements Comparable<TargetView> {
    /**
     * Default scale factor for scaleCoefficient, unless the constructor that takes a scale
     * coefficient or setScaleCoefficient replaces it.
     */
    public static final float SCALE_COEFFICIENT = 1.08f;
    /**
     * The alpha that clearTarget restores. It is final, so the constructor fixes it, either by
     * reading the view or by taking the value passed in.
     */
    private final float originAlpha;
    private final Rect innerRect = new Rect();
    private int radius;
    private int width, height;
    /**
     * The translation that clearTarget restores. It is read from the view at construction but,
     * unlike originAlpha, the setters can replace it.
     */
    private float originTranslationX, originTranslationY;
    private float moveCoefficientX = 0.05f;
    private float moveCoefficientY = 0.05f;
    private float scaleCoefficient = SCALE_COEFFICIENT;
    private AnimatorSet upAnimatorSet, downAnimatorSet;
    private boolean down;
    private float alphaCoefficient = 0.3f;
    private float followParam1 = 1.5f;
    private float followParam2 = 1100f;
    private final Rect outerRect = new Rect();
    private final Rect hotSpot = new Rect();

    /**
     * -1 marks a hover alpha that setHoverViewAlpha has not set. Only values in (0, 1] replace it,
     * so callers of the getters can tell an unset value from a set one.
     */
    private float mNormalAlphaStart = -1;
    private float mNormalAlphaEnd = -1;
    private float mDarkAlphaStart = -1;
    private float mDarkAlphaEnd = -1;

    private boolean forbidExitAnim; // 针对当前正在进、退到场景中的Item是否禁用当前动效的flag值
    private Scene scene;

    private View parent;

    private final View target;

    /**
     * With this constructor, width, height and radius stay 0 until their setters are called, and
     * scene and parent stay null.
     */
    public TargetView(View target) {
        this.target = target;
        originAlpha = target.getAlpha();
        originTranslationX = target.getTranslationX();
        originTranslationY = target.getTranslationY();
    }

    public TargetView(View target, int width, int height, int radius) {
        this.target = target;
        this.width = width;
        this.height = height;
        this.radius = radius;
        originAlpha = target.getAlpha();
        originTranslationX = target.getTranslationX();
        originTranslationY = target.getTranslationY();
    }

    /**
     * Takes originAlpha from the caller instead of the view, so clearTarget restores this value
     * even when the view's current alpha is different.
     */
    public TargetView(View target, int width, int height, int radius, float originAlpha) {
        this.target = target;
        this.width = width;
        this.height = height;
        this.radius = radius;
        this.originAlpha = originAlpha;
        originTranslationX = target.getTranslationX();
        originTranslationY = target.getTranslationY();
    }

    public TargetView(View target, int width, int height, int radius, Scene scene, View parent) {
        this.target = target;
        this.width = width;
        this.height = height;
        this.radius = radius;
        this.originAlpha = target.getAlpha();
        this.scene = scene;
        this.parent = parent;
        originTranslationX = target.getTranslationX();
        originTranslationY = target.getTranslationY();
    }

    public TargetView(View target, int width, int height, int radius, Scene scene, View parent, float scaleCoefficient) {
        this.target = target;
        this.width = width;
        this.height = height;
        this.radius = radius;
        this.originAlpha = target.getAlpha();
        this.scene = scene;
        this.parent = parent;
        originTranslationX = target.getTranslationX();
        originTranslationY = target.getTranslationY();
        this.scaleCoefficient = scaleCoefficient;
    }

    public TargetView(View target, int width, int height, int radius, float originAlpha, Scene scene, View parent) {
        this.target = target;
        this.width = width;
        this.height = height;
        this.radius = radius;
        this.originAlpha = originAlpha;
        this.scene = scene;
        this.parent = parent;
        originTranslationX = target.getTranslationX();
        originTranslationY = target.getTranslationY();
    }

    public float getAlphaCoefficient() {
        return alphaCoefficient;
    }

    public float getDarkAlphaEnd() {
        return mDarkAlphaEnd;
    }

    public float getDarkAlphaStart() {
        return mDarkAlphaStart;
    }

    public float getFollowParam1() {
        return followParam1;
    }

    public float getFollowParam2() {
        return followParam2;
    }

    public int getHeight() {
        return height;
    }

    public Rect getHotSpot() {
        return hotSpot;
    }

    public Rect getInnerRect() {
        return innerRect;
    }

    public float getMoveCoefficientX() {
        return moveCoefficientX;
    }

    public float getMoveCoefficientY() {
        return moveCoefficientY;
    }

    public float getNormalAlphaEnd() {
        return mNormalAlphaEnd;
    }

    public float getNormalAlphaStart() {
        return mNormalAlphaStart;
    }

    public float getOriginAlpha() {
        return originAlpha;
    }

    public float getOriginTranslationX() {
        return originTranslationX;
    }

    public float getOriginTranslationY() {
        return originTranslationY;
    }

    public Rect getOuterRect() {
        return outerRect;
    }

    public View getParent() {
        return parent;
    }

    public int getRadius() {
        return radius;
    }

    public float getScaleCoefficient() {
        return scaleCoefficient;
    }

    public Scene getScene() {
        return scene;
    }

    public View getTargetView() {
        return target;
    }

    public int getWidth() {
        return width;
    }

    public boolean isDown() {
        return down;
    }

    public boolean isForbidAnim() {
        return forbidExitAnim;
    }

    /**
     * Changes only the view. originAlpha keeps the value that clearTarget restores.
     */
    public void setAlpha(float alpha) {
        if (target != null) {
            target.setAlpha(alpha);
        }
    }

    public void setAlphaCoefficient(float alphaCoefficient) {
        this.alphaCoefficient = alphaCoefficient;
    }

    public void setDown(boolean down) {
        this.down = down;
    }

    /**
     * Cancels the previously stored set before replacing it, so an old down animation does not
     * keep running under the new one. Passing null cancels the old set and drops it.
     */
    public void setDownAnimatorSet(AnimatorSet downAnimatorSet) {
        if (this.downAnimatorSet != null) {
            this.downAnimatorSet.cancel();
        }
        this.downAnimatorSet = downAnimatorSet;
    }

    public void setFollowParam1(float followParam1) {
        this.followParam1 = followParam1;
    }

    public void setFollowParam2(float followParam2) {
        this.followParam2 = followParam2;
    }

    public void setForbidAnim(boolean forbidExitAnim) {
        this.forbidExitAnim = forbidExitAnim;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * The hot spot is what compareTo orders by, so setting it changes how this target sorts
     * against others.
     */
    public void setHotSpot(int left, int top, int right, int bottom) {
        hotSpot.set(left, top, right, bottom);
    }

    /**
     * 针对HoverView显示时Alpha的调整
     * @param normalAlphaStart 普通模式下的起始透明度，取正数
     * @param normalAlphaEnd 普通模式下的终止透明度
     * @param darkAlphaStart 深色模式下的起始透明度
     * @param darkAlphaEnd 深色模式下的终止透明度
     */
    public void setHoverViewAlpha(float normalAlphaStart, float normalAlphaEnd, float darkAlphaStart, float darkAlphaEnd) {
        // Each value is checked on its own. A value outside (0, 1], such as 0 or 1.2, leaves that
        // field at its previous value (initially -1), while the other values are still applied.
        if (normalAlphaStart > 0 && normalAlphaStart <= 1) {
            mNormalAlphaStart = normalAlphaStart;
        }
        if (normalAlphaEnd > 0 && normalAlphaEnd <= 1) {
            mNormalAlphaEnd = normalAlphaEnd;
        }
        if (darkAlphaStart > 0 && darkAlphaStart <= 1) {
            mDarkAlphaStart = darkAlphaStart;
        }
        if (darkAlphaEnd > 0 && darkAlphaEnd <= 1) {
            mDarkAlphaEnd = darkAlphaEnd;
        }
    }

    public void setInnerRect(int left, int top, int right, int bottom) {
        innerRect.set(left, top, right, bottom);
    }

    public void setMoveCoefficientX(float moveCoefficientX) {
        this.moveCoefficientX = moveCoefficientX;
    }

    public void setMoveCoefficientY(float moveCoefficientY) {
        this.moveCoefficientY = moveCoefficientY;
    }

    public void setOriginTranslationX(float originTranslationX) {
        this.originTranslationX = originTranslationX;
    }

    public void setOriginTranslationY(float originTranslationY) {
        this.originTranslationY = originTranslationY;
    }

    public void setOuterRect(int left, int top, int right, int bottom) {
        outerRect.set(left, top, right, bottom);
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    /**
     * Sets X and Y scale to the same value, so the view keeps its aspect ratio. It does not touch
     * scaleCoefficient.
     */
    public void setScale(float scale) {
        if (target != null) {
            target.setScaleX(scale);
            target.setScaleY(scale);
        }
    }

    public void setScaleCoefficient(float scaleCoefficient) {
        this.scaleCoefficient = scaleCoefficient;
    }

    /**
     * Moves only the view. originTranslationX stays unchanged, so clearTarget can still put the
     * view back.
     */
    public void setTranslationX(float translationX) {
        if (target != null) {
            target.setTranslationX(translationX);
        }
    }

    public void setTranslationY(float translationY) {
        if (target != null) {
            target.setTranslationY(translationY);
        }
    }

    public void setUpAnimatorSet(AnimatorSet upAnimatorSet) {
        if (this.upAnimatorSet != null) {
            this.upAnimatorSet.cancel();
        }
        this.upAnimatorSet = upAnimatorSet;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Restores alpha and both translations.
     */
    public void clearTarget() {
        clearTarget(true, true, true);
    }

    /**
     * Cancels view animations and both stored AnimatorSets before restoring, so a running animator
     * cannot overwrite the restored values afterwards. The flags choose which of alpha, X and Y
     * return to their stored origin. Each is written, and logged as an error, only when it differs
     * from that origin; for example, clearTarget(false, true, false) resets only translationX.
     */
    public void clearTarget(boolean animal, boolean x, boolean y) {
        if (target != null) {
            target.clearAnimation();
            if (upAnimatorSet != null) {
                upAnimatorSet.cancel();
            }
            if (downAnimatorSet != null) {
                downAnimatorSet.cancel();
            }

            if (animal && target.getAlpha() != originAlpha) {
                LogUtils.e("clearTarget originAlpha : " + originAlpha + "，" +
                        " getAlpha : " + target.getAlpha() + "，" + " target : " + target);
                target.setAlpha(originAlpha);
            }

            if (x && target.getTranslationX() != originTranslationX) {
                LogUtils.e("clearTarget originTranslationX : " + originTranslationX + "，" +
                        " getTranslationX : " + target.getTranslationX() + "，" + " target : " + target);
                target.setTranslationX(originTranslationX);
            }

            if (y && target.getTranslationY() != originTranslationY) {
                LogUtils.e("clearTarget originTranslationY : " + originTranslationY + "，" +
                        " getTranslationY : " + target.getTranslationY() + "，" + " target : " + target);
                target.setTranslationY(originTranslationY);
            }
        }
    }

    /**
     * Compares hot spots edge by edge, and the first of left, right, top and bottom that differs
     * decides the result by plain subtraction. For example, (10,0,50,20) against (10,0,40,30) ties
     * on left, then right gives 50 - 40 = 10, so this one sorts after. Two targets with equal hot
     * spots compare as 0 even if they wrap different views.
     */
    @Override
    public int compareTo(TargetView targetView) {
        int left_result = hotSpot.left - targetView.getHotSpot().left;
        if (left_result != 0) {
            return left_result;
        }
        int right_result = hotSpot.right - targetView.getHotSpot().right;
        if (right_result != 0) {
            return right_result;
        }
        int top_result = hotSpot.top - targetView.getHotSpot().top;
        if (top_result != 0) {
            return top_result;
        }
        return hotSpot.bottom - targetView.getHotSpot().bottom;
    }
}
