/*
 * Passes each animation frame to the static DragDropManager.updateDragAnimation. It adds the
 * source and target indexes, start rectangle, end point, start and end sizes, manager and both
 * views fixed at construction, plus the animator itself. The RectF and PointF are kept as
 * references, not copies, so any later change the caller makes to them shows up in the frames
 * after it.
 */
package com.vivo.livetextsdk.dragdrop;

import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;

public final class DragAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
        public final int sourceIndex;
        public final RectF startRect;
        public final int targetIndex;
        public final PointF endPoint;
        public final int fromWidth;
        public final int fromHeight;
        public final int toWidth;
        public final int toHeight;
        public final DragDropManager dragDropManager;
        public final View sourceView;
        public final View targetView;

    public DragAnimatorListener(int sourceIndex, RectF startRect, int targetIndex, PointF endPoint, int fromWidth, int fromHeight, int toWidth, int toHeight, DragDropManager dragDropManager, View sourceView, View targetView) {
        this.sourceIndex = sourceIndex;
        this.startRect = startRect;
        this.targetIndex = targetIndex;
        this.endPoint = endPoint;
        this.fromWidth = fromWidth;
        this.fromHeight = fromHeight;
        this.toWidth = toWidth;
        this.toHeight = toHeight;
        this.dragDropManager = dragDropManager;
        this.sourceView = sourceView;
        this.targetView = targetView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        // Hands over the animator too, so the callee can read the current animated value for this
        // frame.
        DragDropManager.updateDragAnimation(this.sourceIndex, this.startRect, this.targetIndex, this.endPoint, this.fromWidth, this.fromHeight, this.toWidth, this.toHeight, this.dragDropManager, this.sourceView, this.targetView, animator);
    }
}
