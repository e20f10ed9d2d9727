/*
 * Swaps a configured inclusive range of a TextView's text for new content and animates the result.
 * replaceText measures the lines of the old range from the current layout, sets the new text, then
 * calls animateReplace at once or after the next global layout. animateReplace builds a
 * HighlightEffect, a LineEffect, a SweepDrawer and, when all its inputs exist, a BitmapFader with
 * a TrailingFadeEffect, and drives them from one FloatTimer using wall-clock time. The owning view
 * must call draw for the sweep and fader layers to appear. stop, or the handle given to the
 * listener, ends the run early.
 */
package teltano.span;

import android.graphics.Canvas;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import app.callback.StateListener;
import app.callback.TextEffectResult;

import com.torviria.core.utils.ResUtils;
import com.torviria.widget.teltano.R;
import com.torviria.widget.teltano.effect.LineEffect;

import java.util.List;

import teltano.animation.FloatTimer;
import teltano.animation.TimedAnimator;
import teltano.animation.TimerListener;
import teltano.layout.LineUtils;
import teltano.layout.TimingPoint;
import teltano.util.FrameSource;
import teltano.util.ScriptDetector;
import style.ChartOptions;
import widget.animation.BitmapFader;
import widget.animation.SweepDrawer;

/**
 * Replaces a range of a {@link TextView}'s text with new content and plays a
 * sweep and highlight animation over it.
 */
public class ReplaceEffect {
    private final CharSequence replacement;
    private final ChartOptions config;
    private final TextView view;
    private final StateListener listener;
    private TimedAnimator<Float> animator;
    /**
     * This is 1 while running or not yet started and 2 after completion or stop; no other value is
     * assigned.
     */
    private int state = 1;
    /**
     * Holds the wall-clock time of the first progress tick. It is set once and never reset, so
     * every effect's time counts from that tick.
     */
    private long startTime = -1;
    private final FrameSource startEffects, endEffects;
    /**
     * Creates a replacement task that swaps the configured range on
     * {@code view} with {@code newContent} while animating sweeps.
     */
    public ReplaceEffect(CharSequence newContent,
                         ChartOptions config,
                         TextView view,
                         FrameSource leftFragment,
                         FrameSource middleFragment,
                         StateListener listener) {
        this.replacement = newContent;
        this.config = config;
        this.view = view;
        this.listener = listener;
        this.startEffects = leftFragment;
        this.endEffects = middleFragment;
    }

    private SweepDrawer pulseEffect = null; // 扫光效果
    private BitmapFader pulseEffectGroup = null; // 绘制框渐变淡入效果

    /**
     * Executes the actual sweep-and-morph animation once the layout is ready.
     */
    private void animateReplace(int start, int end,
                                List<TimingPoint> linesTmp, // 扫光范围
                                TimingPoint lineGroupTmp) { // 绘制框的TimingPoint
        // Gets the lines of the new range in the new layout. Only the last one is used, as the
        // anchor line for the bitmap fader and the trailing fade.
        List<TimingPoint> ll = LineUtils.linesInRange(new int[]{start, end}, view.getLayout()); // 为了获取绘制框最后一行
        TimingPoint point = LineUtils.lineAt(ll.get(ll.size() - 1).index(), view.getLayout());
        if (view instanceof EditText) {
            // 将EditText光标移到替换范围之前
            ((EditText) view).setSelection(Math.max(0, start - 1));
        }

        Spannable text = (Spannable) view.getText();
        // Range：需要替换成其他内容的文本范围
        int[] range = new int[]{start, end};
        // Bloom 效果配置
        int colorStop3 = config.getShadowColor();
        int colorStop1;
        int colorStop2;
        if (config.isAnimated()) {
            // 使用动画颜色
            colorStop1 = ResUtils.getColorRes(view.getContext(), R.color.replace_arc_color);
            colorStop2 = ResUtils.getColorRes(view.getContext(), R.color.loading_default_text_color);
        } else {
            colorStop1 = 0xFFFFFF;
            colorStop2 = colorStop3;
        }
        // Padding用于background 范围
        int[] padding = {
                view.getPaddingStart(),
                view.getPaddingTop(),
                view.getPaddingEnd(),
                view.getPaddingBottom()
        };
        // Unlike the loading effect, this passes maxSize instead of minSize and a duration of 0.
        com.torviria.widget.teltano.effect.HighlightEffect effect = com.torviria.widget.teltano.effect.HighlightEffect.create(
                range, view, config.getColors(), colorStop1, colorStop2, config.getLevel() == 1,
                config.isClockwise(), config.getMaxSize(), 0, padding);
        long durationMillis = effect.getDuration();
        // 线条效果动画
        final LineEffect lineEffect = LineEffect.create(range, view.getLayout());
        boolean isRtl = ScriptDetector.isRtlLayout(view);
        // 扫光效果代码
        // startEffects.getView().getHeight() 获取view的高度
        pulseEffect = new SweepDrawer(startEffects, linesTmp, !(config.getLevel() == 1), isRtl);
        pulseEffect.setSpeed(config.getMaxSize());
        // This is the time for the sweep to cross the source view's height at maxSize per second.
        // A height of 300 and a maxSize of 600 give 500 ms.
        long pulseUp = startEffects.getView().getHeight() * 1000L / config.getMaxSize();
        com.torviria.widget.teltano.effect.TrailingFadeEffect effect2 = null;
        // The fader needs the old range's last line, the new range's last line and the middle
        // fragment. If any of them is missing, neither the fader nor the trailing fade is built.
        if (lineGroupTmp != null && point != null && endEffects != null) {
            pulseEffectGroup = new BitmapFader(endEffects, lineGroupTmp, point, pulseUp);
            effect2 = new com.torviria.widget.teltano.effect.TrailingFadeEffect(lineGroupTmp, point, end + 1, pulseUp);
        }
        // The trailing fade runs after the longer of the sweep and the highlight. A 500 ms sweep,
        // an 800 ms highlight and a 300 ms fade give 1100 ms.
        long totalDurationMillis = Math.max(pulseUp, durationMillis);

        if (effect2 != null) {
            totalDurationMillis += effect2.getDuration();
        }
        FloatTimer animator = new FloatTimer(totalDurationMillis);
        com.torviria.widget.teltano.effect.TrailingFadeEffect finalEffect2 = effect2;
        animator.addListener(new TimerListener<Float>() {
            @Override
            public void onComplete() {
                // The LineEffect is finished only at level 1, matching the ticks that applied it.
                effect.finish(text);
                if (config.getLevel() == 1) {
                    lineEffect.finish(text);
                }
                if (listener != null) {
                    listener.onComplete();
                }
                // Clearing animator and setting state 2 makes the stop handle return -1 from then
                // on.
                ReplaceEffect.this.animator = null;
                state = 2;
            }

            @Override
            public void onProgress(Float progress) {
                // Effects are timed by elapsed wall-clock milliseconds, not by progress. Progress
                // is only passed to apply and to the listener.
                if (startTime < 0) {
                    startTime = System.currentTimeMillis();
                }
                long currentTime = System.currentTimeMillis() - startTime;
                // Level 1 drives every effect. Other levels update only the highlight and the
                // sweep, though draw still paints the fader if it was built.
                if (config.getLevel() == 1) {
                    effect.setTime(currentTime);
                    effect.apply(text, progress);
                    lineEffect.setTime(currentTime);
                    lineEffect.apply(text, progress);
                    pulseEffect.update(currentTime);
                    if (pulseEffectGroup != null) {
                        pulseEffectGroup.update(currentTime);
                    }
                    if (finalEffect2 != null) {
                        finalEffect2.setTime(currentTime);
                        finalEffect2.apply(text, -1f);
                    }
                    if (listener != null) {
                        listener.onProgress(progress);
                    }
                } else {
                    effect.setTime(currentTime);
                    effect.apply(text, progress);
                    pulseEffect.update(currentTime);
                    if (listener != null) {
                        listener.onProgress(progress);
                    }
                }
            }
        });
        animator.start();
        this.animator = animator;
        // The handle is registered after the animator field is set, so resolve can stop this run.
        registerStopHandler();
    }

