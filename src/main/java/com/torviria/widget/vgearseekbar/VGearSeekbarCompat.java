/*
 * Wraps a seekbar and passes settings to whichever inner seekbar exists, preferring the custom one
 * and falling back to the system SeekBar. Constructors that receive attributes hand them to
 * DalroMexManager, and getDalroMex reads back what the manager holds for this view.
 */
package com.torviria.widget.vgearseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import dalromex.DalroMex;
import dalromex.DalroMexOwner;
import dalromex.manager.DalroMexManager;

/**
 * Compat wrapper that is also a DalroMexOwner, so grid rules given as layout attributes are
 * applied to this view.
 */
public class VGearSeekbarCompat extends SeekbarBaseCompat implements DalroMexOwner {
    /**
     * The wrapper itself is the key used with DalroMexManager.
     */
    public View getView() {
        return this;
    }

    /**
     * There are no attributes here, so initAttrs is not called.
     */
    public VGearSeekbarCompat(Context context) {
        super(context);
    }

    public VGearSeekbarCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs, 0, 0);
    }

    public VGearSeekbarCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs, defStyleAttr, 0);
    }

    public void initAttrs(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Attributes and style arguments are passed on unchanged; both constructors give 0 for
        // defStyleRes.
        DalroMexManager.getInstance().applyAttributes(getView(), attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public DalroMex getDalroMex() {
        return DalroMexManager.getInstance().getDalroMex(getView());
    }

    /**
     * The custom seekbar is chosen when hasCustomSeekbar() is true. Otherwise systemSeekbar gets a
     * listener if it is non-null, and when neither exists nothing is installed.
     */
    @Deprecated
    public void setOnSeekBarChangeListener(ChangeListener listener) {
        if (hasCustomSeekbar()) {
            customSeekbar.setOnSeekBarChangeListener(new BaseSeekbarListener() {
                @Override
                public void onStartTouch(VBaseSeekbar seekbar) {

                }

                @Override
                public void onProgressChanged(VBaseSeekbar seekbar, int progress, boolean fromUser) {

                }

                @Override
                public void onStopTouch(VBaseSeekbar seekbar) {

                }
            });

        } else if (systemSeekbar != null) {
            // A SeekBar holds one change listener, so this replaces any listener set on it before.
            systemSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }
    }

    /**
     * Uses the same selection as the deprecated overload above; with neither seekbar present
     * nothing happens and nothing is logged.
     */
    public void setOnSeekBarChangeListener(GearSeekbarListener gearSeekbarListener) {
        if (hasCustomSeekbar()) {
            customSeekbar.setOnSeekBarChangeListener(new BaseSeekbarListener() {
                @Override
                public void onStartTouch(VBaseSeekbar seekbar) {

                }

                @Override
                public void onProgressChanged(VBaseSeekbar seekbar, int progress, boolean fromUser) {

                }

                @Override
                public void onStopTouch(VBaseSeekbar seekbar) {

                }
            });

        } else if (systemSeekbar != null) {
            systemSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }
    }

    /**
     * Only a VAbsSeekbarNewStyle takes the threshold; any other custom seekbar, or null, drops it
     * silently.
     */
    public void setVelocityThreshold(int velocityThreshold) {
        if (customSeekbar instanceof VAbsSeekbarNewStyle) {
            ((VAbsSeekbarNewStyle) customSeekbar).setVelocityThreshold(velocityThreshold);
        }
    }

    @Deprecated
    public interface ChangeListener {
    }
}
