/*
 * Keeps one static current chat bean and drives its TTS playback through OnlinePlayEngine and
 * TtsEngineManager, mirroring each play state onto the bean's sound icon and loading spinner.
 * playTts stores the bean and marks it state 1 before starting playback; updateTtsState toggles
 * pause and resume from the stored state; updateChartBean records a state and swaps the views for
 * it. The singleton instance's lifecycle callbacks reset and stop playback on pause and release
 * both engines on destroy. The icon style comes from the bean itself; the whichStyle argument only
 * appears in a log line.
 */
package com.vivo.translator.utils;

import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.vivo.framework.themeicon.ThemeColorManager;
import com.vivo.translator.R;
import com.vivo.translator.model.bean.TextChatBean;

import app.AppTranslator;
import app.listener2.AudioCallback;
import app.theme.SymbolsUtils;
import app.tts.OnlinePlayEngine;
import app.tts.TtsEngineManager;
import app.util.LogUtil2;
import app.util2.MainUtils;
import feature.FontSymbolHelper;

/**
 * TTS播放的工具类
 */
public class TTSPlayUtils implements DefaultLifecycleObserver {

    /**
     * Shared by every static method; updateChartBean does nothing while it is null or lacks either
     * view.
     */
    private static TextChatBean currentBean;

    public static Animatable2.AnimationCallback getCallback() {
        return callback;
    }

    /**
     * Animation callback that the reset and stop states unregister from the symbol icon; set
     * through setCallback.
     */
    public static Animatable2.AnimationCallback callback;
    private TTSPlayUtils() {
    }

    public static TextChatBean getCurrentBean() {
        return currentBean;
    }
    /**
     * Double-checked locking over the volatile instance field creates at most one observer.
     */
    public static TTSPlayUtils getInstance() {
        if (instance == null) {
            synchronized (TTSPlayUtils.class) {
                if (instance == null) {
                    instance = new TTSPlayUtils();
                }
            }
        }
        return instance;
    }
    private static volatile TTSPlayUtils instance;

    public static boolean isTtsBusy() {
        // 1 1 -> true
        // 1 0 -> true
        // 0 1 -> true
        // 其余情况 -> false
        return OnlinePlayEngine.getInstance().isPlaying() ||
                TtsEngineManager.getInstance().isSpeaking();
    }

    private static void hideProgressShowIcon(ProgressBar pb, ImageView iv) {
        pb.setVisibility(View.GONE);
        iv.setVisibility(View.VISIBLE);
    }

    private static void showProgressHideIcon(ProgressBar pb, ImageView iv) {
        pb.setVisibility(View.VISIBLE);
        iv.setVisibility(View.GONE);
    }

    private static void hideProgressShowIconAlt(ProgressBar pb, ImageView iv) {
        pb.setVisibility(View.GONE);
        iv.setVisibility(View.VISIBLE);
    }

    public static void setCurrentBean(TextChatBean bean) {
        currentBean = bean;
    }

    public static void setCallback(Animatable2.AnimationCallback callbacks){
        TTSPlayUtils.callback=callbacks;
    }

    /**
     * TTS播放
     *
     * @param bean 需要播放的bean实体
     */
    public static void playTts(TextChatBean bean, String sentence, String sourceLang, String targetLang, String voiceRole, AudioCallback audioCallback, int whichStyle) {
        if (bean != null) {
            // Stored first because updateChartBean acts only on currentBean; state 1 then shows
            // the spinner in place of the icon.
            setCurrentBean(bean);

            updateChartBean(1,whichStyle); // 开始播放
            // 播放
            // cache key, text, language, callback, then the four statistics values (scene, channel, mode, from)
            OnlinePlayEngine.getInstance().play(bean.getTtsId(), bean.getTtsText(), bean.getToLanCode(), audioCallback, sentence, sourceLang, targetLang, voiceRole);
        }
    }

    /**
     * 停止TTS播放
     */
    public static void stopTts() {
        LogUtil2.logDebug("TTSPlayUtils", "ttsStop----");
        // The online engine is stopped unconditionally, the local engine only when it reports
        // speaking.
        OnlinePlayEngine.getInstance().stop();
        if (TtsEngineManager.getInstance().isSpeaking()) {
            TtsEngineManager.getInstance().stop();
        }
    }

    /**
     * 更新 TTS 状态
     *
     * @param whichStyle TTS 样式
     */
    public static void updateTtsState(int whichStyle) {
        if (currentBean != null) {
            LogUtil2.logInfo("TTSPlayUtils", "update curplay tts state: " + currentBean.getCurTextTtsState());
            // State 1 pauses the online engine and becomes 4, state 3 resumes it and becomes 5;
            // any other state is reset to 0 and all playback stops. Only the online engine is
            // paused or resumed here.
            if (currentBean.getCurTextTtsState() == 1) {
                OnlinePlayEngine.getInstance().pause();
                updateChartBean(4,whichStyle);
            } else if (currentBean.getCurTextTtsState() == 3) {
                OnlinePlayEngine.getInstance().resume();
                updateChartBean(5,whichStyle);;
            }else{
                updateChartBean(0,whichStyle);
                stopTts();
            }
        }
    }

