/*
 * Animates RecyclerView item adds, removals, moves and changes as a SimpleItemAnimator, and during
 * moves also eases the font size, weight and color of two text views inside the moved item. The
 * animate* callbacks only set each view's starting offset or alpha and queue a holder or info
 * record. runPendingAnimations then drains those queues into batches: fade-outs start at once,
 * moves and changes start after the removal duration, and fade-ins start after both. Each *Impl
 * method records its holder in a running list and removes it in its end listener, then calls
 * dispatchFinishedWhenDone, which reports completion only once every queue, batch and running list
 * is empty. animateAdd queues into pendingRemovals and animateRemove into pendingAdds, and that
 * pairing is kept throughout.
 */
package textanim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.PathInterpolator;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.AppTranslator;
import app.util.MultiWindowUtil;

import com.vivo.system.translators.R;
import com.vivo.system.translators.ui.custom.VivoTextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TextChangeItemAnimator extends SimpleItemAnimator {
    /**
     * Holds holders from animateRemove; animateRemoveImpl fades them out at the start of
     * runPendingAnimations.
     */
    private ArrayList<RecyclerView.ViewHolder> pendingAdds = new ArrayList<>();
    /**
     * Holds holders from animateAdd, whose views wait at alpha 0 until animateAddImpl fades them
     * in.
     */
    private ArrayList<RecyclerView.ViewHolder> pendingRemovals = new ArrayList<>();
    private ArrayList<MoveInfo> pendingMoves = new ArrayList<>();
    private ArrayList<ChangeInfo> pendingChanges = new ArrayList<>();
    /**
     * Batches copied out of the pending queues by runPendingAnimations. A batch stays here until
     * its Runnable has started it, so isRunning keeps reporting true during the delay.
     */
    ArrayList<ArrayList<RecyclerView.ViewHolder>> additionsList = new ArrayList<>();
    ArrayList<ArrayList<MoveInfo>> movesList = new ArrayList<>();
    ArrayList<ArrayList<ChangeInfo>> changesList = new ArrayList<>();
    /**
     * Holders with a running animator. changeAnimations holds moving holders, and moveAnimations
     * holds both holders of a change.
     */
    ArrayList<RecyclerView.ViewHolder> addAnimations = new ArrayList<>();
    ArrayList<RecyclerView.ViewHolder> changeAnimations = new ArrayList();
    ArrayList<RecyclerView.ViewHolder> removeAnimations = new ArrayList<>();
    ArrayList<RecyclerView.ViewHolder> moveAnimations = new ArrayList();
    /**
     * Shared across instances and filled lazily by prepareAnimation with a fresh ValueAnimator's
     * default interpolator.
     */
    private static TimeInterpolator interpolator;
    /**
     * Cubic Bezier easing used for move animations and for the text-style animator.
     */
    private PathInterpolator curveInterpolator = new PathInterpolator(0.25f, 0.10f, 0.25f, 1f);
    private float animatedFraction;
    private int textWeight;
    private int spacingBase = AppTranslator.application.getResources().getDimensionPixelSize(R.dimen.gp_interval_base);
    private int spacingSmall = AppTranslator.application.getResources().getDimensionPixelSize(R.dimen.gp_interval_s);
    private int spacingLarge = AppTranslator.application.getResources().getDimensionPixelSize(R.dimen.gp_interval_m);
    private int baseShiftX = spacingBase - spacingLarge;
    private int baseShiftY = spacingBase - spacingSmall;

    /**
     * Plays three animators together for the move duration: a 0-to-1 value animator that steps
     * font size and weight, and two ArgbEvaluator animators that take the textColor of src and of
     * dst from animator_text_color_2 to animator_text_color_3. Does nothing if either view is
     * null.
     */
    private void animateTextStyle(VivoTextView src, VivoTextView dst) {
        if (src != null && dst != null) {
            ValueAnimator fontSizeAnim = ValueAnimator.ofFloat(0.0f, 1.0f);
            fontSizeAnim.setInterpolator(curveInterpolator);
            fontSizeAnim.setDuration(this.getMoveDuration());
            fontSizeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                // Starts at 0, so fractions below 0.1 change nothing, and the first applied change
                // happens at step 2.
                private int lastTextStep = 0;

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    animatedFraction = (float) animation.getAnimatedValue();
                    // text size and weight only change on every second tenth of the animation
                    if ((int) (animatedFraction * 10) != lastTextStep) {
                        lastTextStep = (int) (animatedFraction * 10);
                        // Example: at fraction 0.2 the step is 2, so src becomes 16 - 0.4 = 15.6,
                        // dst becomes 18 - 0.8 = 17.2, and the weight becomes 68. At fraction 1.0
                        // both sizes reach 14 and the weight 60. Odd steps such as 0.3 keep the
                        // previous values.
                        if (lastTextStep % 2 == 0) {
                            src.setTextSize(16 - animatedFraction * 2);
                            dst.setTextSize(18 - animatedFraction * 4);
                            textWeight = 70 - lastTextStep;
                            src.setTypeFace(textWeight);
                            dst.setTypeFace(textWeight);
                        }
                    }
                }
            });
            ValueAnimator tvColorA2BAnim = ObjectAnimator.ofInt(src, "textColor", new int[]{AppTranslator.application.getColor(R.color.animator_text_color_2), AppTranslator.application.getColor(R.color.animator_text_color_3)});
            tvColorA2BAnim.setEvaluator(new ArgbEvaluator());
            tvColorA2BAnim.setRepeatCount(0);
            tvColorA2BAnim.setRepeatMode(ValueAnimator.RESTART);
            tvColorA2BAnim.setDuration(this.getMoveDuration());
            ValueAnimator tvColorB2AAnim = ObjectAnimator.ofInt(dst, "textColor", new int[]{AppTranslator.application.getColor(R.color.animator_text_color_2), AppTranslator.application.getColor(R.color.animator_text_color_3)});
            tvColorB2AAnim.setEvaluator(new ArgbEvaluator());
            tvColorB2AAnim.setRepeatCount(0);
            tvColorB2AAnim.setRepeatMode(ValueAnimator.RESTART);
            tvColorB2AAnim.setDuration(this.getMoveDuration());
            AnimatorSet tvColorAnim = new AnimatorSet();
            tvColorAnim.playTogether(new Animator[]{fontSizeAnim,tvColorA2BAnim, tvColorB2AAnim});
            tvColorAnim.start();
        }
    }

    /**
     * One queued move: the holder plus its start and end layout positions, with the start already
     * shifted by any translation the view had.
     */
    private static class MoveInfo {
        public RecyclerView.ViewHolder holder;
        public int fromX;
        public int fromY;
        public int toX;
        public int toY;

        MoveInfo(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
            this.holder = holder;
            this.fromX = fromX;
            this.fromY = fromY;
            this.toX = toX;
            this.toY = toY;
        }
    }

    /**
     * One queued change. oldHolder and newHolder are nulled one at a time as each part is settled,
     * and the record is dropped once both are null.
     */
    private static class ChangeInfo {
        public RecyclerView.ViewHolder oldHolder;
        public RecyclerView.ViewHolder newHolder;
        public int fromX;
        public int fromY;
        public int toX;
        public int toY;

        private ChangeInfo(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder) {
            this.oldHolder = oldHolder;
            this.newHolder = newHolder;
        }

        @Override
        public String toString() {
            return "ChangeInfo{oldHolder=" + oldHolder + ", newHolder=" + newHolder + ", fromX=" + fromX + ", fromY=" + fromY + ", toX=" + toX + ", toY=" + toY + '}';
        }

        ChangeInfo(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromX, int fromY, int toX, int toY) {
            this(oldHolder, newHolder);
            this.fromX = fromX;
            this.fromY = fromY;
            this.toX = toX;
            this.toY = toY;
        }
    }

    /**
     * Hides the view at alpha 0 and queues it in pendingRemovals, which runPendingAnimations later
     * fades in through animateAddImpl. Returning true asks RecyclerView to call
     * runPendingAnimations.
     */
    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        this.prepareAnimation(holder);
        holder.itemView.setAlpha(0.0F);
        this.pendingRemovals.add(holder);
        return true;
    }

    /**
     * Fades the view to alpha 0 over the remove duration, tracking the holder in removeAnimations
     * until the end listener runs.
     */
    private void animateRemoveImpl(final RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        final ViewPropertyAnimator animation = view.animate();
        this.removeAnimations.add(holder);
        animation.setDuration(this.getRemoveDuration()).alpha(0.0F).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                TextChangeItemAnimator.this.dispatchRemoveStarting(holder);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animation.setListener(null);
                // Restores full opacity so the view is not left invisible when it is reused.
                view.setAlpha(1.0F);
                TextChangeItemAnimator.this.dispatchRemoveFinished(holder);
                TextChangeItemAnimator.this.removeAnimations.remove(holder);
                TextChangeItemAnimator.this.dispatchFinishedWhenDone();
            }
        }).start();
    }

    /**
     * When the old and new holders are the same, for example after canReuseUpdatedViewHolder
     * accepted a payload, the change is handled as a plain move.
     */
    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromX, int fromY, int toX, int toY) {
        if (oldHolder == newHolder) {
            return this.animateMove(oldHolder, fromX, fromY, toX, toY);
        } else {
            // Translation and alpha are read before prepareAnimation because its endAnimation call
            // can reset them. They are written back afterwards so the old view continues from
            // where it is drawn.
            float prevTranslationX = oldHolder.itemView.getTranslationX();
            float prevTranslationY = oldHolder.itemView.getTranslationY();
            float prevAlpha = oldHolder.itemView.getAlpha();
            this.prepareAnimation(oldHolder);
            // Example: fromY 100, toY 300 and a current translationY of 20 give deltaY = 200 - 20
            // = 180, so the new view starts at translationY -180 with alpha 0.
            int deltaX = (int) ((float) (toX - fromX) - prevTranslationX);
            int deltaY = (int) ((float) (toY - fromY) - prevTranslationY);
            oldHolder.itemView.setTranslationX(prevTranslationX);
            oldHolder.itemView.setTranslationY(prevTranslationY);
            oldHolder.itemView.setAlpha(prevAlpha);
            if (newHolder != null) {
                this.prepareAnimation(newHolder);
                newHolder.itemView.setTranslationX((float) (-deltaX));
                newHolder.itemView.setTranslationY((float) (-deltaY));
                newHolder.itemView.setAlpha(0.0F);
            }

            this.pendingChanges.add(new ChangeInfo(oldHolder, newHolder, fromX, fromY, toX, toY));
            return true;
        }
    }

    /**
     * Caches the default interpolator on first use and applies it to the view's animator. It then
     * ends any queued or running animation for this holder, so the new animation starts from a
     * settled state.
     */
    @SuppressLint("Recycle")
    private void prepareAnimation(RecyclerView.ViewHolder holder) {
        if (interpolator == null) {
            interpolator = (new ValueAnimator()).getInterpolator();
        }

        holder.itemView.animate().setInterpolator(interpolator);
        endAnimation(holder);
    }

    /**
     * Adds the view's current translation to the start position, so a move interrupted midway
     * continues from where the view is drawn.
     */
    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        View view = holder.itemView;
        // Example: fromY 100 with translationY -30 becomes 70. With toY 200, deltaY is 130, so the
        // view is offset to translationY -130 and later animated back to 0.
        fromX += (int) view.getTranslationX();
        fromY += (int) holder.itemView.getTranslationY();
        this.prepareAnimation(holder);
        int deltaX = toX - fromX;
        int deltaY = toY - fromY;
        // A zero delta needs no animation, so move finished is dispatched at once and false is
        // returned, leaving nothing queued.
        if (deltaX == 0 && deltaY == 0) {
            this.dispatchMoveFinished(holder);
            return false;
        } else {
            if (deltaX != 0) {
                view.setTranslationX((float) (-deltaX));
            }

            if (deltaY != 0) {
                view.setTranslationY((float) (-deltaY));
            }

            this.pendingMoves.add(new MoveInfo(holder, fromX, fromY, toX, toY));
            return true;
        }
    }

    /**
     * Queues the holder in pendingAdds; runPendingAnimations fades it out through
     * animateRemoveImpl before any other work starts.
     */
    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        this.prepareAnimation(holder);
        this.pendingAdds.add(holder);
        return true;
    }

    /**
     * Fades the view from its current alpha to 1 over the add duration, tracking the holder in
     * addAnimations. A cancel restores alpha and visibility.
     */
    void animateAddImpl(final RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        final ViewPropertyAnimator animation = view.animate();
        this.addAnimations.add(holder);
        animation.alpha(1.0F).setDuration(this.getAddDuration()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                TextChangeItemAnimator.this.dispatchAddStarting(holder);
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                view.setAlpha(1.0F);
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                view.setVisibility(View.VISIBLE);
                animation.setListener(null);
                TextChangeItemAnimator.this.dispatchAddFinished(holder);
                TextChangeItemAnimator.this.addAnimations.remove(holder);
                TextChangeItemAnimator.this.dispatchFinishedWhenDone();
            }
        }).start();
    }

    /**
     * Runs both halves of a change over the change duration. The old view slides by toX - fromX
     * and toY - fromY while fading to 0, and the new view slides from its offset back to 0 while
     * fading in. Either half is skipped when its holder is null, and each half keeps its holder in
     * moveAnimations until its own end listener removes it.
     */
    void animateChangeImpl(final ChangeInfo changeInfo) {
        RecyclerView.ViewHolder holder = changeInfo.oldHolder;
        final View view = holder == null ? null : holder.itemView;
        RecyclerView.ViewHolder newHolder = changeInfo.newHolder;
        final View newView = newHolder != null ? newHolder.itemView : null;
        if (view != null) {
            ViewPropertyAnimator oldViewAnim = view.animate().setDuration(this.getChangeDuration());
            this.moveAnimations.add(changeInfo.oldHolder);
            oldViewAnim.translationX((float) (changeInfo.toX - changeInfo.fromX));
            oldViewAnim.translationY((float) (changeInfo.toY - changeInfo.fromY));
            oldViewAnim.alpha(0.0F).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animator) {
                    TextChangeItemAnimator.this.dispatchChangeStarting(changeInfo.oldHolder, true);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Resets the old view to alpha 1 and zero translation so it is clean when
                    // reused.
                    oldViewAnim.setListener(null);
                    view.setAlpha(1.0F);
                    view.setTranslationX(0.0F);
                    view.setTranslationY(0.0F);
                    TextChangeItemAnimator.this.dispatchChangeFinished(changeInfo.oldHolder, true);
                    TextChangeItemAnimator.this.moveAnimations.remove(changeInfo.oldHolder);
                    TextChangeItemAnimator.this.dispatchFinishedWhenDone();
                }
            }).start();
        }

        if (newView != null) {
            final ViewPropertyAnimator newViewAnimation = newView.animate();
            this.moveAnimations.add(changeInfo.newHolder);
            final ViewPropertyAnimator viewPropertyAnimator = newViewAnimation.translationX(0.0F).translationY(0.0F).setDuration(this.getChangeDuration()).alpha(1.0F);
            viewPropertyAnimator.setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animator) {
                    TextChangeItemAnimator.this.dispatchChangeStarting(changeInfo.newHolder, false);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    viewPropertyAnimator.setListener(null);
                    newView.setAlpha(1.0F);
                    newView.setTranslationX(0.0F);
                    newView.setTranslationY(0.0F);
                    TextChangeItemAnimator.this.dispatchChangeFinished(changeInfo.newHolder, false);
                    TextChangeItemAnimator.this.moveAnimations.remove(changeInfo.newHolder);
                    TextChangeItemAnimator.this.dispatchFinishedWhenDone();
                }
            }).start();
        }
    }

    /**
     * Animates the view's translation back to 0 over the move duration using curveInterpolator;
     * animateMove set the starting offset earlier. An axis with zero delta is left alone both here
     * and on cancel.
     */
    void animateMoveImpl(final RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        final View view = holder.itemView;
        final int deltaX = toX - fromX;
        final int deltaY = toY - fromY;
        if (deltaX != 0) {
            view.animate().translationX(0.0F);
        }

        if (deltaY != 0) {
            view.animate().translationY(0.0F);
        }

        final ViewPropertyAnimator animation = view.animate();
        animation.setInterpolator(curveInterpolator);
        // The text-style animation runs only outside the lock screen, only when the item has both
        // text_after and word_target, and only when both have weight 70. Once a run reaches
        // fraction 1.0, both weights are 60 and this check no longer matches them.
        if(!MultiWindowUtil.isLockScreen){
            VivoTextView sourceTv = view.findViewById(R.id.text_after);
            VivoTextView targetTv = view.findViewById(R.id.word_target);
            if(sourceTv != null && targetTv != null){
                if(sourceTv.getWght() == 70 && targetTv.getWght() == 70){
                    this.animateTextStyle(sourceTv, targetTv);
                }
            }
        }

        // Moving holders are tracked in changeAnimations, which isRunning checks and endAnimations
        // cancels.
        this.changeAnimations.add(holder);
        animation.setDuration(this.getMoveDuration()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                TextChangeItemAnimator.this.dispatchMoveStarting(holder);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                if (deltaX != 0) {
                    view.setTranslationX(0.0F);
                }

                if (deltaY != 0) {
                    view.setTranslationY(0.0F);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animation.setListener(null);
                TextChangeItemAnimator.this.dispatchMoveFinished(holder);
                TextChangeItemAnimator.this.changeAnimations.remove(holder);
                TextChangeItemAnimator.this.dispatchFinishedWhenDone();
            }
        }).start();
    }

    /**
     * Walks from the last index down, so if a listener removes the current entry during
     * cancellation, the lower indices still to visit are unaffected.
     */
    void cancelAll(List<RecyclerView.ViewHolder> holders) {
        for (int i = holders.size() - 1; i >= 0; --i) {
            holders.get(i).itemView.animate().cancel();
        }

    }

    /**
     * A non-empty payload lets RecyclerView reuse the same holder, so animateChange receives
     * identical old and new holders and treats the update as a move.
     */
    @Override
    public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder viewHolder, List<Object> payloads) {
        return !payloads.isEmpty() || super.canReuseUpdatedViewHolder(viewHolder, payloads);
    }

    /**
     * Each end listener calls this, and the whole run is reported finished only when isRunning
     * finds every queue, batch and running list empty.
     */
    void dispatchFinishedWhenDone() {
        if (!this.isRunning()) {
            this.dispatchAnimationsFinished();
        }

    }

    /**
     * Settles one holder wherever it appears. It cancels the view's animator, then removes the
     * holder from the pending queues and queued batches, restoring translation or alpha and
     * dispatching the matching finished event. Finally it drops the holder from the running lists.
     */
    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
        View view = item.itemView;
        view.animate().cancel();

        int i;
        for (i = this.pendingMoves.size() - 1; i >= 0; --i) {
            MoveInfo moveInfo = this.pendingMoves.get(i);
            if (moveInfo.holder == item) {
                view.setTranslationY(0.0F);
                view.setTranslationX(0.0F);
                this.dispatchMoveFinished(item);
                this.pendingMoves.remove(i);
            }
        }

        this.clearChangeInfosFor(this.pendingChanges, item);
        // pendingAdds holds animateRemove holders, so this reports remove finished.
        // pendingRemovals, below, holds animateAdd holders and reports add finished.
        if (this.pendingAdds.remove(item)) {
            view.setAlpha(1.0F);
            this.dispatchRemoveFinished(item);
        }

        if (this.pendingRemovals.remove(item)) {
            view.setAlpha(1.0F);
            this.dispatchAddFinished(item);
        }

        int listCount;
        // Emptied batches are removed so that isRunning can become false.
        for (i = this.changesList.size() - 1; i >= 0; --i) {
            ArrayList<ChangeInfo> changes = this.changesList.get(i);
            this.clearChangeInfosFor(changes, item);
            if (changes.isEmpty()) {
                this.changesList.remove(i);
            }
        }

        ArrayList<MoveInfo> infos;
        for (i = this.movesList.size() - 1; i >= 0; --i) {
            infos = this.movesList.get(i);
            listCount = infos.size() - 1;

            while (listCount >= 0) {
                MoveInfo moveInfo = infos.get(listCount);
                if (moveInfo.holder == item) {
                    view.setTranslationY(0.0F);
                    view.setTranslationX(0.0F);
                    this.dispatchMoveFinished(item);
                    infos.remove(listCount);
                    if (infos.isEmpty()) {
                        this.movesList.remove(i);
                    }
                    break;
                }

                --listCount;
            }
        }

        for (i = this.additionsList.size() - 1; i >= 0; --i) {
            ArrayList<RecyclerView.ViewHolder> additions = this.additionsList.get(i);
            if (additions.remove(item)) {
                view.setAlpha(1.0F);
                this.dispatchAddFinished(item);
                if (additions.isEmpty()) {
                    this.additionsList.remove(i);
                }
            }
        }

        // Removing the holder from the running lists lets dispatchFinishedWhenDone report
        // completion once nothing else remains.
        this.removeAnimations.remove(item);
        this.addAnimations.remove(item);
        this.moveAnimations.remove(item);
        this.changeAnimations.remove(item);
        this.dispatchFinishedWhenDone();
    }

    /**
     * Ends everything. The pending queues are settled first without animating. Then, only if
     * batches or running lists remain, queued batches are settled and running animators are
     * cancelled before one dispatchAnimationsFinished call.
     */
    @Override
    public void endAnimations() {
        int listCount;
        for (listCount = this.pendingMoves.size() - 1; listCount >= 0; --listCount) {
            MoveInfo item = this.pendingMoves.get(listCount);
            View view = item.holder.itemView;
            view.setTranslationY(0.0F);
            view.setTranslationX(0.0F);
            this.dispatchMoveFinished(item.holder);
            this.pendingMoves.remove(listCount);
        }

        // Holders from animateRemove are reported as removed without animating.
        for (listCount = this.pendingAdds.size() - 1; listCount >= 0; --listCount) {
            RecyclerView.ViewHolder holder = this.pendingAdds.get(listCount);
            this.dispatchRemoveFinished(holder);
            this.pendingAdds.remove(listCount);
        }

        for (listCount = this.pendingRemovals.size() - 1; listCount >= 0; --listCount) {
            RecyclerView.ViewHolder holder = this.pendingRemovals.get(listCount);
            holder.itemView.setAlpha(1.0F);
            this.dispatchAddFinished(holder);
            this.pendingRemovals.remove(listCount);
        }

        for (listCount = this.pendingChanges.size() - 1; listCount >= 0; --listCount) {
            this.endChangeAnimationIfNeeded(this.pendingChanges.get(listCount));
        }

        // endChangeAnimationIfNeeded nulls the holders inside each record but leaves the record in
        // the list, so the queue is emptied here.
        this.pendingChanges.clear();
        if (this.isRunning()) {
            ArrayList lists;
            int j;
            for (listCount = this.movesList.size() - 1; listCount >= 0; --listCount) {
                lists = this.movesList.get(listCount);

                for (j = lists.size() - 1; j >= 0; --j) {
                    MoveInfo moveInfo = (MoveInfo) lists.get(j);
                    View view = moveInfo.holder.itemView;
                    view.setTranslationY(0.0F);
                    view.setTranslationX(0.0F);
                    this.dispatchMoveFinished(moveInfo.holder);
                    lists.remove(j);
                    if (lists.isEmpty()) {
                        this.movesList.remove(lists);
                    }
                }
            }

            for (listCount = this.additionsList.size() - 1; listCount >= 0; --listCount) {
                lists = this.additionsList.get(listCount);

                for (j = lists.size() - 1; j >= 0; --j) {
                    RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) lists.get(j);
                    holder.itemView.setAlpha(1.0F);
                    this.dispatchAddFinished(holder);
                    lists.remove(j);
                    if (lists.isEmpty()) {
                        this.additionsList.remove(lists);
                    }
                }
            }

            for (listCount = this.changesList.size() - 1; listCount >= 0; --listCount) {
                lists = this.changesList.get(listCount);

                for (j = lists.size() - 1; j >= 0; --j) {
                    this.endChangeAnimationIfNeeded((ChangeInfo) lists.get(j));
                    if (lists.isEmpty()) {
                        this.changesList.remove(lists);
                    }
                }
            }

            this.cancelAll(this.removeAnimations);
            this.cancelAll(this.changeAnimations);
            this.cancelAll(this.addAnimations);
            this.cancelAll(this.moveAnimations);
            this.dispatchAnimationsFinished();
        }
    }

    /**
     * True while any of the eleven queues, batches or running lists holds an entry.
     */
    @Override
    public boolean isRunning() {
        return !this.pendingRemovals.isEmpty() || !this.pendingChanges.isEmpty() || !this.pendingMoves.isEmpty() || !this.pendingAdds.isEmpty() || !this.changeAnimations.isEmpty() || !this.removeAnimations.isEmpty() || !this.addAnimations.isEmpty() || !this.moveAnimations.isEmpty() || !this.movesList.isEmpty() || !this.additionsList.isEmpty() || !this.changesList.isEmpty();
    }

    @Override
    public void runPendingAnimations() {
        // These flags refer to different queues than their names: moving means pendingAdds,
        // holding animateRemove holders, is non-empty; removing means moves are pending; adding
        // means pendingRemovals, holding animateAdd holders, is non-empty.
        boolean moving = !this.pendingAdds.isEmpty();
        boolean removing = !this.pendingMoves.isEmpty();
        boolean changing = !this.pendingChanges.isEmpty();
        boolean adding = !this.pendingRemovals.isEmpty();
        if (moving || removing || adding || changing) {
            // Fade-outs start immediately, before any batch is created.
            Iterator iterator = this.pendingAdds.iterator();

            while (iterator.hasNext()) {
                RecyclerView.ViewHolder moving2 = (RecyclerView.ViewHolder) iterator.next();
                this.animateRemoveImpl(moving2);
            }

            this.pendingAdds.clear();
            Runnable adding2;
            long duration;
            if (removing) {
                // Pending moves are copied into a batch kept in movesList, so isRunning stays true
                // while the batch waits to start.
                final ArrayList<MoveInfo> moves = new ArrayList();
                moves.addAll(this.pendingMoves);
                this.movesList.add(moves);
                this.pendingMoves.clear();
                adding2 = new Runnable() {
                    @Override
                    public void run() {
                        Iterator iterator = moves.iterator();

                        while (iterator.hasNext()) {
                            MoveInfo moveInfo = (MoveInfo) iterator.next();
                            TextChangeItemAnimator.this.animateMoveImpl(moveInfo.holder, moveInfo.fromX, moveInfo.fromY, moveInfo.toX, moveInfo.toY);
                        }

                        moves.clear();
                        TextChangeItemAnimator.this.movesList.remove(moves);
                    }
                };
                // When fade-outs are running, moves start after the remove duration, posted on the
                // first moved view; otherwise they start now.
                if (moving) {
                    duration = this.getRemoveDuration();
                    ViewCompat.postOnAnimationDelayed(moves.get(0).holder.itemView, adding2, duration);
                } else {
                    adding2.run();
                }
            }

            if (changing) {
                final ArrayList<ChangeInfo> changes = new ArrayList();
                changes.addAll(this.pendingChanges);
                this.changesList.add(changes);
                this.pendingChanges.clear();
                adding2 = new Runnable() {
                    @Override
                    public void run() {
                        Iterator iterator = changes.iterator();

                        while (iterator.hasNext()) {
                            ChangeInfo changeInfo = (ChangeInfo) iterator.next();
                            TextChangeItemAnimator.this.animateChangeImpl(changeInfo);
                        }

                        changes.clear();
                        TextChangeItemAnimator.this.changesList.remove(changes);
                    }
                };
                // Changes wait for fade-outs in the same way, posted on the first change's old
                // view.
                if (moving) {
                    duration = this.getRemoveDuration();
                    ViewCompat.postOnAnimationDelayed(changes.get(0).oldHolder.itemView, adding2, duration);
                } else {
                    adding2.run();
                }
            }

            if (adding) {
                final ArrayList additions = new ArrayList();
                additions.addAll(this.pendingRemovals);
                this.additionsList.add(additions);
                this.pendingRemovals.clear();
                adding2 = new Runnable() {
                    @Override
                    public void run() {
                        Iterator iterator = additions.iterator();

                        while (iterator.hasNext()) {
                            RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) iterator.next();
                            TextChangeItemAnimator.this.animateAddImpl(holder);
                        }

                        additions.clear();
                        TextChangeItemAnimator.this.additionsList.remove(additions);
                    }
                };
                // Fade-ins wait for fade-outs plus the longer of moves and changes. Example: with
                // remove 120 ms and move and change 250 ms each, all pending, the delay is 120 +
                // max(250, 250) = 370 ms. With only a change pending, it is 0 + 250 = 250 ms.
                if (moving || removing || changing) {
                    duration = moving ? this.getRemoveDuration() : 0L;
                    long removeDuration = removing ? this.getMoveDuration() : 0L;
                    long changeDuration = changing ? this.getChangeDuration() : 0L;
                    long totalDelay = duration + Math.max(removeDuration, changeDuration);
                    RecyclerView.ViewHolder temp = (RecyclerView.ViewHolder) additions.get(0);
                    ViewCompat.postOnAnimationDelayed(temp.itemView, adding2, totalDelay);
                } else {
                    adding2.run();
                }
            }

        }
    }

    /**
     * Settles whichever of the record's holders are still set.
     */
    private void endChangeAnimationIfNeeded(ChangeInfo changeInfo) {
        if (changeInfo.oldHolder != null) {
            this.endChangeAnimationForHolder(changeInfo, changeInfo.oldHolder);
        }

        if (changeInfo.newHolder != null) {
            this.endChangeAnimationForHolder(changeInfo, changeInfo.newHolder);
        }

    }

    /**
     * Walks backwards so that removing a record does not skip the next one. A record is removed
     * only when this holder matched and both holder slots are now null.
     */
    private void clearChangeInfosFor(List<ChangeInfo> changeInfosList, RecyclerView.ViewHolder item) {
        for (int i = changeInfosList.size() - 1; i >= 0; --i) {
            ChangeInfo changeInfo = changeInfosList.get(i);
            if (this.endChangeAnimationForHolder(changeInfo, item) && changeInfo.oldHolder == null && changeInfo.newHolder == null) {
                changeInfosList.remove(changeInfo);
            }
        }

    }

    /**
     * Returns false when the holder is in neither slot of the record. Otherwise it nulls that
     * slot, resets the view to alpha 1 with zero translation, and dispatches change finished, with
     * oldItem true only for the old holder.
     */
    private boolean endChangeAnimationForHolder(ChangeInfo changeInfo, RecyclerView.ViewHolder holder) {
        boolean oldItem = false;
        if (changeInfo.newHolder == holder) {
            changeInfo.newHolder = null;
        } else {
            if (changeInfo.oldHolder != holder) {
                return false;
            }

            changeInfo.oldHolder = null;
            oldItem = true;
        }

        holder.itemView.setAlpha(1.0F);
        holder.itemView.setTranslationX(0.0F);
        holder.itemView.setTranslationY(0.0F);
        dispatchChangeFinished(holder, oldItem);
        return true;
    }
}
