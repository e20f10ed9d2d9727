/*
 * Text view that can be dragged, and that sets its font weight and font-size limit from XML
 * attributes when it is built. setDragListener installs handleDrag on a given view. handleDrag
 * accepts only plain-text or URI-list drags; it tells the optional listener, starts the drag
 * animation, and on drag end stops the animation and removes itself from the view. setDragLabel
 * attaches clip data only when the stored "app_init" preference is true.
 */
package com.vivo.translator.ui.custom;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.View;

import app.AppTranslator;
import app.util.LogUtil2;
import app.util.SpUtils;
import app.util.TextSizeUtil;
import app.util.FontSizeLimitUtils2;

import com.torviria.widget.drag.VDragTextView;
import com.vivo.translator.ui.R;

/**
 * 通用可拖拽文本控件，基于VDragTextView，添加字重和字号动态调节
 */
public class VivoDragTextView extends VDragTextView {

    /**
     * Last requested weight; 0 means no typeface was applied.
     */
    int wght;
    private int maxTextLevel = 7;
    private boolean openTextLevel = false;
    /**
     * Guards against reapplying the same weight. It starts at 0, so a weight of 0 from XML returns
     * at once.
     */
    int lastTypeFace;
    /**
     * Starts at 0; setFontScaleLevel skips a value equal to this one.
     */
    int fontScaleLevel;
    private OnVivoDragListener onVivoDragListener;

    public VivoDragTextView(Context context) {
        this(context, null);
    }

    public VivoDragTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VivoDragTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The typed array is recycled after reading; fields read after recycling would be invalid.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VivoTextView, defStyleAttr, 0);

        wght = typedArray.getInteger(R.styleable.VivoTextView_wght, 0);
        setTypeFace(wght);

        openTextLevel = typedArray.getBoolean(R.styleable.VivoTextView_openTextLevel, false);
        // The max level is read and the limit applied only when openTextLevel is true; the default
        // level is 7.
        if(openTextLevel){
            maxTextLevel = typedArray.getInteger(R.styleable.VivoTextView_maxTextLevel, 7);
            setFontScaleLevel(maxTextLevel);
        }
        typedArray.recycle();
    }

    private boolean handleDrag(View v, DragEvent event) {
        LogUtil2.logInfo("VivoTextView", "onDrag " + event.getAction());
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                // Returning true subscribes this view to the rest of the drag. Other MIME types
                // fall through to false, so the view opts out of that drag.
                if (event.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)
                        || event.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_URILIST)) {
                    if (onVivoDragListener != null) onVivoDragListener.onDragStarted();
                    getViewAnimatorBuilder().startDragAnimation();
                    return true;
                }
                break;

            case DragEvent.ACTION_DRAG_ENTERED:
            case DragEvent.ACTION_DRAG_EXITED:
            case DragEvent.ACTION_DRAG_LOCATION:
            // A drop is reported as handled without reading the clip data.
            case DragEvent.ACTION_DROP:
                return true;
            case DragEvent.ACTION_DRAG_ENDED:
                getViewAnimatorBuilder().endDragAnimation();
                // The listener removes itself, so each new drag session needs another
                // setDragListener call.
                v.setOnDragListener(null);
                return true;
            default:
                break;
        }
        return false;
    }

    private void setFontScaleLevel(int fontScaleLevel){
        // Skips the utility call when the level has not changed.
        if(this.fontScaleLevel == fontScaleLevel)return;
        this.fontScaleLevel = fontScaleLevel;
        FontSizeLimitUtils2.limitFontSize(getContext(), this, fontScaleLevel);
    }

    public int getWght() {
        return wght;
    }

    public void setDragLabel(String label) {
        if (label == null) return;
        // A missing preference defaults to FALSE; the error is logged and the existing clip data
        // stays unchanged.
        if ((Boolean) SpUtils.getPreference(AppTranslator.application, "app_init", Boolean.FALSE)) {
            ClipData.Item item = new ClipData.Item(label);
            // The label serves as both the clip label and the plain-text payload.
            ClipData clipData = new ClipData(label, new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN}, item);
            setClipData(clipData);
        } else {
            LogUtil2.logError("VivoTextView", "APP_RIGHT is false!");
        }
    }


    @Override
    public void setDragListener(View v) {
        v.setOnDragListener((vi, event) -> handleDrag(vi, event));
    }

    public void setOnVivoDragListener(OnVivoDragListener onVivoDragListener) {
        this.onVivoDragListener = onVivoDragListener;
    }

    public void setTypeFace(int wght) {
        if (lastTypeFace == wght) {
            return;
        }
        this.wght = wght;
        this.lastTypeFace = wght;
        // Zero or negative weights are stored but never applied. lastTypeFace is still updated, so
        // a repeated call with the same value returns early.
        if (wght > 0) {
            TextSizeUtil.applyTypeface(this, wght);
        }
    }

    /**
     * Called only at ACTION_DRAG_STARTED, and only for accepted MIME types.
     */
    public interface OnVivoDragListener {
        void onDragStarted();
    }
}
