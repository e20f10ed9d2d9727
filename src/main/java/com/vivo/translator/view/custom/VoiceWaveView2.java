/*
 * Draws an animated voice wave. Four layer bitmaps, blended with a SCREEN transfer mode, move over
 * a line bitmap stretched to the view's size. Once the view has a size, startWaveAnimation runs
 * two endlessly repeating animators together. One yields per-layer scale factors, whose vertical
 * part is boosted by the current volume near the centre; the other yields horizontal centres,
 * which are shifted by random offsets and folded back into a middle band. Both write shared fields
 * that onDraw reads on the next frame, while setVoiceVolume drives a VoiceWaveHandler message loop
 * that ramps volumeLevel between 1 and 5 in 0.3 steps every 30 ms.
 */
package com.vivo.translator.view.custom;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.lang.ref.WeakReference;

import com.vivo.translator.R;

import app.util.LogUtil2;

import wave.WaveValueProvider;
import wave.PositionValueProvider;

public class VoiceWaveView2 extends View {
    private static final String TAG = "VoiceWaveView2";

    /**
     * These are codes for the volume ramp loop. CHANGE raises volumeLevel every 30 ms and DECLINE
     * lowers it, RISE and DECLINE_STOP end those loops at the limits, and LAST_STOP starts the
     * decline after a 500 ms hold.
     */
    private static final int MSG_VOICE_CHANGE = 1;
    private static final int MSG_VOICE_CHANGE_DECLINE = 2;
    private static final int MSG_VOICE_CHANGE_RISE = 3;
    private static final int MSG_VOICE_CHANGE_DECLINE_STOP = 4;
    private static final int MSG_VOICE_LAST_STOP = 5;
    /**
     * This is the retry message for startWaveAnimation while the view still has no size.
     */
    private static final int START_ANIMATION = 1;
    private static final int TV_VALUE_MIN = 1;
    private static final int TV_VALUE_MAX = 5;
    private static final int TV_VALUE_STEP = 1;
    /**
     * volumeLevel moves between TV_VALUE_MIN and TV_VALUE_MAX in steps of 1 × 0.3 = 0.3.
     */
    private static final double TV_STEP = TV_VALUE_STEP * 0.3;

    private PaintFlagsDrawFilter drawFilter;
    private AnimatorSet animatorSet;
    private Paint paint;
    private StartAnimationHandler startHandler;
    private VoiceWaveHandler voiceHandler;

    private ValueAnimator lineAnimator;
    private ValueAnimator positionAnimator;

    private int viewWidth;
    private int viewHeight;

    /**
     * scaleBitmaps replaces this with a copy stretched to the view's size. onDraw skips the frame
     * while it is null or recycled.
     */
    private volatile Bitmap lineBitmap;
    /**
     * These are the natural bitmap sizes, passed to WaveValueProvider.
     */
    private int layer1Width, layer1Height;
    private int layer2Width, layer2Height;
    private int layer3Width, layer3Height;
    private int layer4Width, layer4Height;
    /**
     * These are the on-screen layer sizes, natural size times the current scale, used to centre
     * each layer.
     */
    private float scaledWidth1, scaledHeight1;
    private float scaledWidth2, scaledHeight2;
    private float scaledWidth3, scaledHeight3;
    private float scaledWidth4, scaledHeight4;
    private Bitmap layer1Bitmap;
    private Bitmap layer2Bitmap;
    private Bitmap layer3Bitmap;
    private Bitmap layer4Bitmap;

    /**
     * Per-layer scales and horizontal centres, written by the animator listeners and read by
     * onDraw.
     */
    private float scaleX1 = 1.0f;
    private float scaleY1 = 1.0f;
    private float position1 = 0.0f;
    private float scaleX2 = 1.0f;
    private float scaleY2 = 1.0f;
    private float position2 = 0.0f;
    private float scaleX3 = 1.0f;
    private float scaleY3 = 1.0f;
    private float position3 = 0.0f;
    private float scaleX4 = 1.0f;
    private float scaleY4 = 1.0f;
    private float position4 = 0.0f;
    /**
     * Random horizontal shifts chosen on each start.
     */
    private float offset1;
    private float offset2;
    private float offset3;
    private float offset4;

