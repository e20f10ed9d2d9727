package teltano.span;

import android.os.Trace;
import android.text.Spannable;
import android.widget.TextView;

import com.torviria.core.utils.TorviRiaLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import teltano.animation.FloatTimer;
import teltano.animation.TimedAnimator;
import teltano.animation.TimerListener;
import teltano.config.EffectConfig;
import teltano.config.TextRange;
import teltano.util.ScriptDetector;
import teltano.util.SignChecker;
import style.StyleConfig;
import textanim2.TextWidthUtils;

/**
 * Coordinates a collection of text interpolation effects and plays them on
 * a {@link TextView}.
 */
public class TextChangeEffect {
    private final TextView view;
    private final CharSequence targetText;
    private final List<TextEffect> effects;
    private TimedAnimator<Float> animator;
    /**
     * startEffects runs only while this is 0. The first timer frame sets 1 and completion sets 2.
     */
    private int state = 0; // 0: initial, 1: animating, 2: done

    /**
     * Creates an effect coordinator for transforming {@code fromText} into
     * {@code toText} on the provided {@code view}.
     */
    public TextChangeEffect(
            TextView view,
            CharSequence fromText,
            CharSequence toText,
            EffectFactory factory,
            StyleConfig style) {
        this.view = view;

        // Both strings are normalized with the same tail flag, so their indices line up.
        CharSequence normalizedTo = ScriptDetector.normalize(view, toText, style.isHasTail());
        CharSequence normalizedFrom = ScriptDetector.normalize(view, fromText, style.isHasTail());

        this.targetText = normalizedTo;
        // This changes the caller's StyleConfig. It has to come before createEffects, which
        // receives the same style.
        if (style.getOffset() == 0
                && toText != null
                && ScriptDetector.hasRtlMark(toText.toString())) {
            style.setOffset(1);
        }
        // Effects are built from the normalized strings.
        this.effects = factory.createEffects(view, normalizedFrom.toString(), targetText.toString(), style);
    }

