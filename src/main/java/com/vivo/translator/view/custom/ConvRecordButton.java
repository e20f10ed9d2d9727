/*
 * Tracks whether a press on this button has been dragged well above its top edge, and reports that
 * to a FlagListener. Each move can flip slidOut and notify the listener through onEnabledChanged.
 * On release or cancel, the final state is handed over through onBufferingChanged. Every event
 * still reaches the parent's touch handling, so normal press behaviour is kept. setButtonIcon
 * posts an icon change to the view's queue. When the device supports symbols, that change swaps
 * known microphone drawables for symbol-fitted versions.
 */
package com.vivo.translator.view.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.torviria.vbaseres.token.SymbolType;
import com.torviria.widget.button.VButton;
import com.vivo.translator.R;

import app.util.LogUtil2;

import androidx.core.content.res.ResourcesCompat;

import app.theme.SymbolsUtils;

import app.translate.FlagListener;

import app.resources.DrawableLoader;

public class ConvRecordButton extends VButton {

    /**
     * Reset on each ACTION_DOWN, changed by moves, and read when the gesture ends.
     */
    private boolean slidOut = false;
    private Context context;
    /**
     * Optional; while it is null, touches are still tracked but nothing is reported.
     */
    private FlagListener listener;

    public ConvRecordButton(Context context) {
        super(context);
        this.context = context;
    }

    public ConvRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ConvRecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            float y;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    LogUtil2.logDebug("ConvRecordButton", "in onTouchEvent ACTION_DOWN");
                    slidOut = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    LogUtil2.logDebug("ConvRecordButton", "in onTouchEvent ACTION_MOVE");
                    y = event.getY();
                    // The y value is relative to the view's top, so this fires only more than 120
                    // px above the button. For example, y = -150 sets slidOut and y = -50 changes
                    // nothing.
                    if (y < 0 && Math.abs(event.getY()) > 120) {
                        slidOut = true;
                        if (null != listener) {
                            listener.onEnabledChanged(true);
                        }
                    } else if (y > 0 && Math.abs(event.getY()) < 120) {
                        slidOut = false;
                        if (null != listener) {
                            listener.onEnabledChanged(false);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    LogUtil2.logDebug("ConvRecordButton", "in onTouchEvent ACTION_UP");
                    if (null != listener) {
                        // The listener gets whatever the last move decided; a press with no
                        // qualifying move reports false.
                        listener.onBufferingChanged(slidOut);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    LogUtil2.logDebug("ConvRecordButton", "in onTouchEvent ACTION_CANCEL");
                    if (null != listener) {
                        listener.onBufferingChanged(slidOut);
                    }
                    break;
                default:
                    break;
            }
        } catch (IllegalArgumentException exception) {
            LogUtil2.logError("ConvRecordButton", exception.toString());
        }
        // Runs for every action, including ones swallowed by the catch, so clicks and pressed
        // states still work. The returned value decides whether the rest of the gesture is
        // delivered.
        return super.onTouchEvent(event);
    }

    /**
     * A null icon means the pressed microphone icon, fitted to a symbol when supported. A non-null
     * icon is compared against three reference drawables loaded fresh on each call. A match is
     * replaced by its symbol-fitted version; any other icon, or any icon on a device without
     * symbol support, is set unchanged.
     */
    private void updateIcon(Drawable mIcon) {
        if (mIcon == null) {
            if (SymbolsUtils.isSymbolsSupported(context)) {
                setIcon(SymbolsUtils.drawableFitSymbol(context, 1074906, SymbolType.VBUTTON_NORMAL_ICON, context.getColor(R.color.primary), R.drawable.mic_press, 4));
            } else {
                setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.mic_press, null));
            }
            return;
        }

        if (SymbolsUtils.isSymbolsSupported(context)) {
            if (SymbolsUtils.isSameDrawable(mIcon, DrawableLoader.loadDrawable(context, R.drawable.mic_bt_normal))) {
                setIcon(SymbolsUtils.drawableFitSymbol(context, 1073490, SymbolType.VBUTTON_NORMAL_ICON, context.getColor(R.color.primary), R.drawable.mic_bt_normal, 4));
            }  else if (SymbolsUtils.isSameDrawable(mIcon, DrawableLoader.loadDrawable(context, R.drawable.mic_outer))) {
                setIcon(SymbolsUtils.drawableFitSymbol(context, 1073684, SymbolType.VBUTTON_NORMAL_ICON, context.getColor(R.color.primary), R.drawable.mic_outer, 4));
            } else if (SymbolsUtils.isSameDrawable(mIcon, DrawableLoader.loadDrawable(context, R.drawable.mic_inner))) {
                setIcon(SymbolsUtils.drawableFitSymbol(context, 1073398, SymbolType.VBUTTON_NORMAL_ICON, context.getColor(R.color.primary), R.drawable.mic_inner, 4));
            } else {
                setIcon(mIcon);
            }
        } else {
            setIcon(mIcon);
        }
    }

    public void setButtonIcon(Drawable mIcon) {
        // Runs on the UI thread after the current work, so the icon is not applied by the time
        // this method returns.
        post(() -> updateIcon(mIcon));
    }

    public void setLongPressRecordCallback(FlagListener listener) {
        this.listener = listener;
    }

}
