/*
 * TextView that reads a weight and an optional font-scale cap from XML attributes at construction
 * time. A positive weight is applied as a typeface through TextSizeUtil. When openTextLevel is
 * set, font scaling is capped at sdkTranslatorsMaxTextLevel, or at 7 if that attribute is absent.
 */
package com.vivo.system.translators.ui.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import app.translator.util.FontSizeLimitUtils2;
import app.translator.util.TextSizeUtil;
import com.vivo.system.translators.R;

@SuppressLint("AppCompatCustomView")
public class VivoTextView extends TextView {
    /**
     * Starts at 0, so a weight of 0 given at construction changes nothing; a repeated weight is
     * skipped.
     */
    int appliedWght;
    int wght;

    /**
     * 字号限制等级
     */
    int fontScaleLevel;
    /**
     * 最大支持字号等级
     */
    private int maxTextLevel = 7;
    /**
     * 是否开启字号限制
     */
    private boolean openTextLevel = false;

    public VivoTextView(Context context) {
        this(context, null);
    }

    public VivoTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VivoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //获取属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VivoTextView, defStyleAttr, 0);
        wght = typedArray.getInteger(R.styleable.VivoTextView_wght, 0);
        setTypeFace(wght);

        // 是否开启字号限制，开启后进行字号等级限制
        openTextLevel = typedArray.getBoolean(R.styleable.VivoTextView_openTextLevel, false);
        if (openTextLevel) {
            // Read only when openTextLevel is true; otherwise the cap is never applied.
            maxTextLevel = typedArray.getInteger(R.styleable.VivoTextView_sdkTranslatorsMaxTextLevel, maxTextLevel);
            setFontScaleLevel(maxTextLevel);
        }
        typedArray.recycle();
    }


    /**
     * 字号等级限制
     */
    private void setFontScaleLevel(int level) {
        if (fontScaleLevel == level) {
            // 无变化时跳过
            return;
        }
        this.fontScaleLevel = level;
        FontSizeLimitUtils2.limitFontSize(getContext(), this, level);
    }

    public int getWght() {
        return wght;
    }

    /**
     * 设置字重
     */
    public void setTypeFace(int wght) {
        // The weight is stored whenever it changes, but only values above 0 reach TextSizeUtil; a
        // later 0 or negative value leaves the earlier typeface in place.
        if (appliedWght != wght) {
            this.wght = wght;
            appliedWght = wght;
            if (wght > 0) {
                TextSizeUtil.applyTypeface(this, wght);
            }
        }
    }
}