    /**
     * Returns whether any of the effects animates digits.
     */
    private boolean hasNumberEffect() {
        for (TextEffect effect : effects) {
            if (effect instanceof NumberEffect) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts every configured effect and ensures the target text is rendered
     * before animations begin.
     */
    public void startEffects() {
        if (state != 0) {
            return;
        }

        // The target text is set even when there are no effects, so the view always ends on it.
        view.setText(targetText, TextView.BufferType.SPANNABLE);

        if (effects == null || effects.isEmpty()) {
            return;
        }

        // The cast relies on the SPANNABLE buffer type set above.
        Spannable text = (Spannable) view.getText();
        if (!hasNumberEffect()) {
            for (TextEffect effect : effects) {
                effect.apply(text);
            }
            view.invalidate();
        } else {
            // The timer spans from the task start to the latest NumberEffect end. Starts 0,
            // 50, 100 with ends 400, 450, 500 give 500 ms.
            long endTime = -1;
            for (TextEffect effect : effects) {
                if (effect instanceof NumberEffect) {
                    NumberEffect numberEffect = (NumberEffect) effect;
                    if (endTime < numberEffect.getEndTime()) {
                        endTime = numberEffect.getEndTime();
                    }
                }
            }
            FloatTimer timedAnimator = new FloatTimer(endTime);
            timedAnimator.addListener(new TimerListener<Float>() {

                @Override
                public void onComplete() {
                    // Jumps every effect past its end, so the target text shows however many
                    // frames were missed.
                    for (TextEffect effect : effects) {
                        effect.prepare(text);
                    }
                    state = 2;
                    // Begin and end both use the identity of this listener, so the two trace
                    // cookies match.
                    Trace.asyncTraceEnd(8, "NumberChangeTask#task", System.identityHashCode(this));
                    if (TorviRiaLog.debugEnabled) {
                        TorviRiaLog.logDebug("NumberTest", " Number change task end");
                    }
                }

                @Override
                public void onProgress(Float progress) {
                    // The base time is taken on the first frame, not at start(), so effect delays
                    // count from the first drawn frame.
                    if (state == 0) {
                        long baseTime = System.currentTimeMillis();
                        for (TextEffect effect : effects) {
                            if (effect instanceof NumberEffect) {
                                ((NumberEffect) effect).setBaseTime(baseTime);
                            }
                        }
                        state = 1;
                        Trace.asyncTraceBegin(8, "NumberChangeTask#task", System.identityHashCode(this));
                    }
                    for (TextEffect effect : effects) {
                        if (effect instanceof NumberEffect) {
                            ((NumberEffect) effect).update(text);
                        }
                    }
                    view.invalidate();
                }
            });
            // Installs the source state before the timer starts, so nothing of the target shows
            // early.
            for (TextEffect effect : effects) {
                effect.apply(text);
            }
            timedAnimator.start();
            animator = timedAnimator;
        }
    }

    /**
     * An effect that sets up or finishes spans on a text buffer.
     */
    public interface TextEffect {
        void prepare(Spannable text);

        void apply(Spannable text);
    }

    /**
     * Creates the collection of effects required to transform one string into
     * another for the supplied style.
     */
    public interface EffectFactory {
        List<TextEffect> createEffects(TextView view, String fromText, String toText, StyleConfig style);
    }

    /**
     * Base implementation of {@link EffectFactory} holding the index offset
     * and start delay shared by the factories.
     */
    public static abstract class BaseEffectFactory implements EffectFactory {
        /**
         * Added to type to shift every effect index.
         */
        protected int step;
        /**
         * Base delay. Each added effect starts 50 ms after the one before it.
         */
        protected long startDelay;
        protected final int type;

        public BaseEffectFactory() {
            this(0);
        }

        public BaseEffectFactory(int type) {
            this.type = type;
        }
    }

    /**
     * Per-character effect factory for strings of equal length.
     */
    public static class CharEffectFactory extends BaseEffectFactory {

        @Override
        public List<TextEffect> createEffects(TextView view, String fromText, String toText, StyleConfig style) {
            if (fromText.length() != toText.length()) {
                return Collections.emptyList();
            }
            List<TextEffect> list = new ArrayList<>();
            int type = this.type + step;
            EffectConfig config = new EffectConfig(style.getRadius(), false, style.isEnabled());
            config.applyStyle(style);
            // Walks from the last character back, so the stagger begins at the end. The delay
            // counts every effect already in the list, span effects included. "12" to "34" gives
            // index 1 a delay of 0 and index 0 a delay of 50.
            for (int i = fromText.length() - 1; i >= 0; --i) {
                char fromChar = fromText.charAt(i);
                char toChar = toText.charAt(i);
                if (fromChar != toChar) {
                    String fromString = String.valueOf(fromChar);
                    String toString = String.valueOf(toChar);
                    long strategyStartDelay = startDelay + list.size() * 50L;
                    list.add(new NumberEffect(i + type, fromString, toString, strategyStartDelay, config));
                } else if (style.isEnabled()) {
                    TextRange range = new TextRange(i + type, i + type);
                    list.add(new SpanEffect(range, config));
                }
            }
            // Colon effects are added only when some other effect exists.
            if (!list.isEmpty()) {
                // Add a colon effect for every colon in the target text.
                Locale locale = ScriptDetector.localeOf(view.getContext());
                for (int index = 0; index < toText.length(); ++index) {
                    if (':' == toText.charAt(index)) {
                        list.add(new ColonEffect(index + type, locale));
                    }
                }
            }
            return list;
        }

    }

    /**
     * Numeric effect factory that animates changed digits, aligned from the
     * end of both strings.
     */
    public static class NumericEffectFactory extends BaseEffectFactory {
        @Override
        public List<TextEffect> createEffects(
                TextView view,
                String fromText,
                String toText,
                StyleConfig style) {
            try {
                String start = fromText;
                String end = toText;
                List<TextEffect> list = new ArrayList<>();
                EffectConfig config = new EffectConfig(style.getRadius(), true, style.isEnabled());
                EffectConfig config2 = new EffectConfig(style.getRadius(), false, style.isEnabled());
                config.applyStyle(style);
                config2.applyStyle(style);
                int offset = this.type + this.step;
                // A leading sign is stripped only when both strings have one. Indices then shift
                // by one.
                if (SignChecker.hasSign(fromText) && SignChecker.hasSign(toText)) {
                    start = fromText.substring(1);
                    end = toText.substring(1);
                    offset += 1;
                }
                // Only toText is checked, but both strings lose their first and last characters.
                if (ScriptDetector.isBracketed(toText)) {
                    offset += 1;
                    start = fromText.substring(1, fromText.length() - 1);
                    end = toText.substring(1, toText.length() - 1);
                }
                int fromLen = start.length();
                int toLen = end.length();
                // A sign present on one side only is left out of that side's count.
                if (!SignChecker.hasSign(start) && SignChecker.hasSign(end)) {
                    toLen--;
                } else if (!SignChecker.hasSign(end) && SignChecker.hasSign(start)) {
                    fromLen--;
                }
                // Pairs characters from the tail across the shorter length. The last step takes
                // the whole remaining prefix of both strings. For "1234" to "99", step 1 pairs '4'
                // with '9', and step 2 pairs "123" with "9" at the offset.
                if (fromLen >= toLen) {
                    // Iterate across shorter target width aligned from the tail end.
                    for (int i = 1; i <= toLen; ++i) {
                        String fromString;
                        String toString;
                        int textRangeIndex = -1;
                        if (i == toLen) {
                            fromString = start.substring(0, start.length() - i + 1);
                            toString = end.substring(0, end.length() - i + 1);
                            if (!sameText(fromString, toString)) {
                                long strategyStartDelay = startDelay + list.size() * 50L;
                                // The prefix effect sits at index offset and uses config. Single
                                // characters use config2.
                                list.add(new NumberEffect(offset, fromString, toString, strategyStartDelay, config));
                            } else {
                                textRangeIndex = 0;
                            }
                        } else {
                            toString = String.valueOf(end.charAt(end.length() - i));
                            fromString = String.valueOf(start.charAt(start.length() - i));
                            if (!sameText(fromString, toString)) {
                                long strategyStartDelay = startDelay + list.size() * 50L;
                                // offset + end.length() - i is the character's index in the target
                                // text.
                                list.add(new NumberEffect(offset + end.length() - i, fromString, toString, strategyStartDelay, config2));
                            } else {
                                textRangeIndex = end.length() - i;
                            }
                        }
                        if (textRangeIndex >= 0 && style.isEnabled()) {
                            // The range is inclusive and covers toString.
                            TextRange numberRange = new TextRange(offset + textRangeIndex, offset + textRangeIndex + toString.length() - 1);
                            list.add(new SpanEffect(numberRange, config));
                        }
                    }
                } else {
                    // Iterate across current source width aligned from the tail end.
                    for (int i = 1; i <= fromLen; ++i) {
                        String fromString;
                        String toString;
                        int textRangeIndex = -1;
                        if (i == fromLen) {
                            toString = end.substring(0, end.length() - i + 1);
                            fromString = start.substring(0, start.length() - i + 1);
                            if (!sameText(fromString, toString)) {
                                long strategyStartDelay = startDelay + list.size() * 50L;
                                list.add(new NumberEffect(offset, fromString, toString, strategyStartDelay, config));
                            }
                        } else {
                            toString = String.valueOf(end.charAt(end.length() - i));
                            fromString = String.valueOf(start.charAt(start.length() - i));
                            if (sameText(fromString, toString)) {
                                textRangeIndex = end.length() - i;
                            } else {
                                long strategyStartDelay = startDelay + list.size() * 50L;
                                list.add(new NumberEffect(
                                        offset + end.length() - i, fromString, toString, strategyStartDelay, config2));
                            }
                        }
                        if (textRangeIndex >= 0 && style.isEnabled()) {
                            TextRange numberRange = new TextRange(offset + textRangeIndex, offset + textRangeIndex + toString.length() - 1);
                            list.add(new SpanEffect(numberRange, config));
                        }
                    }
                }
                return list;
            } catch (NumberFormatException e) {
                // Fall back to animating the whole string at once.
                return new FallbackEffectFactory().createEffects(view, fromText, toText, style);
            }
        }

        /**
         * Returns whether the two strings are equal.
         */
        protected boolean sameText(String text1, String text2) {
            return Objects.equals(text1, text2);
        }
    }

    /**
     * {@link TextEffect} responsible for blending numeric digits from one
     * value to another.
     */
    public static class NumberEffect implements TextEffect {
        /**
         * Milliseconds relative to the task start.
         */
        private final long startTime;
        private final long endTime;
        private final com.torviria.widget.teltano.effect.DigitRollEffect effect;
        private long baseTime = -1;
        private boolean finished;

        /**
         * Creates an effect that animates digits between the supplied strings
         * with the provided configuration.
         */
        public NumberEffect(int start, String fromText, String toText, long startTime, EffectConfig config) {
            this.startTime = startTime;
            this.effect = new com.torviria.widget.teltano.effect.DigitRollEffect(start, fromText, toText, config);
            this.endTime = this.startTime + this.effect.getDuration();
        }

        /**
         * Moves the animation past its end so the target text is shown.
         */
        @Override
        public void prepare(Spannable text) {
            // A time this far past the end leaves the roll on its final state.
            this.effect.setTime(System.currentTimeMillis() + this.getEndTime());
            this.effect.apply(text, -1);
        }

        /**
         * Resets the spans so that the source text is visible before the
         * animation starts.
         */
        @Override
        public void apply(Spannable text) {
            this.effect.setTime(0);
            this.effect.apply(text, -1);
        }

        /**
         * Returns the delay in milliseconds before the animation begins.
         */
        public long getStartTime() {
            return startTime;
        }

        /**
         * Returns the time relative to the task start when the effect
         * should finish.
         */
        public long getEndTime() {
            return endTime;
        }

        /**
         * Stores the time when the animation started so subsequent updates can
         * calculate the correct offset.
         */
        public void setBaseTime(long baseTime) {
            // Includes the delay. With a base of 1000 and startTime 50, frames before 1050 draw
            // nothing.
            this.baseTime = baseTime + this.startTime;
        }

        /**
         * Advances the animation to reflect the current wall clock time.
         */
        public void update(Spannable text) {
            if (finished) {
                return;
            }

            long currentTime = System.currentTimeMillis() - baseTime;
            // A negative time means the delay has not passed yet.
            if (currentTime >= 0) {
                effect.setTime(currentTime);
                effect.apply(text, -1f);
            }

            // Once past the duration, further updates are skipped. The last frame already applied
            // a time at or past the end.
            if (currentTime >= effect.getDuration()) {
                finished = true;
            }
        }
    }

    /**
     * Fallback {@link EffectFactory} that simply animates the entire
     * string using a single {@link NumberEffect}.
     */
    public static class FallbackEffectFactory extends BaseEffectFactory {

        @Override
        public List<TextEffect> createEffects(TextView view, String fromText, String toText, StyleConfig style) {
            List<TextEffect> effects = new ArrayList<>();
            EffectConfig config = new EffectConfig(style.getRadius(), true, style.isEnabled());
            config.applyStyle(style);
            // The whole strings become one effect at index type, with no delay.
            effects.add(new NumberEffect(type, fromText, toText, 0, config));
            return effects;
        }
    }

    /**
     * {@link TextEffect} that styles a colon at the requested index.
     */
    public static class ColonEffect implements TextEffect {
        private final com.torviria.widget.teltano.effect.ColonStyleEffect effect;

        /**
         * Initialises the effect with the colon's index and the locale.
         */
        public ColonEffect(int index, Locale locale) {
            // A one-character inclusive range.
            this.effect = new com.torviria.widget.teltano.effect.ColonStyleEffect(new int[]{index, index}, locale);
        }

        /**
         * Colon effects are static and therefore do not require preparation.
         */
        @Override
        public void prepare(Spannable text) {
            // Colon 始终是静态的，不需要准备
        }

        /**
         * Applies the colon span to the supplied text buffer.
         */
        @Override
        public void apply(Spannable text) {
            effect.apply(text);
        }
    }

    /**
     * {@link TextEffect} implementation that applies digit spans over a fixed
     * range.
     */
    public static class SpanEffect implements TextEffect {
        private final TextRange range;
        private EffectConfig style;

        /**
         * Stores the range of characters that require spans.
         */
        public SpanEffect(TextRange range, EffectConfig style) {
            this.range = range;
            this.style = style;
        }

        /**
         * Span effects do not change once installed so no preparation is
         * required.
         */
        @Override
        public void prepare(Spannable text) {
            // SpanEffect 不需要准备
        }

        /**
         * Installs the spans on the supplied text buffer.
         */
        @Override
        public void apply(Spannable text) {
            TextWidthUtils.applyDigitEffect(text, range, style);
        }
    }
}
