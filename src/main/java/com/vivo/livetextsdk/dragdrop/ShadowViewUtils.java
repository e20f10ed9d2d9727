/*
 * Builds standalone views to serve as drag shadows: a fixed 108 dp image square, an image at a
 * size the caller gives, an imageless view at a given size, and a text card. The three image
 * builders catch any exception, log it and return null. The text builder catches only failures in
 * its background setup. Shadow backgrounds and the image padding are only applied on Android R
 * (API 30) and above. The square image and the text card are measured and laid out here, so they
 * have real bounds without a parent. The other two only get layout params, so their size is set
 * once a parent lays them out.
 */
package com.vivo.livetextsdk.dragdrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.livetextsdk.manager.LiveTextManager;
import com.vivo.livetextsdk.utils.DensityUtils;
import com.vivo.livetextsdk.utils.NightModeUtils;
import com.vivo.livetextsdk.widget.ShadowDrawableUtil;

public class ShadowViewUtils {
    private static final String TAG = "ShadowViewUtils";

    public static View getImageShadowView(Context context, Bitmap b) {
        // 创建ImageView对象
        try {
            ImageShadowView iv = new ImageShadowView(context);
            iv.setImageBitmap(b);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // On API 30+ a 10 dp padding on every side keeps the image inside the shadow
            // background within the 108 dp square. #12000000 is black with a low alpha.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                ShadowDrawableUtil.setShadowDrawable(iv, 3, ShadowDrawableUtil.TypeEnum.All, "#12000000", 4,
                        "#12000000", 10);
                DensityUtils densityUtils = DensityUtils.INSTANCE;
                iv.setPadding(densityUtils.dip2px(10), densityUtils.dip2px(10), densityUtils.dip2px(10), densityUtils.dip2px(10));
            }
            DensityUtils densityUtils = DensityUtils.INSTANCE;
            // The same EXACTLY spec is used for both axes, and layout at (0,0) gives matching
            // bounds. At a density of 3 that is a square of about 324 px.
            int spec = View.MeasureSpec.makeMeasureSpec(densityUtils.dip2px(108), View.MeasureSpec.EXACTLY);
            iv.measure(spec, spec);
            iv.layout(0, 0, densityUtils.dip2px(108), densityUtils.dip2px(108));
            iv.invalidate();
            return iv;
        } catch (Exception e) {
            Log.e(TAG, "getImageShadowView:" + e.getMessage());
        }
        return null;
    }

    /**
     * FIT_CENTER keeps the whole bitmap visible inside the width and height the caller passes.
     */
    public static View getAlbumsImageShadowView(Context context, Bitmap b, int width, int height) {
        // 创建ImageView对象
        try {
            Log.d(TAG, "getAlbumsImageShadowView width=" + width + ",height=" + height);
            ImageShadowView iv = new ImageShadowView(context);
            iv.setImageBitmap(b);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // #00000000 is fully transparent, so this shadow background shows no visible
                // colour.
                ShadowDrawableUtil.setShadowDrawable(iv, 3, ShadowDrawableUtil.TypeEnum.All, "#00000000", 4,
                "#00000000", 10);
            }
            iv.setLayoutParams(new ViewGroup.LayoutParams(width, height));
            // requestLayout only schedules a pass, so nothing is measured here and the view stays
            // 0x0 until a parent lays it out.
            iv.requestLayout();
            return iv;
        } catch (Exception e) {
            Log.e(TAG, "getAlbumsImageShadowView:" + e.getMessage());
        }
        return null;
    }

    /**
     * The bitmap argument is never set on the view, so it shows no image, only its background on
     * API 30+.
     */
    public static View getEmptyImageShadowView(Context context, Bitmap b, int width, int height) {
        // 创建ImageView对象
        try {
            Log.d(TAG, "getAlbumsImageShadowView width=" + width + ",height=" + height);
            ImageShadowView iv = new ImageShadowView(context);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                ShadowDrawableUtil.setShadowDrawable(iv, 3, ShadowDrawableUtil.TypeEnum.All, "#00000000", 4,
                        "#00000000", 10);
            }
            iv.setLayoutParams(new ViewGroup.LayoutParams(width, height));
            iv.requestLayout();
            return iv;
        } catch (Exception e) {
            Log.e(TAG, "getAlbumsImageShadowView:" + e.getMessage());
        }
        return null;
    }

    /**
     * Uses the context held by LiveTextManager, not one from the caller. The view is returned even
     * if the background setup throws.
     */
    public static View getTextShadowView(String text) {
        TextView tv = new TextView(LiveTextManager.Companion.getInstance().getContext());
        tv.setText(text);
        DensityUtils densityUtils = DensityUtils.INSTANCE;
        // Width is capped at 250 dp and height at 8 lines; longer text ends in an ellipsis.
        tv.setMaxWidth(densityUtils.dip2px(250));
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        tv.setMaxLines(8);
        try {
            // Night mode gives a dark #282828 card with white text; otherwise it is a white card
            // with black text.
            if (NightModeUtils.Companion.isNightModeCustom()) {
                ShadowDrawableUtil.setShadowDrawable(tv, 3, ShadowDrawableUtil.TypeEnum.All, "#282828", 4,
                        "#12000000", 10);
                tv.setTextColor(Color.WHITE);
            } else {
                ShadowDrawableUtil.setShadowDrawable(tv, 3, ShadowDrawableUtil.TypeEnum.All, "#FFFFFF", 4,
                        "#12000000", 10);
                tv.setTextColor(Color.BLACK);
            }
        } catch (Exception e) {
            Log.e(TAG,"getTextShadowView:" + e.getMessage());
        }
        tv.setPadding(densityUtils.dip2px(20), densityUtils.dip2px(20), densityUtils.dip2px(20), densityUtils.dip2px(20));
        // An UNSPECIFIED spec lets the TextView choose its own size within its max width and line
        // limits; layout then uses that measured size. The logged "size" is this encoded spec
        // value, not a pixel size.
        int size = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        tv.measure(size, size);
        tv.layout(0, 0, tv.getMeasuredWidth(), tv.getMeasuredHeight());
        Log.d(TAG, "getTextShadowView size="+size + "x" + tv.getMeasuredWidth() + "x" + tv.getMeasuredHeight());
        tv.invalidate();
        return tv;
    }
}
