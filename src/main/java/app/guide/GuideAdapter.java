/*
 * Shows guide pages, each a title and a Lottie animation, in a ViewPager2, and plays the animation
 * only on the page chosen by startAt. startAt records the page and mode, then posts a rebind of
 * that item to the main thread. onBindViewHolder plays it; when autoPlay is false, the pager moves
 * to the next page once the animation ends. When autoPlay is true, an accessibility text is set
 * instead.
 */
package app.guide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.AppTranslator;

import app.util.AccessibilityUtil;
import app.util.NightModeUtil;

import com.airbnb.lottie.LottieAnimationView;
import com.vivo.translator.R;

import java.util.List;

public class GuideAdapter extends RecyclerView.Adapter<GuideAdapter.GuideViewHolder> {

    private List<GuideItem> items;
    /**
     * -1 matches no position, so no page plays until startAt is called.
     */
    private int currentPosition = -1;
    private Handler handler;
    private boolean autoPlay;
    private ViewPager2 viewPager;

    public GuideAdapter(List<GuideItem> items, ViewPager2 viewPager) {
        this.items = items;
        this.viewPager = viewPager;
        // Bound to the main looper, so the posted rebind runs on the UI thread whichever thread
        // calls startAt.
        this.handler = new Handler(Looper.getMainLooper());
    }

    private void playAt(int index) {
        notifyItemChanged(index);
    }

    @Override
    public GuideViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_guide, parent, false);
        return new GuideViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(GuideViewHolder holder, int position) {
        GuideItem item = items.get(position);

        holder.titleView.setText(item.titleResId);

        holder.lottieView.setAnimation(item.animationAsset);
        // Clears listeners left by an earlier bind of this recycled holder, so one animation end
        // cannot advance the pager more than once.
        holder.lottieView.removeAllAnimatorListeners();

        if (currentPosition == position) {
            holder.lottieView.playAnimation();
            holder.lottieView.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // 播放完成后自动滚动到下一个
                    if (!autoPlay && currentPosition < items.size() - 1) {
                        viewPager.setCurrentItem(currentPosition + 1);
                    }
                }
            });
            if (autoPlay) {
                String t;
                String title = holder.titleView.getText().toString();
                // With 3 items, position 0 gets the start text, 2 the end text and 1 the other
                // text; with a single item the start text wins.
                if (position == 0) {
                    t = AppTranslator.application.getString(R.string.talkback_guide_start);
                } else if (position == items.size() - 1) {
                    t = AppTranslator.application.getString(R.string.talkback_guide_end);
                } else {
                    t = AppTranslator.application.getString(R.string.talkback_guide_other);
                }
                AccessibilityUtil.setAccessibilityByType(
                        holder.itemView,
                        1002,
                        title + t);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class GuideViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        LottieAnimationView lottieView;

        public GuideViewHolder(View itemView) {
            super(itemView);
            lottieView = itemView.findViewById(R.id.lottie_view);
            titleView = itemView.findViewById(R.id.textView);
            NightModeUtil.forbidViewNightMode(lottieView, 0);
        }
    }

    public void cancelPending() {
        if (handler != null) {
            // Drops the rebind posted by startAt if it has not run yet.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void startAt(int position, boolean autoPlay) {
        this.currentPosition = position;
        this.autoPlay = autoPlay;
        handler.post(() -> {
            playAt(position);
        });
    }
}