    /**
     * Lets the listener stop the running animation.
     */
    private void registerStopHandler() {
        if (listener != null) {
            listener.onItem(new TextEffectResult() {

                @Override
                public int resolve() {
                    // Returns -1 when there is nothing left to stop; otherwise it stops the run
                    // and returns 1.
                    if (state == 2 || animator == null) {
                        return -1;
                    }

                    stop();

                    return 1;
                }
            });
        }
    }

    /**
     * Returns the current lifecycle state (1 = running, 2 = finished).
     */
    public int getState() {
        return state;
    }

    /**
     * Paints both sweep and bitmap fader layers onto the provided canvas.
     */
    public void draw(Canvas canvas) {
        // Both layers stay null until animateReplace runs, and the fader may stay null afterwards,
        // so each layer is drawn only when present.
        if (pulseEffect != null) {
            pulseEffect.draw(canvas);
        }
        if (pulseEffectGroup != null) {
            pulseEffectGroup.draw(canvas);
        }
    }

    /**
     * Replaces the targeted span with the new text and kicks off the animation
     * once the {@link TextView} has been laid out.
     */
    public void replaceText() {
        // Stops are inclusive: the kept prefix ends before stops[0], and the kept suffix starts
        // after stops[1].
        CharSequence originalText = view.getText();
        // 目的是为了构造数据
        SpannableStringBuilder newText = new SpannableStringBuilder()
                .append(originalText.subSequence(0, config.getStops()[0]))
                .append(replacement)
                .append(originalText.subSequence(config.getStops()[1] + 1, originalText.length()));

        int _start = config.getStops()[0];
        // With text abc123xyz, stops {3, 5} and replacement 45, the new text is abc45xyz and the
        // animated range is {3, 4}.
        int _end = config.getStops()[0] + replacement.length() - 1;

        // These lines are measured before setText, so they describe the old text in the old
        // layout, which must already exist at this point.
        List<TimingPoint> _linesTmp = LineUtils.linesInRange(
                new int[]{config.getStops()[0], config.getStops()[1]}, view.getLayout()
        );

        // 获取_linesTmp的最后一行
        TimingPoint _lineGroupTmp = LineUtils.lineAt(
                _linesTmp.get(_linesTmp.size() - 1).index(),
                view.getLayout()
        );
        // 将新的字符串替换到TextView上
        view.setText(newText, TextView.BufferType.SPANNABLE);
        // 为了获取正确的Layout数据
        // 如果未取到数据，监听Layout的变化进行取值操作
        if (view.getLayout() == null) {
            // The listener removes itself on its first call, so animateReplace runs once for each
            // replaceText.
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // 移除监听器防止重复调用
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // 布局完成后开始动画效果
                    animateReplace(_start, _end, _linesTmp, _lineGroupTmp);
                }
            });
        } else {
            animateReplace(_start, _end, _linesTmp, _lineGroupTmp);
        }
    }

    /**
     * Cancels the running animation and marks the task as completed.
     */
    public void stop() {
        if (animator != null) {
            animator.stop();
            animator = null;
        }
        // State becomes 2 even when no animator was running.
        state = 2;
    }
}
