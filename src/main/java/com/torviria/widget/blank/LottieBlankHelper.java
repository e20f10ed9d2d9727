/*
 * Shows a Lottie animation on blank pages and recolors it from a single tint color, a
 * key-path-to-color map, or lists of custom color pairs. Each recoloring and animation call first
 * checks that the held drawable is a LottieDrawable; other drawables fall through to the BlankIcon
 * behavior or are left alone. The drawable comes from a constructor, either loaded from an asset
 * path or passed in. A shared listener leaves the animation on its last frame when it ends or is
 * cancelled.
 */
package com.torviria.widget.blank;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Pair;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.LottieCompositionFactory;
import com.torviria.core.utils.CollectionUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.widget.lottie.VLottieColorUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class LottieBlankHelper extends BlankIcon {

    /**
     * 设置Lottie Color Map
     * @param colorMap 配置数据
     */
    private void applyColorMap(HashMap<String[], Integer> colorMap) {
        // Keys are String arrays, which HashMap compares by identity, so two arrays with equal
        // contents count as separate entries and both are applied.
        if (drawable instanceof LottieDrawable && colorMap != null) {
            Set<String[]> keys = colorMap.keySet();
            for (String[] key : keys) {
                KeyPath keyPath = new KeyPath(key);
                VLottieColorUtils.tintLottieDrawable((LottieDrawable) drawable, keyPath, colorMap.get(key));
            }
        }
    }

    /**
     * 设置自定义Lottie颜色
     * @param customColors 配置数据
     */
    private void applyCustomColors(List<ColorTint> customColors) {
        if (drawable instanceof LottieDrawable && customColors != null) {
            for (ColorTint colorTint : customColors) {
                List<Pair> colorPairs = colorTint.getColorPairs();
                for (Pair pair : colorPairs) {
                    // A KeyPath is built again for each pair, always from this ColorTint's single
                    // key path.
                    KeyPath path = new KeyPath(colorTint.getKeyPath());
                    VLottieColorUtils.tintLottieDrawableCustomized((LottieDrawable) drawable, path, pair.first, pair.second);
                }
            }
        }
    }

    /**
     * 设置色调
     * @param color 颜色
     */
    @Override
    protected void applyTint(int color) {
        // Tinting happens only when the ROM check passes, the context is set, no custom color map
        // is stored and there are key paths. For example, three key paths give a map of three
        // entries, all with the same color.
        if (RomVersionUtils.isRomAtLeast16(context)) {
            if (context == null) {
                return;
            }
            // A stored custom color map takes priority, so a single tint never overrides it.
            if (customColorMap != null) {
                return;
            }
            if (CollectionUtils.isEmpty(tintKeyPaths)) {
                return;
            }
            HashMap<String[], Integer> colorMap = new HashMap<>();
            for (String[] key : tintKeyPaths) {
                colorMap.put(key, color);
            }
            applyColorMap(colorMap);
        }
    }

    /**
     * 设置颜色配置
     * @param colorMap 配置数据
     */
    @Override
    public void setColorMap(HashMap<String[], Integer> colorMap) {
        // The map is stored by the base class first and then applied right away to the current
        // drawable.
        super.setColorMap(colorMap);
        applyColorMap(colorMap);
    }

    /**
     * 设置自定义颜色
     * @param customColors 配置数据
     */
    @Override
    public void setCustomColors(List<ColorTint> customColors) {
        super.setCustomColors(customColors);
        applyCustomColors(customColors);
    }

    /**
     * Jumps to progress 1.0 on both end and cancel, so the drawable rests on its final frame
     * instead of where it stopped.
     */
    private final AnimatorListenerAdapter progressResetListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationCancel(Animator animation) {
            super.onAnimationCancel(animation);
            ((LottieDrawable) drawable).setProgress(1.0F);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            ((LottieDrawable) drawable).setProgress(1.0F);
        }
    };

    /**
     * 开始执行动画
     */
    @Override
    public void startAnimation() {
        // The listener is removed before it is added, so repeated starts leave it registered only
        // once.
        if(drawable instanceof LottieDrawable){
            ((LottieDrawable) drawable).start();
            ((LottieDrawable) drawable).removeAnimatorListener(progressResetListener);
            ((LottieDrawable) drawable).addAnimatorListener(progressResetListener);
        } else {
            super.startAnimation();
        }
    }

    /**
     * 停止执行动画
     */
    @Override
    public void stopAnimation() {
        // A LottieDrawable that is not running goes to the base stopAnimation, like any other
        // drawable.
        if(drawable instanceof LottieDrawable && ((LottieDrawable) drawable).isRunning()){
            ((LottieDrawable) drawable).stop();
        }else{
            super.stopAnimation();
        }
    }

    /**
     * 通过lottie资源路径创建
     * @param context 上下文
     * @param lottiePath lottie资源的path
     */
    public LottieBlankHelper(Context context, String lottiePath) {
        // The base gets null; the context and drawable are assigned directly afterwards.
        super(null);
        this.context = context;
        LottieDrawable lottieDrawable = loadLottie(context, lottiePath);
        this.drawable = lottieDrawable;
    }

    /**
     * 通过Drawable创建
     * @param context 上下文
     * @param lottieDrawable LottieDrawable
     */
    public LottieBlankHelper(Context context, Drawable  lottieDrawable) {
        super(null);
        this.context = context;
        // Any Drawable is accepted; a non-Lottie drawable skips all Lottie tinting and uses the
        // base animation calls.
        this.drawable = lottieDrawable;
    }

    /**
     * 加载Lottie
     * @param context 上下文
     * @param path lottie path
     * @return LottieDrawable
     */
    public LottieDrawable loadLottie(Context context, String path) {
        // The drawable is returned empty and gets its composition only when the asynchronous load
        // completes, so it may draw nothing right after construction.
        final LottieDrawable lottieDrawable = new LottieDrawable();
        LottieCompositionFactory.fromAsset(context, path);
        LottieComposition.Factory.fromAssetFileName(context, path, new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                lottieDrawable.setComposition(composition);
            }
        });
        return lottieDrawable;
    }
}