        /**
         * 更新当前 TTS bean 的播放状态及对应的图标
         *
         * @param ttsState    TTS 播放状态
         * @param whichStyle  TTS icon样式
         */
        public static void updateChartBean(int ttsState,int whichStyle) {
            LogUtil2.logDebug("TTSPlayUtils", "updateCurrTtsChartBean："+currentBean +"，ttsState："+ttsState+",whichStyle："+whichStyle);
            // Nothing runs, not even the state update, unless the bean and both its views exist.
            if (currentBean != null && currentBean.getSoundView() != null && currentBean.getLoadingView() != null) {
                ImageView ivSound = currentBean.getSoundView();
                ProgressBar pb = currentBean.getLoadingView();
                currentBean.setCurTextTtsState(ttsState); //更新播放状态
                int style = currentBean.getStyle();
                //获取当前图标及动画回调
                Drawable drawable=ivSound.getDrawable();
                Animatable2.AnimationCallback callback=getCallback();
                // States 0, 4, 5 and 7 end with the plain icon: symbol-capable devices stop the
                // symbol animation, show a styled stop symbol for styles other than 0 and 3 or the
                // volume symbol otherwise, and drop the callback; others stop any animated vector
                // drawable and load the static icon for the style.
                if(ttsState== 0 || ttsState== 5 || ttsState == 4 || ttsState == 7){
                    // Visibility swaps are posted to the spinner's queue, while the icon changes
                    // below run directly on the calling thread.
                    pb.post(() -> hideProgressShowIcon(pb, ivSound));
                    if (SymbolsUtils.isSupportAnimationSymbols()) {
                        FontSymbolHelper.getInstance().stopAnimation(drawable);
                        if(style !=0 && style !=3){
                            int currNightModeType = ivSound.getContext().getColor(R.color.translate_control_icon_color);
                            SymbolsUtils.setImageSymbolStyled(ivSound, 1073268, currNightModeType, R.drawable.iconsymbol_sys_button_stop_ttf, "varColor");
                        } else {
                            SymbolsUtils.setImageSymbol(ivSound, 917862, ThemeColorManager.INSTANCE.getCompatSystemPrimaryColor(), R.drawable.iconsymbol_sys_button_volume_ttf);
                        }
                        SymbolsUtils.unregisterSymbolAnimCallback(ivSound, callback);
                    } else {
                        if (drawable instanceof androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat) {
                            ((androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat) drawable).stop();
                            LogUtil2.logDebug("TTSPlayUtils", "updateCurrTtsChatBean 是动效");
                        }else {
                            LogUtil2.logDebug("TTSPlayUtils", "updateCurrTtsChatBean 不是动效");
                        }
                        ivSound.setImageDrawable(MainUtils.getIconDrawable(AppTranslator.application, style));
                    }
                }else if(ttsState== 1){
                    pb.post(() ->showProgressHideIcon(pb, ivSound));
                } else if(ttsState== 3){
                    pb.post(() ->hideProgressShowIconAlt(pb, ivSound));
                    // Only devices without animated symbols get a new animated vector icon started
                    // here; with symbols, state 3 changes only visibility.
                    if(!SymbolsUtils.isSupportAnimationSymbols()) {
                        androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat newDrawable = MainUtils.getVectorIcon(AppTranslator.application, style);
                        ivSound.setImageDrawable(newDrawable);
                        newDrawable.start();
                    }
                }else if (ttsState == 8) {
                    LogUtil2.logDebug("TTSPlayUtils", "soundView stop");
                    if (SymbolsUtils.isSupportAnimationSymbols()) {
                        FontSymbolHelper.getInstance().stopAnimation(drawable);
                        SymbolsUtils.setImageSymbol(ivSound, 917862, ThemeColorManager.INSTANCE.getCompatSystemPrimaryColor(), R.drawable.iconsymbol_sys_button_volume_ttf);
                        SymbolsUtils.unregisterSymbolAnimCallback(ivSound, callback);
                    } else {
                        Drawable currentDrawable = ivSound.getDrawable();
                        if (currentDrawable instanceof androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat) {
                            ((androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat) currentDrawable).stop();
                            LogUtil2.logDebug("TTSPlayUtils", "updateCurrTtsChatBean 是动效");
                        }else {
                            LogUtil2.logDebug("TTSPlayUtils", "updateCurrTtsChatBean 不是动效");
                        }
                        ivSound.setImageDrawable(MainUtils.getIconDrawable(AppTranslator.application, style));
                    }
                }
        }
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        LogUtil2.logDebug("TTSPlayUtils", "onPause");
        // Resets the current bean to state 0 before stopping, so its icon returns to idle when the
        // owner pauses.
        updateChartBean(0,0);
        stopTts();
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        // Releases both engines; currentBean and callback are left as they are.
        TtsEngineManager.getInstance().release(); // 释放tts实例
        OnlinePlayEngine.getInstance().release();
    }
}
