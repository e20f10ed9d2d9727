/*
 * Runs a two-phase text animation on a TextView: a loading effect over a range of characters, then
 * a replace effect once new text and frame sources are ready. startLoading validates the range,
 * starts a LoadingTextEffect and returns a LoadTaskCallback. The caller later passes the new text
 * to onText, the loading effect delivers two FrameSources through ConfigReadyListener, and
 * startEffect builds and starts a ReplaceEffect. currentTask marks work in progress from
 * startLoading until the replace completes or a null text ends it, and runner is what draw
 * renders.
 */
package textanim2;

import android.graphics.Canvas;
import android.widget.TextView;

import app.callback.PairCallback;
import app.callback.StateListener;
import app.callback.TextCallback;
import app.callback.TextEffectResult;

import com.torviria.core.utils.u_2;

import teltano.span.LoadingTextEffect;
import teltano.span.ReplaceEffect;

import style.ChartOptions;

import textutil.FrameSource;

public class ReplaceTextEffectHelper {
    TextCallback currentTask;
    private ReplaceEffect runner;
    private final TextView textView;

    final void startEffect(CharSequence charSequence, ChartOptions chartOptions, StateListener stateListener, FrameSource frameSource, FrameSource frameSource2) {
        // The wrapper forwards item and progress events unchanged and tolerates a null caller
        // listener.
        this.runner = new ReplaceEffect(charSequence, chartOptions, this.textView, frameSource, frameSource2, new StateListener() {
            @Override // app.callback.StateListener
            public void onItem(TextEffectResult textEffectResult) {
                StateListener stateListener2 = stateListener;
                if (stateListener2 != null) {
                    stateListener2.onItem(textEffectResult);
                }
            }

            @Override // app.callback.StateListener
            public void onComplete() {
                // Cleared before the caller's listener runs, so isRunning already reports false
                // inside onComplete and a new startLoading from there is accepted. runner is
                // dropped afterwards, which stops draw from rendering.
                ReplaceTextEffectHelper.this.currentTask = null;
                StateListener stateListener2 = stateListener;
                if (stateListener2 != null) {
                    stateListener2.onComplete();
                }
                ReplaceTextEffectHelper.this.runner = null;
            }

            @Override // app.callback.StateListener
            public void onProgress(float f) {
                StateListener stateListener2 = stateListener;
                if (stateListener2 != null) {
                    stateListener2.onProgress(f);
                }
            }
        });
        this.runner.replaceText();
    }

    public boolean isRunning() {
        return this.currentTask != null;
    }

    public void draw(Canvas canvas) {
        ReplaceEffect replaceEffect = this.runner;
        // Nothing is drawn before the first replace effect, after it completes, or while the
        // runner reports state 2.
        if (replaceEffect == null || replaceEffect.getState() == 2) {
            return;
        }
        this.runner.draw(canvas);
    }

    public ReplaceTextEffectHelper(TextView textView) {
        this.textView = textView;
    }

    public TextCallback startLoading(ChartOptions chartOptions) {
        // Only one task may run at a time; a call while one is pending returns null.
        if (isRunning()) {
            return null;
        }
        // Requires exactly two stops, the second not below the first and inside the text. For a
        // five-character text, stops 1 and 3 pass, while 3 and 1, or 1 and 5, fail and null is
        // returned without starting anything.
        if (chartOptions.getStops().length == 2 && chartOptions.getStops()[1] - chartOptions.getStops()[0] >= 0 && chartOptions.getStops()[1] < this.textView.getText().length()) {
            LoadingTextEffect loadingTextEffect = new LoadingTextEffect(chartOptions, this.textView);
            this.currentTask = new LoadTaskCallback(this, loadingTextEffect, chartOptions);
            loadingTextEffect.startLoading();
            return this.currentTask;
        }
        u_2.e("ReplaceTextEffectHelper", "Loading config bounds is invalid! Do not really start task.");
        return null;
    }

    class LoadTaskCallback implements TextCallback {
        final ReplaceTextEffectHelper helper;
        final LoadingTextEffect effect;
        final ChartOptions options;
        private boolean started;

        LoadTaskCallback(ReplaceTextEffectHelper replaceTextEffectHelper, LoadingTextEffect loadingTextEffect, ChartOptions chartOptions) {
            this.helper = replaceTextEffectHelper;
            this.effect = loadingTextEffect;
            this.options = chartOptions;
            this.started = false;
        }

        @Override // app.callback.TextCallback
        public void onText(CharSequence charSequence, StateListener stateListener) {
            // Only the first onText call counts; later calls, even with other text, are ignored.
            if (this.started) {
                return;
            }
            this.started = true;
            if (charSequence == null) {
                this.effect.stopLoading();
                // Only this task's own entry is cleared; a different current task is left in
                // place.
                if (this == this.helper.currentTask) {
                    this.helper.currentTask = null;
                    return;
                }
                return;
            }
            this.effect.setCallback(new ConfigReadyListener(this, charSequence, stateListener));
        }

        class ConfigReadyListener implements PairCallback {
            final LoadTaskCallback loadTask;
            final StateListener listener;
            final CharSequence text;

            ConfigReadyListener(LoadTaskCallback loadTaskCallback, CharSequence charSequence, StateListener stateListener) {
                this.loadTask = loadTaskCallback;
                this.text = charSequence;
                this.listener = stateListener;
            }

            @Override // app.callback.PairCallback
            public void onPair(FrameSource frameSource, FrameSource frameSource2) {
                // This changes the same options object passed to startLoading, so clockwise stays
                // false after the replace phase as well.
                this.loadTask.options.setClockwise(false);
                this.loadTask.helper.startEffect(this.text, this.loadTask.options, this.listener, frameSource, frameSource2);
            }
        }
    }
}
