/*
 * Runtime shader that shows one randomized wave at a time along a path, plus styling uniforms set
 * directly. update drives it: while idle it counts remainingDelay down and then calls startWave,
 * which draws lengths, amplitudes and a duration from the public ranges. updateWave then moves the
 * wave on each call; once the duration is used up, it sets uActive to 0 and draws the next delay.
 * The ranges are read at each wave start, so edits apply from the next wave.
 */
package app.lighteffect2;

import android.content.Context;
import android.graphics.RuntimeShader;

import com.vivo.systemlighteffect.R;

import shaderutil.ShaderResources;

public class FlowFullRandomShader extends RuntimeShader {
    /**
     * Starts at 0, so the first update call starts a wave at once.
     */
    private float remainingDelay = 0f; // 剩余延迟时间
    public float startPos = 0.3f;
    public float endPos = 0.8f;
    /**
     * Pause between waves, drawn when a wave ends and counted down in the units passed to update.
     */
    public float minInterval = 600;   // 最小间隔
    public float maxInterval = 600;
    /**
     * Scaled by the summed wave lengths: 5000 with lengths 0.3, 0.35 and 0.4 gives 5000 × 1.05 =
     * 5250.
     */
    public float minDuration = 5000;  //最小持续时间,按波长总和缩放
    public float maxDuration = 5000;  //最大持续时间
    public float minAmplitude = 12; //最小振幅
    public float maxAmplitude = 30; //最大振幅
    public float minWaveLength = 0.3f; //最小波长
    public float maxWaveLength = 0.4f; //最大波长
    /**
     * This second set of ranges feeds only the middle wave, index 1.
     */
    public float minAmplitude2 = 12;
    public float maxAmplitude2 = 30;
    public float minWaveLength2 = 0.3f;
    public float maxWaveLength2 = 0.4f;
    // 动态波浪状态
    private static class WaveState {
        public float duration;   // 亮起持续时间
        public float elapsed;    // 已持续时间
        public float currentPos; // 当前波浪位置
        public boolean isActive;
        public float waveLength0;
        public float waveLength1;
        public float waveLength2;
        public float amplitude0;
        public float amplitude1;
        public float amplitude2;
    }

    private final WaveState waveState = new WaveState();

    public FlowFullRandomShader(Context context) {
        super(ShaderResources.loadShaderSource(context, R.raw.flow_full_random));
    }

    // 设置透明度
    public void setAlpha(float alpha) {
        FlowFullRandomFloatSetter.setFloatUniform(this, "uAlpha", alpha);
    }

    // 设置是否启用扩散效果
    public void setDiffusionEnable(float enable) {
        FlowFullRandomFloatSetter.setFloatUniform(this, "uDiffusionEnable", enable);
    }

    public void setFlowWidth(float flowWidth) {
        FlowFullRandomFloatSetter.setFloatUniform(this, "uFlowWidth", flowWidth);
    }

    /**
     * Elements 0 and 1 go to uDifCP1 and elements 2 and 3 to uDifCP2, so the array needs at least
     * four values.
     */
    public void setDiffusionControlPoints(float diffusionCP[]) {
        FlowFullRandomFloat2Setter.setFloat2Uniform(this, "uDifCP1", diffusionCP[0], diffusionCP[1]);
        FlowFullRandomFloat2Setter.setFloat2Uniform(this, "uDifCP2", diffusionCP[2], diffusionCP[3]);
    }

    public void setDiffusionHeight(float diffusionHeight) {
        FlowFullRandomFloatSetter.setFloatUniform(this, "uDiffusionHeight", diffusionHeight);
    }

    // 高亮波峰的振幅
    public void setHighlightWaveAmplitude(float waveAmplitude) {
        FlowFullRandomFloatSetter.setFloatUniform(this, "uHighlightWaveAmplitude", waveAmplitude);
    }

    // 高亮处贝塞尔指数函数的控制点参数
    public void setHighlightControlPoints(float highlightCP[]) {
        FlowFullRandomFloat2Setter.setFloat2Uniform(this, "uHlCP1", highlightCP[0], highlightCP[1]);
        FlowFullRandomFloat2Setter.setFloat2Uniform(this, "uHlCP2", highlightCP[2], highlightCP[3]);
    }

