package app.translator.util;

import android.view.View;
import android.view.ViewGroup;

import app.common.AppGlobal;

import com.vivo.system.translators.R;
import com.vivo.widget.hover.HoverEffect;
import com.vivo.widget.hover.scene.SingleScene;

/**
 * 悬停效果工具类
 * 
 * 功能说明：
 * 1. 为单个View添加悬停效果
 * 2. 为ViewGroup添加悬停效果
 */
public abstract class HoverUtils {
    
    /**
     * 为单个View添加悬停效果
     * 
     * @param hoverEffect 悬停效果实例
     * @param view 目标View
     */
    public static void addSingleTarget(HoverEffect hoverEffect, View view) {
        // 参数校验
        if (hoverEffect == null) {
            // Both arguments are needed; if either is null the method returns without adding
            // anything.
            return ;
        }
        // The same shadow_size dimension is passed twice, together with shadow_radius.
        // AppGlobal.application must be set by then.
        if (view == null) {
            return ;
        }
        // 添加悬停效果
        hoverEffect.addHoverTarget(view, new SingleScene(),
                AppGlobal.application.getResources().getDimensionPixelSize(R.dimen.shadow_size),
                AppGlobal.application.getResources().getDimensionPixelSize(R.dimen.shadow_size),
                AppGlobal.application.getResources().getDimensionPixelSize(R.dimen.shadow_radius));

    }

    /**
     * 为ViewGroup添加悬停效果
     * 
     * 使用大阴影尺寸（shadow_size_big）
     * 
     * @param hoverEffect 悬停效果实例
     * @param group 目标ViewGroup
     */
    public static void addGroupTargets(HoverEffect hoverEffect, ViewGroup group) {
        // 参数校验
        if (hoverEffect == null) {
            // A null effect or group returns without adding anything.
            return ;
        }
        // Groups use shadow_size_big for both size arguments but share shadow_radius with single
        // targets.
        if (group == null) {
            return ;
        }
        // 添加悬停效果
        hoverEffect.addHoverTargets(group,
                new SingleScene(),
                AppGlobal.application.getResources().getDimensionPixelSize(R.dimen.shadow_size_big),
                AppGlobal.application.getResources().getDimensionPixelSize(R.dimen.shadow_size_big),
                AppGlobal.application.getResources().getDimensionPixelSize(R.dimen.shadow_radius));
    }
}
