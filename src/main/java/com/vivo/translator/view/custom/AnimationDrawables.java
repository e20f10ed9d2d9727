package com.vivo.translator.view.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.vivo.translator.model.bean.TranslateResult2;

import app.translator.util.VolumeDrawableUtil;
import app.util.SpUtils;

/**
 * The read-aloud icons of the screens (the animated speaker of a style, see
 * VolumeDrawableUtil.getVolumeDrawable) and the small read-aloud helpers that go with them.
 */
public final class AnimationDrawables {
    private static TextToSpeechWrapper current;

    private AnimationDrawables() {
    }

    /** The animated speaker shown while a voice (timbre) sample plays. */
    public static Drawable getVoiceDrawable(Context context, int style) {
        return VolumeDrawableUtil.getVolumeDrawable(context, style);
    }

    /** The animated speaker shown while a text is read aloud. */
    public static Drawable getPlayingDrawable(Context context, int style) {
        return VolumeDrawableUtil.getVolumeDrawable(context, style);
    }

    /** The same animation for the speech of an edited photo translation. */
    public static Drawable getSpeechAnimation(Context context, int style) {
        return VolumeDrawableUtil.getVolumeDrawable(context, style);
    }

    /** True when the language is the stored left (first) language of the voice page. */
    public static boolean isLeftLanguage(Context context, String language) {
        return TextUtils.equals(language, SpUtils.getLeftLanguage(context));
    }

    /** True for languages that can be read aloud. */
    public static boolean isVoiceSupported(String language) {
        return VolumeDrawableUtil.isSupportedMode(language);
    }

    /**
     * Reads text aloud in language: the progress bar shows until the speech starts, then the play
     * button shows the playing animation of style until it ends. A running read-aloud is stopped
     * first. The result says whether it could start.
     */
    public static TranslateResult2 playVoice(Context context, String text, String language,
                                             ProgressBar progressBar, View playButton, int style) {
        if (current != null) {
            current.stop();
            current = null;
        }
        if (TextUtils.isEmpty(text) || !isVoiceSupported(language)) {
            return new TranslateResult2(text, language, false);
        }
        Context ctx = context != null ? context
                : playButton != null ? playButton.getContext()
                : progressBar != null ? progressBar.getContext() : null;
        if (ctx == null) {
            return new TranslateResult2(text, language, false);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (playButton != null) {
            playButton.setVisibility(View.INVISIBLE);
        }
        current = new TextToSpeechWrapper(ctx, text, language, new TextToSpeechWrapper.Listener() {
            @Override
            public void onStart() {
                View target = playButton;
                if (target == null) {
                    return;
                }
                target.post(() -> {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    target.setVisibility(View.VISIBLE);
                    if (target instanceof android.widget.ImageView) {
                        Drawable drawable = getPlayingDrawable(target.getContext(), style);
                        ((android.widget.ImageView) target).setImageDrawable(drawable);
                        if (drawable instanceof android.graphics.drawable.Animatable) {
                            ((android.graphics.drawable.Animatable) drawable).start();
                        }
                    }
                });
            }

            @Override
            public void onFinish(boolean success) {
                View target = playButton != null ? playButton : progressBar;
                if (target == null) {
                    return;
                }
                target.post(() -> {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    if (playButton != null) {
                        playButton.setVisibility(View.VISIBLE);
                        if (playButton instanceof android.widget.ImageView) {
                            Drawable drawable = ((android.widget.ImageView) playButton).getDrawable();
                            if (drawable instanceof android.graphics.drawable.Animatable) {
                                ((android.graphics.drawable.Animatable) drawable).stop();
                            }
                        }
                    }
                });
            }
        });
        return new TranslateResult2(text, language, true);
    }
}