    private void setStartPos(float pos) {
        FlowFullRandomFloatSetter.setFloatUniform(this, "uStartPos", pos);
    }

    private void setEndPos(float pos) {
        FlowFullRandomFloatSetter.setFloatUniform(this, "uEndPos", pos);
    }

    private void setWavePos(float curPos) {
        FlowFullRandomFloatSetter.setFloatUniform(this, "uWavePos", curPos);
    }

    private void setWaveLength(int index, float length) {
        FlowFullRandomFloatSetter.setFloatUniform(this, "uWaveLength" + index, length);
    }

    private void setAmplitude(int index, float amplitude) {
        FlowFullRandomFloatSetter.setFloatUniform(this, "uAmplitude" + index, amplitude);
    }

    private void setActive(float param) {
        FlowFullRandomFloatSetter.setFloatUniform(this, "uActive", param);
    }

    private void setClockWise(float param) {
        FlowFullRandomFloatSetter.setFloatUniform(this, "uClockWise", param);
    }

    /**
     * Returns min when min equals max, as with the interval and duration defaults.
     */
    private float randomInRange(float min, float max) {
        return (float) (min + Math.random() * (max - min));
    }

    /**
     * Amplitudes are only stored here; updateWave sends them on each call.
     */
    private void startWave(WaveState st) {
        st.isActive = true;
        st.elapsed = 0f;
        st.waveLength0 = randomInRange(minWaveLength, maxWaveLength);
        st.waveLength1 = randomInRange(minWaveLength2, maxWaveLength2);
        st.waveLength2 = randomInRange(minWaveLength, maxWaveLength);
        st.duration = randomInRange(minDuration, maxDuration)
                * (st.waveLength0 + st.waveLength1 + st.waveLength2);
        st.amplitude0 = randomInRange(minAmplitude, maxAmplitude);
        st.amplitude1 = randomInRange(minAmplitude2, maxAmplitude2);
        st.amplitude2 = randomInRange(minAmplitude, maxAmplitude);
        setStartPos(startPos);
        setEndPos(endPos);
        setActive(1);
        // Mode 2 picks a random direction for each wave; any other mode is sent as its own value.
        if (clockWiseMode == 2) {
            setClockWise(Math.random() > 0.5 ? 1f : 0f);
        } else {
            setClockWise(clockWiseMode);
        }
        setWaveLength(0, st.waveLength0);
        setWaveLength(1, st.waveLength1);
        setWaveLength(2, st.waveLength2);
    }


    /**
     * The position runs from startPos to endPos plus the summed lengths, so the whole wave passes
     * the end point. With a sum of 1.05 and r = 0.5 it is 0.3 + 1.55 × 0.5 = 1.075. r is capped at
     * 1, and a zero duration skips straight to switching the wave off without dividing.
     */
    private void updateWave(WaveState st, float deltaTime) {
        if (!st.isActive) return;
        if (st.elapsed < st.duration) {
            st.elapsed += deltaTime;
            float r = Math.min(1.0f, st.elapsed / st.duration);
            st.currentPos = startPos + (endPos + st.waveLength0 + st.waveLength1 + st.waveLength2 - startPos) * r;
            setWavePos(st.currentPos);
            setAmplitude(0, st.amplitude0);
            setAmplitude(1, st.amplitude1);
            setAmplitude(2, st.amplitude2);
        } else {
            st.isActive = false;
            remainingDelay = randomInRange(minInterval, maxInterval);
            setActive(0);
        }

    }

    /**
     * A wave starts on the call after the delay reaches 0 or below, and it moves in that same
     * call.
     */
    public void update(float deltaTimeSeconds) {
        if (!waveState.isActive) {
            if (remainingDelay <= 0f) {
                startWave(waveState);
            } else {
                remainingDelay -= deltaTimeSeconds;
            }
        }
        updateWave(waveState, deltaTimeSeconds);
    }

    /**
     * Default 1; read only in startWave.
     */
    private int clockWiseMode = 1;

}
