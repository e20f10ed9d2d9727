/*
 * Runs the second stage of a loading effect. After the colour fade in LoadingTextEffect ends, run
 * builds a HighlightEffect over the configured stops and drives it with a LoopTimer stored in the
 * owner's animator field. ProgressListener applies each tick until it sees the owner's
 * stopRequested flag, then marks the owner done and hands over to playPulse. When the timer
 * completes, a pending callback receives the loaded range and any trailing text, but only if the
 * view still shows the same Spannable that was animated.
 */
package teltano.span;

import android.text.Spannable;
import android.widget.TextView;

import com.torviria.core.utils.TorviRiaLog;
import com.torviria.core.utils.ResUtils;
import com.torviria.widget.teltano.R;

import teltano.animation.LoopTimer;
import teltano.animation.TimerListener;
import teltano.util.FrameSource;
import teltano.util.FrameSourceFactory;

class EffectStarter implements Runnable {
    final TextView view;
    final int[] stops;
    final Spannable text;
    final LoadingTextEffect owner;

    EffectStarter(LoadingTextEffect owner, TextView view, int[] stops,
                         Spannable text) {
        this.owner = owner;
        this.view = view;
        this.stops = stops;
        this.text = text;
    }

    @Override
    public void run() {
        int colorStop3 = owner.config.getShadowColor();
        int colorStop1;
        int colorStop2;
        if (owner.config.isAnimated()) {
            // The animated style takes its colours from resources.
            colorStop1 = ResUtils.getColorRes(view.getContext(), R.color.loading_arc_color);
            colorStop2 = ResUtils.getColorRes(view.getContext(), R.color.loading_default_text_color);
        } else {
            colorStop1 = 0xFFFFFF;
            colorStop2 = colorStop3;
        }
        // The view's padding is passed on to the effect.
        int[] padding = {
                view.getPaddingStart(),
                view.getPaddingTop(),
                view.getPaddingEnd(),
                view.getPaddingBottom()
        };
        final com.torviria.widget.teltano.effect.HighlightEffect scheduler = com.torviria.widget.teltano.effect.HighlightEffect.create(this.stops, view, owner.config.getColors(),
                colorStop1, colorStop2, owner.config.getLevel() == 1,
                owner.config.isClockwise(), owner.config.getMinSize(), owner.config.getDuration(), padding);
        // The loop period comes from the effect itself, not from the config duration.
        // ProgressListener multiplies progress by it to get a position in milliseconds.
        long durationMillis = scheduler.getDuration();
        // Loading was stopped before the looping effect could start.
        if (owner.state == LoadingTextEffect.STATE_DONE) {
            TorviRiaLog.logDebugWithCaller("mCurrentState == STATE_DONE ,not to start InfinityEffectScheduler");
            return;
        }
        owner.animator = new LoopTimer(durationMillis);
        owner.animator.addListener(new ProgressListener(this, durationMillis, scheduler));
        owner.animator.start();
    }

    class ProgressListener implements TimerListener<Float> {

        final long durationMillis;
        final com.torviria.widget.teltano.effect.HighlightEffect scheduler;
        final EffectStarter starter;

        ProgressListener(EffectStarter starter, long durationMillis, com.torviria.widget.teltano.effect.HighlightEffect scheduler) {
            this.starter = starter;
            this.durationMillis = durationMillis;
            this.scheduler = scheduler;
        }

        @Override
        public void onComplete() {
            if (starter.owner.callback != null) {
                TextView view = starter.owner.viewRef.get();
                if (view == null) {
                    return;
                }
                // This compares references. If setText was called meanwhile, the buffer differs
                // and the pair is not reported, yet the callback is still cleared below.
                if (view.getText() == starter.text) {
                    // Report the loaded range and the text after it, if any,
                    // as long as the text has not been replaced meanwhile.
                    FrameSource loadingSource =
                            FrameSourceFactory.create(view, starter.owner.config.getStops());
                    int numberEnd = starter.owner.config.getStops()[1];
                    // Text after the loaded range is reported only when some exists. For a length
                    // of 10 and stops[1] of 5 the range is {6, 9}, while stops[1] of 9 gives null.
                    FrameSource alertSource =
                            view.getText().length() - 1 > numberEnd
                                    ? FrameSourceFactory.create(view, new int[]{numberEnd + 1, view.getText().length() - 1})
                                    : null;

                    starter.owner.callback.onPair(loadingSource, alertSource);
                }
                // Clearing the callback means onPair fires at most once for each callback set.
                starter.owner.callback = null;
                scheduler.finish(starter.text);
            } else {
                scheduler.finish(starter.text);
            }
        }

        @Override
        public void onProgress(Float progress) {
            // Once the stop pulse has begun, loop ticks are ignored so the pulse alone writes the
            // spans.
            if (starter.owner.state == LoadingTextEffect.STATE_DONE) {
                return;
            }
            long position = (long) (progress * durationMillis);
            if (starter.owner.stopRequested) {
                starter.owner.state = LoadingTextEffect.STATE_DONE;
                starter.owner.playPulse(starter.text, scheduler);
            } else {
                // Ticks are applied only while the remaining time is at least 80% of the
                // configured duration. With a period and config duration of 1000 ms, positions up
                // to 200 ms are drawn, and later ticks leave the spans as they are.
                if (durationMillis - position >= starter.owner.config.getDuration() * 0.8f) {
                    scheduler.setTime(position);
                    scheduler.apply(starter.text, progress);
                }
            }
        }
    }
}
