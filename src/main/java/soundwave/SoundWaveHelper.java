/*
 * Draws a small sound-wave indicator onto a host View's canvas in one of three styles picked by a
 * type attribute: a rhythm of random-height rounded bars that rest as dots, a fixed bar silhouette
 * sized by profile tables, or bars driven by 128-point spectrum frames. setView has to be called
 * before initAttrs, because it ignores calls once initialization has happened; initAttrs reads the
 * styled attributes once, draw dispatches per type on every frame, and onSizeChanged derives bar
 * counts from the width. The rhythm animation runs on a Choreographer frame callback that re-posts
 * itself and invalidates the view while it is active. Realtime frames pass through per-bar
 * attack/release smoothing, peak normalization and a center-weighted Gaussian before drawing.
 * Colors come from attributes, resources or theme callbacks, and all of them write into the one
 * shared Paint.
 */
package soundwave;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.View;
import android.view.animation.PathInterpolator;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.DimenUtils;
import com.torviria.core.utils.TorviRiaLog;
import com.torviria.widget.vsoundwave.R;

import java.util.Arrays;
import java.util.Random;

public class SoundWaveHelper {
    /**
     * Values of the soundWave_type attribute; setType rejects anything other than these three.
     */
    private static final int TYPE_CONSTANT_RHYTHM = 1;
    private static final int TYPE_ALIGN_SIZE_RHYTHM = 2;
    private static final int TYPE_REALTIME = 3;
    /**
     * Values of animState that drawMode switches on: resting dots, random-height bars, or a
     * travelling wave.
     */
    private static final int ANIM_IDLE = 0;
    private static final int ANIM_SIMULATION = 1;
    private static final int ANIM_CAROUSEL = 2;
    protected Context context;
    private int type;
    /**
     * Pixel defaults that initAttrs and setSize replace with the dimensions for the chosen size.
     */
    private float barWidth = 2.0F;
    private float spacing = 2.0F;
    private float cornerRadius = 5.0F;
    private int barCount = 3;
    private Paint paint;
    private RectF rect;
    protected int currentColor;
    private int width;
    private int height;
    protected View view;
    /** 刷新频率，单位ms */
    private static final int REFRESH_INTERVAL = 140;
    /** 首个单波从最低点到最高点出现的时间，单位ms */
    private static final int WAVE_START_TO_MAX_TIME = 180;
    /** 波的循环周期，单位ms */
    private static final int WAVE_RECOVERY_TIME = 1200;
    /** 各柱之间相位差的总和，单位ms */
    private static final int WAVE_DELTA_TIME = WAVE_RECOVERY_TIME - WAVE_START_TO_MAX_TIME;
    /**
     * Symmetric ease-in-out curve that maps the wave phase in [0, 1] to the lift of each dot.
     */
    private PathInterpolator interpolator = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
    private Choreographer choreographer;
    protected int defaultColor;
    protected int colorResId;
    private int animState = ANIM_IDLE;
    /**
     * Mirrors the simulation state for getAnimMode: 1 while startAnimation is active and 0 after
     * stopAnimation.
     */
    private int animMode = 0;
    /**
     * In simulation mode this is the start of the current 140 ms step; in the wave cycle it is the
     * time origin of the phase.
     */
    private long animStartTime;
    /**
     * Wall-clock time of the last invalidate issued by frameCallback, used to throttle redraws.
     */
    private long lastInvalidateTime;
    private boolean initialized = false;
    private boolean animating = false;
    /**
     * Per-bar peak heights in dp, taken from the size resource array or from a custom array;
     * randomHeight samples from it.
     */
    private int[] maxHeights;
    /**
     * Lower bound in pixels for simulated bar heights, set to barWidth so that the shortest bar
     * draws as a circle.
     */
    private float minHeight;
    /**
     * Height in pixels of the tallest realtime bar.
     */
    private float maxHeight_realtime;
    /**
     * Start and end heights in pixels for the current 140 ms step, one per bar; drawSimulationBar
     * interpolates between them.
     */
    private float[] currentHeights;
    private float[] targetHeights;
    /**
     * Largest bar count requested through setBarCount; it caps the width-derived count in
     * onSizeChanged.
     */
    private int maxCount;
    /**
     * Custom heights kept aside so that setSize can put them back over the size defaults.
     */
    private int[] rawMaxHeights;
    /**
     * Pixel height given to the tallest entry of the active bar profile.
     */
    private float maxHeight_simple;
    /**
     * Bar silhouettes in dp, grouped by size index; each group has seven rows for 3 to 9 bars, and
     * row k holds k + 3 heights.
     */
    private static final int[][][] BAR_PROFILES = {
            {
                    {7, 4, 13},
                    {7, 4, 13, 3},
                    {3, 7, 4, 13, 3},
                    {3, 7, 4, 13, 6, 3},
                    {3, 7, 4, 13, 6, 4, 3},
                    {3, 7, 4, 6, 13, 6, 4, 3},
                    {3, 4, 7, 4, 6, 13, 6, 4, 3}
            },
            {
                    {14, 8, 25},
                    {14, 8, 25, 5},
                    {5, 14, 8, 25, 5},
                    {5, 14, 8, 25, 12, 5},
                    {5, 14, 8, 25, 12, 8, 5},
                    {5, 14, 8, 12, 25, 12, 8, 5},
                    {5, 8, 14, 8, 12, 25, 12, 8, 5}
            },
            {
                    {16, 10, 29},
                    {16, 10, 29, 7},
                    {7, 16, 10, 29, 7},
                    {7, 16, 10, 29, 14, 7},
                    {7, 16, 10, 29, 14, 10, 7},
                    {7, 16, 10, 14, 29, 14, 10, 7},
                    {7, 10, 16, 10, 14, 29, 14, 10, 7}
            }
    };
    /**
     * Tallest profile entry in dp for each size group; dividing maxHeight_simple by it gives the
     * pixel scale of the profile.
     */
    private static final float[] simpleMaxHeightScales = {13f, 25f, 29f};
    private Random random;
    private Resources resources;
    /**
     * Middle bar, barCount / 2; the simulation draws outward from it.
     */
    private int centerIndex;
    /**
     * 1, 2 and 3 select small, medium and large; getSizeIndex maps any other value to the small
     * group.
     */
    private int size = 1;
    protected boolean followSystemColor = VThemeIconUtils.isFollowSystemColor();
    private VThemeIconUtils.ISystemColorRom14 systemColorCallback;
    /**
     * Copy of the last accepted spectrum, kept so that bars can be recomputed after a resize or a
     * size change.
     */
    private float[] spectrumData;
    /**
     * Becomes 1 when spectrum data arrives and goes back to 0 once a fade completes; drawByMode
     * checks it.
     */
    private int realtimeState = 0;
    private boolean hasRealtimeData = false;
    private float[] realtimeHeights;
    /**
     * Heights that a fade starts from; drawFading shrinks them to dots over 300 ms from
     * fadeStartTime.
     */
    private float[] fadingHeights;
    private long fadeStartTime;
    private boolean fading = false;
    /**
     * Default realtime maximum heights in dp for each size index.
     */
    private static final float[] realtimeMaxHeightScales = {40f, 70f, 100f};
    @SuppressLint("NewApi")
    private final Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            if (animating || fading) {
                // Removing the callback before posting it again leaves at most one registration
                // pending.
                choreographer.removeFrameCallback(this);
                choreographer.postFrameCallback(this);
                long currentTime = System.currentTimeMillis();
                // Redraws at most once every ~16.7 ms of wall time, even on displays with higher
                // refresh rates.
                if (currentTime - lastInvalidateTime < 16.666666f) {
                    return;
                }
                lastInvalidateTime = currentTime;
                view.invalidate();
            }
        }
    };
    /**
     * Per-bar realtime state: a slowly decaying peak, a smoothed level, and the previous output
     * frame used for blending.
     */
    private float[] peakLevels;
    private float[] averageLevels;
    private float[] lastRealtimeHeights;
    /**
     * Peaks lose 2% on each call unless the smoothed level is higher, so after 35 quiet calls a
     * peak of 1.0 has fallen to about 0.49.
     */
    private static final float PEAK_DECAY = 0.98f;
    /**
     * Rising levels move 55% toward the new value and falling ones only 15%; from 0 a jump to 1
     * gives 0.55, and from 1 a drop to 0 gives 0.85.
     */
    private static final float ATTACK_WEIGHT = 0.55f;
    private static final float RELEASE_WEIGHT = 1f - 0.85f;
    /**
     * Turns size 3, 2 and others into the index 2, 1 and 0 used for BAR_PROFILES and the scale
     * arrays.
     */
    private int getSizeIndex() {
        switch (size) {
            case 3:
                return 2;
            case 2:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Treats layout as right-to-left when either the view or the context configuration says so.
     */
    private boolean isRtl() {
        int direction = view.getLayoutDirection();
        if (direction != View.LAYOUT_DIRECTION_RTL) {
            Context ctx = context;
            boolean contextRtl = ctx != null && ctx.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
            direction = contextRtl ? View.LAYOUT_DIRECTION_RTL : direction;
        }
        return direction == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * 将128点频谱数据插值为count个柱高，按峰值归一化后再与上一帧平滑
     */
    private float[] computeRealtimeHeights(float[] data, int count) {
        // Output has one height per bar, in pixels between barWidth and maxHeight_realtime; the
        // peak and average arrays persist between calls and are resized with the count.
        if (count <= 0) {
            return new float[0];
        }
        // Bars sample spectrum bins 1 to 127 with linear spacing and interpolation; for 5 bars the
        // positions are 1, 32.5, 64, 95.5 and 127, so bar 1 averages bins 32 and 33 equally.
        int lo = 1;
        int hi = 127;
        float max = maxHeight_realtime;
        float min = barWidth;
        float[] raw = new float[count];

        for (int i = 0; i < count; i++) {
            float pos = (float) i * (hi - lo) / (count - 1) + lo;
            int idx = (int) pos;
            int next = Math.min(idx + 1, hi);
            float frac = pos - idx;
            raw[i] = data[idx] * (1 - frac) + data[next] * frac;
            if (raw[i] < 0f) {
                raw[i] = 0f;
            }
        }

        // A change in count discards the smoothing state, so the levels restart at peak 1 and
        // average 0.
        if (peakLevels == null || peakLevels.length != count) {
            peakLevels = new float[count];
            Arrays.fill(peakLevels, 1f);
            averageLevels = new float[count];
            Arrays.fill(averageLevels, 0f);
        }

        float[] weights = createGaussianWeights(count);
        float[] result = new float[count];

        // Each bar follows its input asymmetrically, rising quickly and decaying slowly, so that a
        // spike fades out instead of vanishing.
        for (int i = 0; i < count; i++) {
            float current = raw[i];
            if (current > averageLevels[i]) {
                averageLevels[i] = averageLevels[i] * (1f - ATTACK_WEIGHT) + current * ATTACK_WEIGHT;
            } else {
                averageLevels[i] = averageLevels[i] * (1f - RELEASE_WEIGHT) + current * RELEASE_WEIGHT;
            }
            peakLevels[i] = Math.max(peakLevels[i] * PEAK_DECAY, averageLevels[i]);

            // The smoothed level is divided by the bar's own recent peak, which normalizes each
            // bar on its own; the 0.01 floor avoids division by zero during silence.
            float denom = Math.max(peakLevels[i], 0.01f);
            float ratio = averageLevels[i] / denom;
            ratio = Math.min(0.99f, Math.max(0.01f, ratio));
            // The Gaussian weight lifts the center (up to ×1.25) and damps the edges (down to
            // about ×0.15), after which the ratio is capped at 1.
            ratio = Math.min(ratio * weights[i], 1.0f);

            // Maps the ratio linearly onto the height range; a ratio of 0.5 with min 3 and max 120
            // gives 61.5 px.
            float h = min + ratio * (max - min);
            int startIdx = count / 3;
            int endIdx = count * 2 / 3;


            // Bars in the middle third lose a random 1–6% so that neighbouring peaks do not look
            // flat; with 9 bars this covers indices 3 to 6.
            if (i >= startIdx && i <= endIdx) {
                float l = (random.nextInt(6) + 1) / 100F;
                h = h - h * l;
            }
            result[i] = Math.max(Math.min(h, max), min);

        }

        // Each output is averaged half-and-half with the previous frame, and the blended values
        // are stored, so the smoothing compounds over frames.
        if (lastRealtimeHeights != null && lastRealtimeHeights.length == count) {
            for (int i = 0; i < count; i++) {
                result[i] = result[i] * 0.5F + 0.5F * lastRealtimeHeights[i];
            }
            System.arraycopy(result, 0, lastRealtimeHeights, 0, count);
        } else {
            lastRealtimeHeights = result.clone();
        }

        return result;
    }

    /**
     * Resamples the peak and average levels linearly to a new bar count so that the smoothing
     * survives a resize; from 3 to 5 bars the positions are 0, 0.5, 1, 1.5 and 2 of the old
     * arrays.
     */
    private void resizePeaks(int newCount) {
        if (newCount <= 0) {
            return;
        }
        // The first call only creates the fresh state, with peaks at 1 and averages at 0.
        if (peakLevels == null || peakLevels.length == 0) {
            peakLevels = new float[newCount];
            Arrays.fill(peakLevels, 1f);
            averageLevels = new float[newCount];
            Arrays.fill(averageLevels, 0f);
            return;
        }
        int oldLength = peakLevels.length;
        if (oldLength == newCount) {
            return;
        }

        float[] newPeaks = new float[newCount];
        float[] newAverages = new float[newCount];
        for (int i = 0; i < newCount; i++) {
            float pos = (float) i * (oldLength - 1) / (newCount - 1);
            int idx = (int) pos;
            int next = Math.min(idx + 1, oldLength - 1);
            float frac = pos - idx;
            newPeaks[i] = peakLevels[idx] * (1f - frac) + peakLevels[next] * frac;
            newAverages[i] = averageLevels[idx] * (1f - frac) + averageLevels[next] * frac;
        }
        peakLevels = newPeaks;
        averageLevels = newAverages;
    }

    /**
     * @param forceUseDestBarCount 是否同时记录为最大柱数
     */
    private void updateBarCount(int destBarCount, boolean forceUseDestBarCount) {
        // The count never falls below 3, which is the smallest row in the profiles and the
        // smallest bar count elsewhere.
        if (destBarCount < 3) {
            destBarCount = 3;
        }

        // Only setBarCount records the count as the ceiling; width-driven updates from
        // onSizeChanged pass false and leave the ceiling unchanged.
        if (forceUseDestBarCount) {
            maxCount = destBarCount;
        }

        barCount = destBarCount;

        switch (type) {
            case TYPE_CONSTANT_RHYTHM:
                // Rhythm bars get fresh height arrays at the minimum height, so a running
                // animation restarts from dots.
                barCount = destBarCount;
                centerIndex = barCount / 2;
                currentHeights = new float[barCount];
                Arrays.fill(currentHeights, minHeight);
                targetHeights = new float[barCount];
                Arrays.fill(targetHeights, minHeight);
                break;
            case TYPE_ALIGN_SIZE_RHYTHM:
                // The silhouette type is capped at 9 because BAR_PROFILES only has rows for 3 to 9
                // bars.
                barCount = destBarCount > 9 ? 9 : destBarCount;
                break;
            case TYPE_REALTIME:
                // Realtime keeps its smoothing state, resampled to the new count, instead of
                // resetting it.
                resizePeaks(destBarCount);
                break;
        }

        view.requestLayout();
        view.invalidate();
    }

    /**
     * Draws a new random goal for every bar; targetHeights must already hold at least barCount
     * entries.
     */
    private void refreshTargetHeights() {
        for (int i = 0; i < barCount; i++) {
            targetHeights[i] = randomHeight(i);
        }
    }

    /**
     * The number of bars that fit, where n bars need n·barWidth + (n−1)·spacing; with width 100,
     * bar 3 and spacing 4 this is floor(104 / 7) = 14, clamped to between 3 and 2000.
     */
    private int calculateBarCount(int width) {
        if (width <= 0) {
            return 3;
        }
        float unitWidth = barWidth + spacing;
        int count = (int) Math.floor((width + spacing) / unitWidth);
        return Math.min(Math.max(3, count), 2000);
    }

    /**
     * Resting state of the rhythm type: one dot per bar on the vertical center, stopping at the
     * first dot that would cross the right edge.
     */
    private void drawStaticBars(Canvas canvas) {
        float radius = barWidth * 0.5F;
        float centerY = height * 0.5f;
        for (int i = 0; i < barCount; i++) {
            float centerX = i * (barWidth + spacing) + barWidth * 0.5F;
            if (centerX + radius > width) {
                break;
            }
            canvas.drawCircle(centerX, centerY, radius, paint);
        }
    }

    /**
     * The dot's phase in the wave is delayed by getWaveStep per index, so the lift travels across
     * the row.
     */
    private void drawWaveBar(int index, Canvas canvas, long animTime) {
        float effectiveTime = animTime - getWaveStep() * index;
        float phase = effectiveTime / WAVE_START_TO_MAX_TIME;
        // The phase rises over 0–180 ms and falls over 180–360 ms of each bar's delayed time;
        // outside that window the dot rests at the center.
        if (phase < 0.0F || phase > 2.0f) {
            phase = 0.0f;
        } else if (phase > 1.0f) {
            phase = 2.0f - phase;
        }
        float scale = interpolator.getInterpolation(phase);
        float radius = barWidth * 0.5F;
        // The dot moves up from center by at most 1.5 × barWidth at the peak of the curve.
        float centerY = height * 0.5F - barWidth * scale * 3.0f * 0.5F;
        float centerX;
        if (isRtl()) {
            // In right-to-left layout, index 0 sits at the right end of the total row width
            // n·barWidth + (n−1)·spacing.
            centerX = barWidth * barCount + spacing * (barCount - 1) - index * (barWidth + spacing) - barWidth * 0.5F;
            if (centerX - radius < 0.0f) {
                return;
            }
        } else {
            centerX = index * (barWidth + spacing) + barWidth * 0.5F;
            if (centerX + radius > width) {
                return;
            }
        }
        canvas.drawCircle(centerX, centerY, radius, paint);
    }

    /**
     * A fade in progress wins over live data, and live data wins over the resting dots.
     */
    private void drawByMode(Canvas canvas) {
        if (fading) {
            drawFading(canvas);
        } else if (realtimeState != 0 && hasRealtimeData) {
            drawRealtimeBars(canvas);
        } else {
            drawCircles(canvas);
        }
    }

    /**
     * Draws pill-shaped bars centered vertically, using whichever is shorter of the last heights
     * and the current bar count, because a resize can change the count before new data arrives.
     */
    private void drawRealtimeBars(Canvas canvas) {
        if (realtimeHeights == null || realtimeHeights.length == 0) {
            drawCircles(canvas);
            return;
        }

        int len = Math.min(realtimeHeights.length, getBarCount());
        for (int i = 0; i < len; i++) {
            // A height no smaller than the width keeps the rounded ends intact, so a silent bar
            // looks like a dot.
            float h = Math.max(realtimeHeights[i], barWidth);
            float left = i * (barWidth + spacing);
            float top = (height - h) * 0.5F;
            float right = left + barWidth;
            if (right > width) {
                break;
            }
            rect.set(left, top, right, top + h);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        }
    }

    /**
     * Shrinks the last bar heights linearly toward dots over 300 ms.
     */
    private void drawFading(Canvas canvas) {
        if (fadingHeights == null) {
            drawCircles(canvas);
            return;
        }

        long elapsed = System.currentTimeMillis() - fadeStartTime;
        // Once the fade is over, all realtime data and smoothing state are cleared, so the next
        // spectrum frame starts fresh.
        if (elapsed >= 300) {
            fading = false;
            realtimeState = 0;
            spectrumData = null;
            hasRealtimeData = false;
            fadingHeights = null;
            peakLevels = null;
            averageLevels = null;
            lastRealtimeHeights = null;
            drawCircles(canvas);
            return;
        }

        // Linear blend by elapsed fraction; at 150 ms a 40 px bar with width 3 is drawn 21.5 px
        // tall.
        float t = elapsed / 300f;
        float min = barWidth;
        int len = fadingHeights.length;

        for (int i = 0; i < len; i++) {
            float h = fadingHeights[i] * (1 - t) + min * t;
            h = Math.max(h, min);
            float left = i * (barWidth + spacing);
            float top = (height - h) * 0.5F;
            float right = left + barWidth;
            if (right > width) {
                break;
            }
            rect.set(left, top, right, top + h);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        }
    }

    /**
     * Rests at one dot per bar, centered vertically, stopping at the right edge.
     */
    private void drawCircles(Canvas canvas) {
        float radius = barWidth * 0.5F;
        float centerY = height * 0.5F;
        int count = getBarCount();

        for (int j = 0; j < count; j++) {
            float centerX = j * (barWidth + spacing) + barWidth * 0.5F;
            if (centerX + radius > width) {
                break;
            }
            canvas.drawCircle(centerX, centerY, radius, paint);
        }
    }

    /**
     * Works in 140 ms steps: when a step ends, the reached targets become the new starting heights
     * and new random targets are drawn, so the motion stays continuous.
     */
    private void drawSimulation(Canvas canvas, long currentTime) {
        if (currentTime - animStartTime >= REFRESH_INTERVAL) {
            animStartTime = currentTime;
            System.arraycopy(targetHeights, 0, currentHeights, 0, currentHeights.length);
            refreshTargetHeights();
        }
        // Draws from the center outward in mirrored pairs; the result is the same as a
        // left-to-right loop, just in a different order.
        drawSimulationBar(centerIndex, canvas, currentTime);
        for (int i = centerIndex - 1; i >= 0; i--) {
            drawSimulationBar(i, canvas, currentTime);
            int mirror = barCount - i - 1;
            // With an even count the first mirror is the center itself and is skipped; for 4 bars
            // the center is 2, and i = 1 pairs with 2, which has already been drawn.
            if (mirror != centerIndex) {
                drawSimulationBar(mirror, canvas, currentTime);
            }
        }
    }

    /**
     * Draws the fixed silhouette row for the current bar count and size, scaled so that the
     * tallest profile entry equals maxHeight_simple.
     */
    private void drawSimple(Canvas canvas) {
        int sizeIndex = getSizeIndex();
        // Bar counts 3 to 9 select rows 0 to 6; other counts draw nothing.
        int profileIndex = barCount - 3;
        if (profileIndex < 0 || profileIndex >= BAR_PROFILES[sizeIndex].length) {
            return;
        }
        int[] profile = BAR_PROFILES[sizeIndex][profileIndex];
        // With the default small height, dp2Px(13) / dp2Px(13) gives a scale of 1 and profile
        // values are used as dp; setting maxHeight_simple to twice that doubles every bar.
        float scale = maxHeight_simple / DimenUtils.dp2Px(context, simpleMaxHeightScales[sizeIndex]);

        for (int i = 0; i < profile.length; i++) {
            float h = DimenUtils.dp2Px(context, profile[i]) * scale;
            float centerX;
            if (isRtl()) {
                // The right-to-left position mirrors bar i from the right end of the row; the
                // check below drops bars that would start left of zero.
                centerX = barWidth * barCount + spacing * (barCount - 1) - (i + 1) * (barWidth + spacing) + spacing;
            } else {
                centerX = (barWidth + spacing) * i;
            }
            float max = centerX + barWidth;
            if (isRtl()) {
                if (centerX < 0.0f) {
                    break;
                }
            } else if (max > width) {
                break;
            }
            float top = (height - h) * 0.5F;
            rect.set(centerX, top, centerX + barWidth, top + h);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        }
    }

    /**
     * In idle state the rhythm type draws static dots; otherwise the active animation mode draws
     * against the current wall time.
     */
    private void drawMode(Canvas canvas) {
        if (animState == ANIM_IDLE) {
            drawStaticBars(canvas);
            return;
        }

        long currentTime = System.currentTimeMillis();
        switch (animState) {
            case ANIM_SIMULATION:
                drawSimulation(canvas, currentTime);
                break;
            case ANIM_CAROUSEL:
                drawWaveCycle(canvas, currentTime);
                break;
            default:
                break;
        }
    }

    /**
     * Height grows linearly from the step's start value toward its target and never goes below
     * minHeight; the bar is centered vertically.
     */
    private void drawSimulationBar(int index, Canvas canvas, long currentTime) {
        if (animState != ANIM_SIMULATION) {
            return;
        }

        // drawSimulation resets animStartTime before any bar is drawn, so progress stays in [0,
        // 1).
        float progress = (currentTime - animStartTime) / (float) REFRESH_INTERVAL;
        float current = currentHeights[index];
        float target = targetHeights[index];
        float h = Math.max(minHeight, current + (target - current) * progress);

        float centerX;
        if (isRtl()) {
            centerX = barWidth * barCount + spacing * (barCount - 1) - (index + 1) * (barWidth + spacing) + spacing;
        } else {
            centerX = (barWidth + spacing) * index;
        }
        float max = centerX + barWidth;
        if (isRtl()) {
            if (centerX < 0.0f) {
                return;
            }
        } else if (max > width) {
            return;
        }

        int viewHeight = height;
        rect.set(centerX, (viewHeight - h) * 0.5F, centerX + barWidth, (viewHeight + h) * 0.5F);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
    }

    /**
     * Folds elapsed time into a 1200 ms cycle and draws every bar at its own delayed phase.
     */
    private void drawWaveCycle(Canvas canvas, long currentTime) {
        long phase = (currentTime - animStartTime) % WAVE_RECOVERY_TIME;
        for (int i = 0; i < barCount; i++) {
            drawWaveBar(i, canvas, phase);
        }
    }

    /**
     * Per-bar multipliers from a bell curve over the bar index, normalized so that the center gets
     * 1.25 and far edges approach 0.15.
     */
    private float[] createGaussianWeights(int count) {
        float[] weights = new float[count];
        if (count == 0) {
            return weights;
        } else if (count == 1) {
            weights[0] = 1.25f;
            return weights;
        }

        // The spread grows with the count; for 9 bars the width is 1.26 around mean 4, so bar 3
        // gets about 0.95 and bar 0 about 0.16.
        float halfWidth = count * 0.14f;
        float mean = (count - 1) * 0.5f;
        float maxWeight = 0.0f;

        for (int i = 0; i < count; i++) {
            float d2 = (i - mean) * (i - mean);
            float w = (float) Math.exp(-d2 / (2.0f * halfWidth * halfWidth));
            weights[i] = w;
            if (w > maxWeight) {
                maxWeight = w;
            }
        }

        if (maxWeight > 0.0f) {
            for (int i = 0; i < count; i++) {
                float v = weights[i];
                float n = v / maxWeight;
                weights[i] = n * 1.1f + 0.15f;
            }
        } else {
            Arrays.fill(weights, 0.15f);
        }
        return weights;
    }

    /**
     * Spreads the 1020 ms total delay evenly; with 9 bars each successive bar starts 127.5 ms
     * later.
     */
    private float getWaveStep() {
        if (barCount <= 1) {
            return 0.0F;
        }
        return WAVE_DELTA_TIME * 1.0f / (barCount - 1);
    }

    /**
     * Maps the bar index proportionally onto maxHeights and scales that peak randomly; with 9 bars
     * and 5 heights, index 4 gives 0.5 × 5 = 2, and index 8 gives 5, clamped to 4.
     */
    private float randomHeight(int index) {
        int[] heights = maxHeights;
        int len = heights.length;
        if (len <= 0) {
            return minHeight;
        }

        float ratio = 1.0f * index / (barCount - 1);
        int pos = (int) (ratio * len);
        if (pos >= len) {
            pos = len - 1;
        }
        float base = heights[pos] + 0.5F;
        // nextInt(65) yields 0–64, so the factor falls in 0.35–0.99 of the peak plus half a dp.
        float factor = 0.35F + (random.nextInt(65) / 100.0F);
        return Math.max(DimenUtils.dp2Px(context, base) * factor, minHeight);
    }

    public int[] getMaxHeights() {
        return maxHeights;
    }

    public int getSoundWaveColor() {
        return currentColor;
    }

    public int getBarCount() {
        return barCount;
    }

    public float getSpacing() {
        return spacing;
    }

    public int getType() {
        return type;
    }

    public float getBarWidth() {
        return barWidth;
    }

    /**
     * Runs at most once; later calls return at once. setView must already have been called,
     * because the color callbacks and layout calls invalidate the view.
     */
    public void initAttrs(Context context, AttributeSet attrs, int attr, int style) {
        if (TorviRiaLog.debugEnabled) {
            TorviRiaLog.logDebug("VSoundWaveHelper", "initSoundWaveAttr");
        }
        if (initialized) {
            return;
        }
        this.context = context;
        // Defaults for the small size, used when the size attribute is missing or out of range.
        maxHeight_simple = DimenUtils.dp2Px(this.context, simpleMaxHeightScales[0]);
        maxHeight_realtime = DimenUtils.dp2Px(this.context, realtimeMaxHeightScales[0]);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VSoundWaveView, attr, style);
        resources = context.getResources();
        size = ta.getInt(R.styleable.VSoundWaveView_soundWave_size, 1);
        type = ta.getInt(R.styleable.VSoundWaveView_soundWave_type, TYPE_CONSTANT_RHYTHM);

        // The realtime type keeps its own fixed bar metrics, assigned further down, so it skips
        // the size table.
        if (type != TYPE_REALTIME) {
            switch (size) {
                case 1:
                    barWidth = resources.getDimension(R.dimen.torviria_soundwave_size_width_small);
                    spacing = resources.getDimension(R.dimen.torviria_soundwave_size_spacing_small);
                    maxHeights = resources.getIntArray(R.array.torviria_soundwave_max_height_small);
                    maxHeight_simple = DimenUtils.dp2Px(context, simpleMaxHeightScales[0]);
                    maxHeight_realtime = DimenUtils.dp2Px(context, realtimeMaxHeightScales[0]);
                    break;
                case 2:
                    barWidth = resources.getDimension(R.dimen.torviria_soundwave_size_width_medium);
                    spacing = resources.getDimension(R.dimen.torviria_soundwave_size_spacing_medium);
                    maxHeights = resources.getIntArray(R.array.torviria_soundwave_max_height_medium);
                    maxHeight_simple = DimenUtils.dp2Px(context, simpleMaxHeightScales[1]);
                    maxHeight_realtime = DimenUtils.dp2Px(context, realtimeMaxHeightScales[1]);
                    break;
                case 3:
                    barWidth = resources.getDimension(R.dimen.torviria_soundwave_size_width_large);
                    spacing = resources.getDimension(R.dimen.torviria_soundwave_size_spacing_large);
                    maxHeights = resources.getIntArray(R.array.torviria_soundwave_max_height_large);
                    maxHeight_simple = DimenUtils.dp2Px(context, simpleMaxHeightScales[2]);
                    maxHeight_realtime = DimenUtils.dp2Px(context, realtimeMaxHeightScales[2]);
                    break;
            }
        }

        // A corner radius of half the width turns bars into pills and equal-sized rectangles into
        // circles.
        cornerRadius = barWidth * 0.5F;
        minHeight = barWidth;
        // Defaults to 9 bars and never goes below 3.
        barCount = ta.getInteger(R.styleable.VSoundWaveView_soundWave_number, 9);
        if (barCount < 3) {
            barCount = 3;
        }

        int deaultColor = VThemeIconUtils.getThemeMainColor(this.context);

        // colorResId stays 0 when the color attribute is a literal value, and
        // refreshNightModeColor then falls back to the theme color.
        currentColor = ta.getColor(R.styleable.VSoundWaveView_soundWave_color, deaultColor);
        defaultColor = currentColor;
        colorResId = ta.getResourceId(R.styleable.VSoundWaveView_soundWave_color, 0);

        followSystemColor = ta.getBoolean(R.styleable.VSoundWaveView_soundWave_vFollowSystemColor, VThemeIconUtils.isFollowSystemColor());

        switch (type) {
            case TYPE_CONSTANT_RHYTHM:
                // A custom heights array replaces the size defaults only when it is non-empty and
                // its first value is positive.
                int arrayId = ta.getResourceId(R.styleable.VSoundWaveView_soundWave_simulation_heights_array, 0);
                if (arrayId != 0) {
                    rawMaxHeights = resources.getIntArray(arrayId);
                    if (rawMaxHeights != null && rawMaxHeights.length > 0 && rawMaxHeights[0] > 0) {
                        maxHeights = rawMaxHeights;
                    }
                }
                // The initial count becomes both the ceiling and the count, and the height arrays
                // are sized to it.
                maxCount = barCount;
                centerIndex = barCount / 2;
                currentHeights = new float[barCount];
                Arrays.fill(currentHeights, minHeight);
                targetHeights = new float[barCount];
                choreographer = Choreographer.getInstance();
                break;
            case TYPE_ALIGN_SIZE_RHYTHM:
                if (barCount > 9) {
                    barCount = 9;
                }
                // An attribute can override the silhouette height, with a floor of 1 px so that
                // the scale never reaches zero.
                maxHeight_simple = Math.max(ta.getDimension(R.styleable.VSoundWaveView_soundWave_simple_max_height, maxHeight_simple), 1.0F);
                break;
            case TYPE_REALTIME:
                // Realtime uses 1.5 dp bars with 2 dp gaps and a fixed color resource that
                // overrides the color attribute; colorResId records it so that night-mode refresh
                // can reload it.
                barWidth = DimenUtils.dp2Px(context, 1.5f);
                spacing = DimenUtils.dp2Px(context, 2.0f);
                cornerRadius = barWidth * 0.5f;
                int color = resources.getColor(R.color.torviria_soundwave_realtime_color_rom16_0);
                currentColor = color;
                defaultColor = color;
                colorResId = R.color.torviria_soundwave_realtime_color_rom16_0;
                maxHeight_realtime = ta.getDimension(R.styleable.VSoundWaveView_soundWave_realtime_max_height, maxHeight_realtime);
                break;
        }
        // One anti-aliased fill paint is shared by all draw paths; color changes update it in
        // place.
        paint = new Paint();
        paint.setColor(currentColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        rect = new RectF();
        random = new Random();
        initialized = true;
        ta.recycle();

        // Built once; updateFollowSystemColor hands it to VThemeIconUtils, which calls back
        // whichever method fits the current theme.
        if (systemColorCallback == null) {
            systemColorCallback = new VThemeIconUtils.ISystemColorRom14() {
                @Override
                public void setSystemColorByDayModeRom14(int[] colors) {
                    // Day mode takes the third entry of the supplied color array.
                    currentColor = colors[2];
                    if (TorviRiaLog.debugEnabled) {
                        TorviRiaLog.logDebug("VSoundWaveHelper", "setSystemColorByDayModeRom14: " + Integer.toHexString(currentColor));
                    }
                    paint.setColor(currentColor);
                    view.invalidate();
                }

                @Override
                public void setSystemColorNightModeRom14(int[] colors) {
                    // Night mode uses the second entry when the array provides a night color;
                    // otherwise it derives one from the day color.
                    if (VThemeIconUtils.hasNightModeColor(colors)) {
                        currentColor = colors[1];
                    } else {
                        currentColor = VThemeIconUtils.toNightModeColor(colors[2]);
                    }
                    if (TorviRiaLog.debugEnabled) {
                        TorviRiaLog.logDebug("VSoundWaveHelper", "setSystemColorNightModeRom14 " + VThemeIconUtils.hasNightModeColor(colors) + "===" + Integer.toHexString(currentColor));
                    }
                    paint.setColor(currentColor);
                    view.invalidate();
                }

                @Override
                public void setMyDynamicColor() {
                    if (TorviRiaLog.debugEnabled) {
                        TorviRiaLog.logDebug("VSoundWaveHelper", "setMyDynamicColor");
                    }
                    currentColor = VThemeIconUtils.getDynamicColor(SoundWaveHelper.this.context, VThemeIconUtils.PRIMARY_GROUP, VThemeIconUtils.DAY_PRIMARY_LEVEL);
                    paint.setColor(currentColor);
                    view.invalidate();
                }

                @Override
                public void setMyDynamicColorNightMode() {
                    if (TorviRiaLog.debugEnabled) {
                        TorviRiaLog.logDebug("VSoundWaveHelper", "setMyDynamicColorNightMode");
                    }
                    currentColor = VThemeIconUtils.getDynamicColor(SoundWaveHelper.this.context, VThemeIconUtils.PRIMARY_GROUP, VThemeIconUtils.NIGHT_PRIMARY_LEVEL);
                    paint.setColor(currentColor);
                    view.invalidate();
                }

                @Override
                public void setSystemColorRom13AndLess(float luminance) {
                    if (TorviRiaLog.debugEnabled) {
                        TorviRiaLog.logDebug("VSoundWaveHelper", "setSystemColorRom13AndLess");
                    }
                    int col = VThemeIconUtils.getSystemPrimaryColor();
                    if (TorviRiaLog.debugEnabled) {
                        TorviRiaLog.logDebug("VSoundWaveHelper", "updateColorRom13 color=" + Integer.toHexString(col));
                    }
                    // A return value of -1 keeps the current color.
                    if (col != -1) {
                        currentColor = col;
                    }
                    paint.setColor(currentColor);
                    view.invalidate();
                }

                @Override
                public void setViewDefaultColor() {
                    if (TorviRiaLog.debugEnabled) {
                        TorviRiaLog.logDebug("VSoundWaveHelper", "setViewDefaultColor==" + Integer.toHexString(defaultColor));
                    }
                    // Restores the color last set through attributes, setSoundWaveColor,
                    // setColorRes or refreshNightModeColor.
                    currentColor = defaultColor;
                    paint.setColor(currentColor);
                    view.invalidate();
                }
            };
        }
    }

    /**
     * Accepted only before initAttrs has run; later calls are ignored.
     */
    public void setView(View view) {
        if (initialized) {
            return;
        }
        this.view = view;
    }

    /**
     * Stores the size of the current canvas, which every draw path uses for edge checks and
     * vertical centering.
     */
    public void draw(Canvas canvas, int width, int height) {
        this.width = width;
        this.height = height;

        switch (type) {
            case TYPE_CONSTANT_RHYTHM:
                drawMode(canvas);
                break;
            case TYPE_REALTIME:
                drawByMode(canvas);
                break;
            case TYPE_ALIGN_SIZE_RHYTHM:
                drawSimple(canvas);
                break;
        }
    }

    /**
     * Realtime fits as many bars as the width allows and redraws the last spectrum at that count;
     * the rhythm type adapts only when more than 20 bars were requested.
     */
    public void onSizeChanged(int width, int height) {
        this.width = width;
        this.height = height;

        if (type == TYPE_REALTIME) {
            int count = calculateBarCount(width);
            if (TorviRiaLog.debugEnabled) {
                TorviRiaLog.logDebug("VSoundWaveHelper", "onSizeChanged TYPE_REALTIME= " + barCount + "===" + count + "====" + Arrays.toString(spectrumData));
            }
            // Goes through setBarCount, so the width-based count also becomes the realtime
            // ceiling.
            setBarCount(count);
            if (spectrumData != null) {
                setRealtimeData(spectrumData);
            }
        } else if (type == TYPE_CONSTANT_RHYTHM) {
            if (maxCount <= 20) {
                return;
            }
            int calculatedCount = calculateBarCount(width);
            // The count follows the width but stays between 3 and the requested ceiling; with a
            // ceiling of 30 and room for 25, it uses 25.
            int targetCount = Math.min(maxCount, Math.max(3, calculatedCount));
            if (targetCount != barCount) {
                updateBarCount(targetCount, false);
            }
        }
    }

    /**
     * Reloads the color from its resource id, so that resources with night qualifiers take effect;
     * without an id, it uses the theme main color.
     */
    public void refreshNightModeColor() {
        int def = VThemeIconUtils.getThemeMainColor(context);
        if (colorResId != 0) {
            defaultColor = context.getResources().getColor(colorResId);
            currentColor = defaultColor;
        } else {
            currentColor = def;
            defaultColor = def;
        }
        if (TorviRiaLog.debugEnabled) {
            TorviRiaLog.logDebug("VSoundWaveHelper", "refreshNightModeColor :" + Integer.toHexString(currentColor));
        }
        paint.setColor(currentColor);
        view.invalidate();
    }

    public void setFollowSystemColor(boolean followSystemColor) {
        this.followSystemColor = followSystemColor;
        updateFollowSystemColor();
    }

    /**
     * Applies only to the realtime type and takes effect from the next computed frame.
     */
    public void setRealtimeMaxHeight(float height) {
        if (type != TYPE_REALTIME) {
            return;
        }
        maxHeight_realtime = height;
        view.requestLayout();
        view.invalidate();
    }

    /**
     * The dp variant converts to pixels; both setters are ignored outside the silhouette type.
     */
    public void setSimpleMaxHeightDp(float heightDp) {
        if (type != TYPE_ALIGN_SIZE_RHYTHM) {
            return;
        }
        maxHeight_simple = DimenUtils.dp2Px(context, heightDp);
        view.requestLayout();
        view.invalidate();
    }

    public void setSimpleMaxHeight(float height) {
        if (type != TYPE_ALIGN_SIZE_RHYTHM) {
            return;
        }
        maxHeight_simple = height;
        view.requestLayout();
        view.invalidate();
    }

    /**
     * Replaces the per-bar peaks and keeps them as custom heights; it rolls over to new random
     * targets at once, so the rhythm type's height arrays must exist.
     */
    public void setMaxHeights(int[] maxHeights) {
        if (maxHeights == null || maxHeights.length < 1) {
            return;
        }
        rawMaxHeights = maxHeights;
        this.maxHeights = maxHeights;
        System.arraycopy(targetHeights, 0, currentHeights, 0, currentHeights.length);
        refreshTargetHeights();
        view.requestLayout();
        view.invalidate();
    }

    /**
     * Realtime keeps its fixed color, so this call and setColorRes are ignored for that type.
     */
    public void setSoundWaveColor(final int color) {
        if (type == TYPE_REALTIME) {
            return;
        }
        if (TorviRiaLog.debugEnabled) {
            TorviRiaLog.logDebug("VSoundWaveHelper", "setSoundWaveColor :" + Integer.toHexString(color));
        }
        currentColor = color;
        defaultColor = color;
        paint.setColor(color);
        view.invalidate();
    }

    /**
     * Records the resource id so that refreshNightModeColor can reload it later.
     */
    public void setColorRes(int resId) {
        if (type == TYPE_REALTIME) {
            return;
        }

        colorResId = resId;
        int color = resources.getColor(resId);
        currentColor = color;
        defaultColor = color;
        paint.setColor(color);
        view.invalidate();
    }

    /**
     * The requested count also becomes the ceiling for width-driven changes.
     */
    public void setBarCount(int count) {
        updateBarCount(count, true);
    }

    /**
     * Reloads the size metrics and resets the rhythm heights to dots; the height arrays and the
     * choreographer are created here if setType switched to the rhythm type after initialization.
     */
    public void setSize(int size) {
        if (type == TYPE_REALTIME) {
            return;
        }
        this.size = size;
        switch (size) {
            case 1:
                barWidth = resources.getDimension(R.dimen.torviria_soundwave_size_width_small);
                spacing = resources.getDimension(R.dimen.torviria_soundwave_size_spacing_small);
                maxHeights = resources.getIntArray(R.array.torviria_soundwave_max_height_small);
                maxHeight_simple = DimenUtils.dp2Px(this.context, simpleMaxHeightScales[0]);
                maxHeight_realtime = DimenUtils.dp2Px(this.context, realtimeMaxHeightScales[0]);
                break;
            case 2:
                barWidth = resources.getDimension(R.dimen.torviria_soundwave_size_width_medium);
                spacing = resources.getDimension(R.dimen.torviria_soundwave_size_spacing_medium);
                maxHeights = resources.getIntArray(R.array.torviria_soundwave_max_height_medium);
                maxHeight_simple = DimenUtils.dp2Px(this.context, simpleMaxHeightScales[1]);
                maxHeight_realtime = DimenUtils.dp2Px(this.context, realtimeMaxHeightScales[1]);
                break;
            case 3:
                barWidth = resources.getDimension(R.dimen.torviria_soundwave_size_width_large);
                spacing = resources.getDimension(R.dimen.torviria_soundwave_size_spacing_large);
                maxHeights = resources.getIntArray(R.array.torviria_soundwave_max_height_large);
                maxHeight_simple = DimenUtils.dp2Px(this.context, simpleMaxHeightScales[2]);
                maxHeight_realtime = DimenUtils.dp2Px(this.context, realtimeMaxHeightScales[2]);
                break;
        }
        cornerRadius = barWidth * 0.5f;
        switch (type) {
            case TYPE_CONSTANT_RHYTHM:
                // Custom heights take priority over the size table, as in initAttrs.
                if (rawMaxHeights != null && rawMaxHeights.length > 0 && rawMaxHeights[0] > 0) {
                    maxHeights = rawMaxHeights;
                }
                minHeight = barWidth;
                if (currentHeights == null || targetHeights == null) {
                    currentHeights = new float[barCount];
                    targetHeights = new float[barCount];
                    centerIndex = barCount / 2;
                }
                if (choreographer == null) {
                    choreographer = Choreographer.getInstance();
                }
                Arrays.fill(currentHeights, minHeight);
                Arrays.fill(targetHeights, minHeight);
                break;
            case TYPE_REALTIME:
                if (spectrumData != null) {
                    setRealtimeData(spectrumData);
                }
                break;
        }
        view.requestLayout();
        view.invalidate();
    }

    /**
     * Unknown values are ignored; for a valid type, size and bar count are applied again so that
     * the type-specific state is rebuilt.
     */
    public void setType(int type) {
        if (type != TYPE_CONSTANT_RHYTHM && type != TYPE_REALTIME && type != TYPE_ALIGN_SIZE_RHYTHM) {
            return;
        }
        this.type = type;
        setSize(size);
        setBarCount(barCount);
    }

    /**
     * Starts the random-bar rhythm for the rhythm type only; the heights ease up from the current
     * values toward freshly drawn targets.
     */
    public void startAnimation() {
        if (type != TYPE_CONSTANT_RHYTHM) {
            return;
        }
        // Repeated starts while already simulating do nothing, so the animation does not restart
        // its step.
        if (animating && animState == ANIM_SIMULATION) {
            return;
        }
        animating = true;
        animState = ANIM_SIMULATION;
        animMode = 1;
        animStartTime = System.currentTimeMillis();
        refreshTargetHeights();
        lastInvalidateTime = animStartTime;
        // The frame callback keeps invalidating the view until stopAnimation or release clears the
        // animating flag or removes it.
        choreographer.postFrameCallback(frameCallback);
    }

    /**
     * Returns to resting dots: the heights collapse to barWidth and the frame loop is removed.
     */
    public void stopAnimation() {
        if (type != TYPE_CONSTANT_RHYTHM) {
            return;
        }
        animating = false;
        animState = ANIM_IDLE;
        animMode = 0;
        Arrays.fill(currentHeights, barWidth);
        Arrays.fill(targetHeights, barWidth);
        view.requestLayout();
        view.invalidate();
        choreographer.removeFrameCallback(frameCallback);
    }

    /**
     * Accepts a spectrum frame for the realtime type; it has to contain exactly 128 values, which
     * map onto bins 1 to 127 in computeRealtimeHeights.
     */
    public void setRealtimeData(float[] data) {
        if (type != TYPE_REALTIME) {
            return;
        }
        if (data == null || data.length != 128) {
            return;
        }

        // The stored copy lets the caller reuse its buffer and lets resizes recompute from the
        // last frame.
        spectrumData = data.clone();
        hasRealtimeData = true;
        realtimeState = 1;

        int count = getBarCount();
        if (peakLevels == null || peakLevels.length == 0) {
            peakLevels = new float[count];
            Arrays.fill(peakLevels, 1f);
            averageLevels = new float[count];
            Arrays.fill(averageLevels, 0f);
        }
        realtimeHeights = computeRealtimeHeights(data, count);
        view.invalidate();
    }

    /**
     * Realtime is excluded because its color is fixed; both the context and the view are needed
     * because the callbacks invalidate the view.
     */
    public void updateFollowSystemColor() {
        if (type == TYPE_REALTIME) {
            return;
        }
        if (context == null || view == null) {
            return;
        }
        if (TorviRiaLog.debugEnabled) {
            TorviRiaLog.logDebug("VSoundWaveHelper", "mIsFollowSystemColor=" + followSystemColor + ",getFollowSystemColor=" + VThemeIconUtils.isFollowSystemColor());
        }
        VThemeIconUtils.applySystemColor(context, followSystemColor, systemColorCallback);
    }

    /**
     * Stops the frame loop; a later startAnimation would register it again.
     */
    public void release() {
        animating = false;
        if (choreographer != null) {
            choreographer.removeFrameCallback(frameCallback);
        }
        view.removeCallbacks(null);
    }

    public boolean isFollowSystemColor() {
        return followSystemColor;
    }

    /**
     * Reports the tallest bar in pixels so that the host can size itself; realtime returns its
     * pixel maximum directly, while the other types compute a dp height, add 1 dp and keep at
     * least minHeight.
     */
    public int getMaxBarHeight() {
        int height = 0;
        switch (type) {
            case TYPE_CONSTANT_RHYTHM:
                // The rhythm type reports 0 when fewer than 3 peak heights are configured.
                if (maxHeights == null || maxHeights.length < 3) {
                    return 0;
                }
                int len = maxHeights.length;
                for (int i = 0; i < len; i++) {
                    height = Math.max(height, maxHeights[i]);
                }
                break;
            case TYPE_ALIGN_SIZE_RHYTHM:
                int sizeIndex = getSizeIndex();
                if (sizeIndex < 0 || sizeIndex >= BAR_PROFILES.length) {
                    return 0;
                }
                int max = 0;
                for (int[] row : BAR_PROFILES[sizeIndex]) {
                    for (int v : row) {
                        max = Math.max(max, v);
                    }
                }
                // The tallest silhouette entry is scaled like in drawSimple; with the default
                // small height this gives 13 dp.
                height = (int) (max * (maxHeight_simple / DimenUtils.dp2Px(context, simpleMaxHeightScales[sizeIndex])));
                break;
            case TYPE_REALTIME:
                return (int) Math.ceil(maxHeight_realtime);
        }
        return Math.max(DimenUtils.dp2Px(context, height + 1), (int) minHeight);
    }

    public int getRealtimeState() {
        return realtimeState;
    }

    /**
     * 1 while the rhythm simulation is running, otherwise 0.
     */
    public int getAnimMode() {
        return animMode;
    }
}