    /**
     * Stays within [1, 5] because updateVolume clamps every step.
     */
    private double volumeLevel = TV_VALUE_MIN;
    private Matrix matrix = new Matrix();
    private Resources resources;
    /**
     * Counts the retry messages handled by StartAnimationHandler; no shown code resets it.
     */
    private int countStartAnimation = 0;

    public VoiceWaveView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        resources = context.getResources();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // SCREEN blending lightens the pixels where layers overlap, so overlapping parts brighten
        // instead of hiding one another.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
        // Adds anti-aliasing and bitmap filtering to every draw on the canvas, which smooths the
        // scaled layers.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        voiceHandler = new VoiceWaveHandler(this);
        startHandler = new StartAnimationHandler(this);
        loadBitmaps();
    }

    /**
     * Loads the bitmaps if the line bitmap is missing, then stretches the line bitmap to exactly
     * the view size and recycles the original. Repeat calls at the same size use a factor of 1.
     */
    private void scaleBitmaps() {
        loadBitmaps();
        float lineWidthF = 0;
        float lineHeightF = 0;
        if (lineBitmap != null) {
            lineWidthF = lineBitmap.getWidth();
            lineHeightF = lineBitmap.getHeight();
        }
        // For example, a 400×100 line bitmap in an 800×200 view gives factors 2.0 and 2.0. When
        // there is no line bitmap, the factors are not used because the copy is skipped.
        float scaleXFactor = viewWidth / lineWidthF;
        float scaleYFactor = viewHeight / lineHeightF;
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(scaleXFactor, scaleYFactor);
        try {
            if (lineBitmap != null) {
                Bitmap scaledBitmap = Bitmap.createBitmap(lineBitmap, 0, 0,
                        (int) lineWidthF, (int) lineHeightF, scaleMatrix, true);
                recycleBitmap(lineBitmap);
                lineBitmap = scaledBitmap;
            }
        } catch (IllegalArgumentException e) {
            LogUtil2.logError(TAG, "initBitmap create final mLineBitmap fail!");
        }

        // Scaled sizes use the current per-layer scales, which are still 1 before the first
        // animation frame.
        if (layer1Bitmap != null) {
            scaledWidth1 = layer1Bitmap.getWidth() * scaleX1;
            scaledHeight1 = layer1Bitmap.getHeight() * scaleY1;
        }
        if (layer2Bitmap != null) {
            scaledWidth2 = layer2Bitmap.getWidth() * scaleX2;
            scaledHeight2 = layer2Bitmap.getHeight() * scaleY2;
        }
        if (layer3Bitmap != null) {
            scaledWidth3 = layer3Bitmap.getWidth() * scaleX3;
            scaledHeight3 = layer3Bitmap.getHeight() * scaleY3;
        }
        if (layer4Bitmap != null) {
            scaledWidth4 = layer4Bitmap.getWidth() * scaleX4;
            scaledHeight4 = layer4Bitmap.getHeight() * scaleY4;
        }

        // Natural sizes that startWaveAnimation hands to WaveValueProvider right after this call.
        if (layer1Bitmap != null) {
            layer1Width = layer1Bitmap.getWidth();
            layer1Height = layer1Bitmap.getHeight();
        }
        if (layer2Bitmap != null) {
            layer2Width = layer2Bitmap.getWidth();
            layer2Height = layer2Bitmap.getHeight();
        }
        if (layer3Bitmap != null) {
            layer3Width = layer3Bitmap.getWidth();
            layer3Height = layer3Bitmap.getHeight();
        }
        if (layer4Bitmap != null) {
            layer4Width = layer4Bitmap.getWidth();
            layer4Height = layer4Bitmap.getHeight();
        }
    }

    private boolean isLineBitmapInvalid() {
        return lineBitmap == null || lineBitmap.isRecycled();
    }

    /**
     * Decodes only when lineBitmap is null. A resource that fails to decode gives a null bitmap,
     * which is why every later use checks for null.
     */
    private void loadBitmaps() {
        if (lineBitmap == null) {
            try {
                lineBitmap = BitmapFactory.decodeResource(resources, R.drawable.wave_line_new);
                layer1Bitmap = BitmapFactory.decodeResource(resources, R.drawable.wave_layer1_new);
                layer2Bitmap = BitmapFactory.decodeResource(resources, R.drawable.wave_layer2_new);
                layer3Bitmap = BitmapFactory.decodeResource(resources, R.drawable.wave_layer3_new);
                layer4Bitmap = BitmapFactory.decodeResource(resources, R.drawable.wave_layer1_new);
            } catch (IllegalArgumentException e) {
                LogUtil2.logError(TAG, "init get bitmap fail!");
            }
        }
    }

    /**
     * Runs on every frame so the centring in onDraw uses the scales from the latest animator
     * update.
     */
    private void updateLayerSizes() {
        if (viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        if (layer1Bitmap != null) {
            scaledWidth1 = layer1Bitmap.getWidth() * scaleX1;
            scaledHeight1 = layer1Bitmap.getHeight() * scaleY1;
        }
        if (layer2Bitmap != null) {
            scaledWidth2 = layer2Bitmap.getWidth() * scaleX2;
            scaledHeight2 = layer2Bitmap.getHeight() * scaleY2;
        }
        if (layer3Bitmap != null) {
            scaledWidth3 = layer3Bitmap.getWidth() * scaleX3;
            scaledHeight3 = layer3Bitmap.getHeight() * scaleY3;
        }
        if (layer4Bitmap != null) {
            scaledWidth4 = layer4Bitmap.getWidth() * scaleX4;
            scaledHeight4 = layer4Bitmap.getHeight() * scaleY4;
        }
    }

    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Keeps every scale at 0.01 or more, so a layer never shrinks to nothing or flips into a
     * mirror image from a negative scale. For example, a scaleY of -0.2 becomes 0.01.
     */
    private void clampScales() {
        if (scaleX1 <= 0) {
            scaleX1 = 0.01f;
        }
        if (scaleX2 <= 0) {
            scaleX2 = 0.01f;
        }
        if (scaleX3 <= 0) {
            scaleX3 = 0.01f;
        }
        if (scaleX4 <= 0) {
            scaleX4 = 0.01f;
        }
        if (scaleY1 <= 0) {
            scaleY1 = 0.01f;
        }
        if (scaleY2 <= 0) {
            scaleY2 = 0.01f;
        }
        if (scaleY3 <= 0) {
            scaleY3 = 0.01f;
        }
        if (scaleY4 <= 0) {
            scaleY4 = 0.01f;
        }
    }

    /**
     * On a size change, resets the scaled sizes to the natural sizes, as if every scale were 1,
     * until the next frame recomputes them.
     */
    private void updateSize(int w, int h) {
        viewWidth = w;
        viewHeight = h;
        if (viewWidth > 0 && viewHeight > 0) {
            if (layer1Bitmap != null) {
                scaledWidth1 = layer1Bitmap.getWidth();
                scaledHeight1 = layer1Bitmap.getHeight();
            }
            if (layer2Bitmap != null) {
                scaledWidth2 = layer2Bitmap.getWidth();
                scaledHeight2 = layer2Bitmap.getHeight();
            }
            if (layer3Bitmap != null) {
                scaledWidth3 = layer3Bitmap.getWidth();
                scaledHeight3 = layer3Bitmap.getHeight();
            }
            if (layer4Bitmap != null) {
                scaledWidth4 = layer4Bitmap.getWidth();
                scaledHeight4 = layer4Bitmap.getHeight();
            }
            if (layer1Bitmap != null) {
                layer1Width = layer1Bitmap.getWidth();
                layer1Height = layer1Bitmap.getHeight();
            }
            if (layer2Bitmap != null) {
                layer2Width = layer2Bitmap.getWidth();
                layer2Height = layer2Bitmap.getHeight();
            }
            if (layer3Bitmap != null) {
                layer3Width = layer3Bitmap.getWidth();
                layer3Height = layer3Bitmap.getHeight();
            }
            if (layer4Bitmap != null) {
                layer4Width = layer4Bitmap.getWidth();
                layer4Height = layer4Bitmap.getHeight();
            }
        }
    }

    // Vertical factor that grows with the volume and falls off with the distance from the centre, never below 1
    private double getWaveFactor(float pos) {
        // For example, with viewWidth 800 and volumeLevel 4, a layer at x = 400 gets factor 4 × 1
        // × 1 = 4. At x = 300 the distance is 100, so (200 − 100) / 200 = 0.5, squared gives 0.25,
        // and 4 × 0.25 = 1.
        double distance = Math.abs(viewWidth / 2.0f - pos);
        double result = volumeLevel * ((viewWidth / 4.0f - distance) / (viewWidth / 4.0f))
                * ((viewWidth / 4.0f - distance) / (viewWidth / 4.0f));
        // Comparing raw bit patterns orders the same as numeric comparison here, since the squared
        // term and volumeLevel are both non-negative.
        if (Double.doubleToLongBits(result) < Double.doubleToLongBits(1)) {
            result = 1;
        }
        return result;
    }

    /**
     * Needs a measured view. If the size is still zero, it hands off to StartAnimationHandler and
     * returns; otherwise it rebuilds both animators and replaces any running set.
     */
    public void startWaveAnimation() {
        LogUtil2.logInfo(TAG, "startAnimation");
        if (viewWidth <= 0 || viewHeight <= 0) {
            LogUtil2.logInfo(TAG, "startAnimation size error!");
            // Retries after 300 ms. The handler keeps rescheduling only while its counter is at
            // most 4.
            startHandler.sendEmptyMessageDelayed(START_ANIMATION, 300);
            return;
        }
        scaleBitmaps();
        // Layers 1–3 shift within ±viewWidth/8 and layer 4 within ±viewWidth/16. For example, with
        // width 800 and Math.random() returning 0.9, the offset is 200 × 0.4 = 80.
        offset1 = (float) (viewWidth / 4.0f * (Math.random() - 0.5));
        offset2 = (float) (viewWidth / 4.0f * (Math.random() - 0.5));
        offset3 = (float) (viewWidth / 4.0f * (Math.random() - 0.5));
        offset4 = (float) (viewWidth / 8.0f * (Math.random() - 0.5));
        LinearInterpolator interpolator = new LinearInterpolator();
        // Start and end values are both 0, so each WaveFrame comes from the evaluator working on
        // the animation fraction.
        lineAnimator = ValueAnimator.ofObject(new WaveValueProvider(viewWidth, viewHeight, layer1Width, layer2Width, layer3Width, layer4Width, layer1Height, layer2Height, layer3Height, layer4Height), 0, 0);
        lineAnimator.setDuration(5000);
        lineAnimator.setInterpolator(interpolator);
        // -1 is ValueAnimator.INFINITE, so the animator repeats until cancelled.
        lineAnimator.setRepeatCount(-1);
        lineAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scaleX1 = (float) ((WaveValueProvider.WaveFrame) animation.getAnimatedValue()).scaleX1;
                scaleX2 = (float) ((WaveValueProvider.WaveFrame) animation.getAnimatedValue()).scaleX2;
                scaleX3 = (float) ((WaveValueProvider.WaveFrame) animation.getAnimatedValue()).scaleX3;
                scaleX4 = (float) ((WaveValueProvider.WaveFrame) animation.getAnimatedValue()).scaleX4;
                // The vertical scale is multiplied by the volume factor at the layer's current
                // centre, taken from the position animator's latest update.
                scaleY1 = (float) (((WaveValueProvider.WaveFrame) animation.getAnimatedValue()).scaleY1 * getWaveFactor(position1));
                scaleY2 = (float) (((WaveValueProvider.WaveFrame) animation.getAnimatedValue()).scaleY2 * getWaveFactor(position2));
                scaleY3 = (float) (((WaveValueProvider.WaveFrame) animation.getAnimatedValue()).scaleY3 * getWaveFactor(position3));
                scaleY4 = (float) (((WaveValueProvider.WaveFrame) animation.getAnimatedValue()).scaleY4 * getWaveFactor(position4));
                clampScales();
                postInvalidate();
            }
        });
        // The 11 s position cycle and the 5 s scale cycle fall into the same phase again only
        // every 55 s.
        positionAnimator = ValueAnimator.ofObject(new PositionValueProvider(viewWidth), 0, 0);
        positionAnimator.setDuration(11000);
        positionAnimator.setInterpolator(interpolator);
        positionAnimator.setRepeatCount(-1);
        positionAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                position1 = (float) ((PositionValueProvider.PositionFrame) animation.getAnimatedValue()).position1;
                position2 = (float) ((PositionValueProvider.PositionFrame) animation.getAnimatedValue()).position2;
                position3 = (float) ((PositionValueProvider.PositionFrame) animation.getAnimatedValue()).position3;
                position4 = (float) ((PositionValueProvider.PositionFrame) animation.getAnimatedValue()).position4;
                // The provider gives positions relative to the view centre; they are moved to
                // absolute x and shifted by this start's offset.
                position1 = viewWidth / 2.0f + position1 + offset1;
                position2 = viewWidth / 2.0f + position2 + offset2;
                position3 = viewWidth / 2.0f + position3 + offset3;
                position4 = viewWidth / 2.0f + position4 + offset4;

                // Reflect positions that leave the middle band back into it
                if (position1 < viewWidth / 4.0f) {
                    // Mirrors the layer across a band edge. With width 800 the band for layers 1–3
                    // is [200, 600], so x = 150 becomes 250 and x = 700 becomes 500.
                    position1 = viewWidth / 2.0f - position1;
                } else if (position1 > viewWidth * 3.0f / 4.0f) {
                    position1 = viewWidth * 3.0f / 2.0f - position1;
                }

                if (position2 < viewWidth / 4.0f) {
                    position2 = viewWidth / 2.0f - position2;
                } else if (position2 > viewWidth * 3.0f / 4.0f) {
                    position2 = viewWidth * 3.0f / 2.0f - position2;
                }

                if (position3 < viewWidth / 4.0f) {
                    position3 = viewWidth / 2.0f - position3;
                } else if (position3 > viewWidth * 3.0f / 4.0f) {
                    position3 = viewWidth * 3.0f / 2.0f - position3;
                }

                // Layer 4 uses a narrower band, [300, 500] for width 800. There, x = 280 becomes
                // 320 and x = 530 becomes 470.
                if (position4 < viewWidth * 3.0f / 8.0f) {
                    position4 = viewWidth * 3.0f / 4.0f - position4;
                } else if (position4 > viewWidth * 5.0f / 8.0f) {
                    position4 = viewWidth * 5.0f / 4.0f - position4;
                }
                postInvalidate();
            }
        });
        // Cancels any earlier set first, so repeated starts do not leave two sets driving the same
        // fields.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();
        // Starts both animators together.
        animatorSet.play(lineAnimator).with(positionAnimator);
        animatorSet.start();
    }

    /**
     * StartAnimationHandler reads and increments this to limit retries.
     */
    public int getCountStartAnimation() {
        return countStartAnimation;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    /**
     * Cancels both animators and drops their listeners so they stop posting redraws. A later
     * startWaveAnimation builds new ones.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (lineAnimator != null) {
            lineAnimator.cancel();
            lineAnimator.removeAllUpdateListeners();
        }
        if (positionAnimator != null) {
            positionAnimator.cancel();
            positionAnimator.removeAllUpdateListeners();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewWidth <= 0 || viewHeight <= 0) {
            LogUtil2.logInfo(TAG, "onDraw size error!");
            return;
        }
        // Frames are drawn only while the animation runs; otherwise the view stays blank.
        if (animatorSet == null || !animatorSet.isRunning()) {
            LogUtil2.logInfo(TAG, "onDraw animator error!");
            return;
        }
        if (isLineBitmapInvalid()) {
            LogUtil2.logInfo(TAG, "onDraw bitmap error!");
            return;
        }
        canvas.setDrawFilter(drawFilter);

        // Each scaled size is natural size × current scale, used below to centre the layer.
        updateLayerSizes();

        if (layer1Bitmap != null) {
            // setScale replaces the whole matrix, so nothing from the previous layer carries over
            // to the next one.
            matrix.setScale(scaleX1, scaleY1);
            // Centres the layer on its position. For example, width 200 at scaleX 1.5 gives 300,
            // so centre 400 puts the left edge at 250. Height 100 at scaleY 1.2 gives 120, so in a
            // view 200 high the top is at (200 − 120) / 2 = 40.
            matrix.postTranslate(position1 - scaledWidth1 * 0.5f, (viewHeight - scaledHeight1) * 0.5f);
            canvas.drawBitmap(layer1Bitmap, matrix, paint);
        }

        if (layer2Bitmap != null) {
            matrix.setScale(scaleX2, scaleY2);
            matrix.postTranslate(position2 - scaledWidth2 * 0.5f, (viewHeight - scaledHeight2) * 0.5f);
            canvas.drawBitmap(layer2Bitmap, matrix, paint);
        }

        if (layer3Bitmap != null) {
            matrix.setScale(scaleX3, scaleY3);
            matrix.postTranslate(position3 - scaledWidth3 * 0.5f, (viewHeight - scaledHeight3) * 0.5f);
            canvas.drawBitmap(layer3Bitmap, matrix, paint);
        }

        if (layer4Bitmap != null) {
            matrix.setScale(scaleX4, scaleY4);
            matrix.postTranslate(position4 - scaledWidth4 * 0.5f, (viewHeight - scaledHeight4) * 0.5f);
            canvas.drawBitmap(layer4Bitmap, matrix, paint);
        }

        // Draws the line last and unscaled, with no paint, so it sits on top of the layers and
        // skips the SCREEN blending.
        canvas.drawBitmap(lineBitmap, 0, (viewHeight - lineBitmap.getHeight()) * 0.5f, null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateSize(w, h);
    }

    public void setCountStartAnimation(int countStartAnimation) {
        this.countStartAnimation = countStartAnimation;
    }

    /**
     * Feeds the ramp loop. A value of 4 or more starts the rise; a quieter value, while
     * volumeLevel is above 1, schedules a decline after 500 ms.
     */
    public void setVoiceVolume(int volume) {
        // Any input arriving while a rise or decline message is pending is dropped, so only one
        // ramp runs at a time. LAST_STOP is not checked here, so loud input during the 500 ms hold
        // cancels it and restarts the rise.
        if (viewWidth <= 0 || viewHeight <= 0 || voiceHandler.hasMessages(MSG_VOICE_CHANGE)
                || voiceHandler.hasMessages(MSG_VOICE_CHANGE_DECLINE)
                || voiceHandler.hasMessages(MSG_VOICE_CHANGE_RISE)
                || voiceHandler.hasMessages(MSG_VOICE_CHANGE_DECLINE_STOP)
                || voiceHandler.hasMessages(30)
                || voiceHandler.hasMessages(30)) {
            return;
        }
        if (volume >= 4) {
            voiceHandler.removeMessages(MSG_VOICE_CHANGE_DECLINE);
            voiceHandler.removeMessages(MSG_VOICE_LAST_STOP);
            voiceHandler.removeMessages(30);
            // The first rise step runs on the next loop pass; each step then reschedules itself.
            voiceHandler.sendEmptyMessage(MSG_VOICE_CHANGE);
        } else if (Double.doubleToLongBits(volumeLevel) > Double.doubleToLongBits(TV_VALUE_MIN)
                && !voiceHandler.hasMessages(MSG_VOICE_LAST_STOP)) {
            // Cancels a pending rise and starts the hold. The hasMessages check keeps repeated
            // quiet input from pushing the hold further out.
            voiceHandler.removeMessages(MSG_VOICE_CHANGE);
            voiceHandler.removeMessages(30);
            voiceHandler.sendEmptyMessageDelayed(MSG_VOICE_LAST_STOP, 500);
        }
    }

    /**
     * Holds the view weakly so pending messages do not keep a detached view alive; messages that
     * arrive after the view is collected are ignored.
     */
    private static class VoiceWaveHandler extends Handler {
        private WeakReference<VoiceWaveView2> viewRef;

        private VoiceWaveHandler(VoiceWaveView2 view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VoiceWaveView2 view = viewRef.get();
            if (view == null) {
                return;
            }
            switch (msg.what) {
                case MSG_VOICE_CHANGE:
                    // Raises volumeLevel by 0.3. Reaching the top posts RISE, which is queued
                    // ahead of the delayed CHANGE below and removes it, ending the loop.
                    view.updateVolume(true);
                    removeMessages(MSG_VOICE_CHANGE_DECLINE);
                    removeMessages(30);
                    sendEmptyMessageDelayed(MSG_VOICE_CHANGE, 30);
                    break;
                case MSG_VOICE_CHANGE_DECLINE:
                    // Lowers volumeLevel by 0.3. Reaching 1 posts DECLINE_STOP, which removes the
                    // delayed DECLINE sent below.
                    view.updateVolume(false);
                    removeMessages(MSG_VOICE_CHANGE);
                    removeMessages(30);
                    sendEmptyMessageDelayed(MSG_VOICE_CHANGE_DECLINE, 30);
                    break;
                case MSG_VOICE_CHANGE_RISE:
                    removeMessages(MSG_VOICE_CHANGE);
                    // After hitting the maximum, holds there for 500 ms before the decline begins.
                    if (!hasMessages(MSG_VOICE_LAST_STOP)) {
                        sendEmptyMessageDelayed(MSG_VOICE_LAST_STOP, 500);
                    }
                    break;
                case MSG_VOICE_CHANGE_DECLINE_STOP:
                    removeMessages(MSG_VOICE_CHANGE_DECLINE);
                    break;
                case MSG_VOICE_LAST_STOP:
                    sendEmptyMessage(MSG_VOICE_CHANGE_DECLINE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Retries the start until the view has a size. Counting from 1, it reschedules only while the
     * count is at most 4, so at most five messages arrive, 300 ms apart.
     */
    private static class StartAnimationHandler extends Handler {
        private WeakReference<VoiceWaveView2> viewRef;

        private StartAnimationHandler(VoiceWaveView2 view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VoiceWaveView2 view = viewRef.get();
            if (view == null) {
                return;
            }
            if (msg.what == START_ANIMATION) {
                // The count is never reset, so once the retries are used up, a later start without
                // a size gets only this one retry.
                view.setCountStartAnimation(view.getCountStartAnimation() + 1);
                if (view.getViewWidth() > 0 && view.getViewHeight() > 0) {
                    view.startWaveAnimation();
                } else if (view.getCountStartAnimation() <= 4) {
                    sendEmptyMessageDelayed(START_ANIMATION, 300);
                }
                LogUtil2.logInfo("RecognizeVoiceView", "mCountStartAnimation = " + view.getCountStartAnimation());
            }
        }
    }

    /**
     * Steps volumeLevel by 0.3 and clamps it to [1, 5], signalling the handler when a limit is
     * reached. From 1, a rise reaches 4.9 after 13 steps, and the 14th gives 5.2, which is clamped
     * to 5 and posts RISE, about 0.4 s in 30 ms ticks. A decline from 5 likewise ends at 1 on the
     * 14th step.
     */
    public void updateVolume(boolean isIncrease) {
        if (isIncrease && Double.doubleToLongBits(volumeLevel)
                <= Double.doubleToLongBits(TV_VALUE_MAX)) {
            if (Double.doubleToLongBits(volumeLevel) < Double.doubleToLongBits(TV_VALUE_MIN)) {
                volumeLevel = TV_VALUE_MIN;
            }
            volumeLevel += TV_STEP;
            if (Double.doubleToLongBits(volumeLevel) > Double.doubleToLongBits(TV_VALUE_MAX)) {
                volumeLevel = TV_VALUE_MAX;
                voiceHandler.sendEmptyMessage(MSG_VOICE_CHANGE_RISE);
            }
        } else if (!isIncrease && Double.doubleToLongBits(volumeLevel)
                >= Double.doubleToLongBits(TV_VALUE_MIN)) {
            if (Double.doubleToLongBits(volumeLevel) > Double.doubleToLongBits(TV_VALUE_MAX)) {
                volumeLevel = TV_VALUE_MAX;
            }
            volumeLevel -= TV_STEP;
            if (Double.doubleToLongBits(volumeLevel) < Double.doubleToLongBits(TV_VALUE_MIN)) {
                volumeLevel = TV_VALUE_MIN;
                voiceHandler.sendEmptyMessage(MSG_VOICE_CHANGE_DECLINE_STOP);
            }
        }
    }
}
