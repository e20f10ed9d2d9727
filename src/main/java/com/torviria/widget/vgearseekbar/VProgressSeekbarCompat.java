/*
 * Wraps a progress seekbar and passes settings to the custom inner seekbar, with the system
 * SeekBar as the fallback for listeners. Constructors that take attributes register them with
 * DalroMexManager. Most setters check customSeekbar for null and otherwise drop the value without
 * notice. The deprecated listener overload turns events from either inner seekbar into
 * ProgressChangeListener calls that report this wrapper rather than the inner view.
 */
package com.torviria.widget.vgearseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import com.torviria.core.utils.TorviRiaLog;
import dalromex.DalroMex;
import dalromex.DalroMexOwner;
import dalromex.manager.DalroMexManager;

public class VProgressSeekbarCompat extends SeekbarBaseCompat implements DalroMexOwner {

    /**
     * Serves as the key for DalroMexManager lookups.
     */
    public View getView() {
        return this;
    }

    /**
     * There are no attributes here, so initAttrs is not called.
     */
    public VProgressSeekbarCompat(Context context) {
        super(context);
    }

    /**
     * Forwards to initSeekbar with a fixed false as the last argument.
     */
    public void applyState(boolean enabled, int defChanged, int maxHeight) {
        initSeekbar(enabled, defChanged, maxHeight, false);
    }

    /**
     * Passes fixed -1 for defChanged and -2 for maxHeight.
     */
    public void applyDefaultState(boolean enabled) {
        this.applyState(enabled, -1, -2);
    }

    public VProgressSeekbarCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs, 0, 0);
    }

    public VProgressSeekbarCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs, defStyleAttr, 0);
    }

    public void initAttrs(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        DalroMexManager.getInstance().applyAttributes(getView(), attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public DalroMex getDalroMex() {
        return DalroMexManager.getInstance().getDalroMex(getView());
    }

    /**
     * Checks customSeekbar for null rather than calling hasCustomSeekbar, so with no inner seekbar
     * the call is ignored.
     */
    public void setNeedMinSlidingValue(boolean showMiniSlidingValue) {
        if (customSeekbar != null) {
            customSeekbar.setNeedMinSlidingValue(showMiniSlidingValue);
        }
    }

    /**
     * 设置最小的滑动刻度
     */
    public void setMinSlidingValue(int minSlidingValue) {
        if (customSeekbar != null) {
            customSeekbar.setMinSlidingValue(minSlidingValue);
        }
    }

    @Deprecated
    public void setToastListener(SeekbarListener seekbarListener) {
        // Needs both a non-null listener and hasCustomSeekbar(); otherwise the listener is
        // dropped, so passing null cannot clear one set earlier.
        if (seekbarListener != null && hasCustomSeekbar()) {
            customSeekbar.setToastListener(seekbarListener);
        }
    }

    public void setCalculateMode(int calculateMode) {
        if (customSeekbar != null) {
            customSeekbar.setCalculateMode(calculateMode);
        }
    }

    /**
     * 设置滑动刻度位置
     */
    @Override
    public void setTickProgress(int[] processArray) {
        // The array is passed on as given; with no custom seekbar it is dropped.
        if (customSeekbar != null) {
            customSeekbar.setTickProgress(processArray);
        }
    }

    public void setUseAllCallbackForAccessibility(boolean value) {
        if (customSeekbar != null) {
            customSeekbar.setUseAllCallbackForAccessibility(value);
        }
    }

    public void setAccessibilityUpdateTime(long value) {
        // Checks getProgressBar() rather than customSeekbar. Only a BaseMinelinSeekbar takes the
        // update time; anything else, or null, drops it.
        if (getProgressBar() instanceof BaseMinelinSeekbar) {
            ((BaseMinelinSeekbar) getProgressBar()).setAccessibilityUpdateTime(value);
        }
    }

    /**
     * The custom seekbar wins when hasCustomSeekbar() is true; otherwise the system SeekBar gets
     * an adapter if it exists. Both adapters report this wrapper as the source, never the inner
     * view.
     */
    @Deprecated
    public void setOnSeekBarChangeListener(final ProgressChangeListener listener) {
        if (hasCustomSeekbar()) {
            customSeekbar.setOnSeekBarChangeListener(new BaseSeekbarListener() {
                @Override
                public void onStartTouch(VBaseSeekbar seekbar) {
                    // listener is captured once, so with a null listener every callback silently
                    // absorbs its event.
                    if (listener != null) {
                        listener.onStartTouch(VProgressSeekbarCompat.this);
                    }
                }

                @Override
                public void onProgressChanged(VBaseSeekbar seekbar, int progress, boolean fromUser) {
                    if (listener != null) {
                        // Progress is delivered through onProgressChanged2, with the inner
                        // seekbar's values unchanged.
                        listener.onProgressChanged2(VProgressSeekbarCompat.this, progress, fromUser);
                    }
                }

                @Override
                public void onStopTouch(VBaseSeekbar seekbar) {
                    if (listener != null) {
                        listener.onStopTouch(VProgressSeekbarCompat.this);
                    }
                }
            });

        } else if (systemSeekbar != null) {
            systemSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (listener != null) {
                        listener.onProgressChanged2(VProgressSeekbarCompat.this, progress,
                                fromUser);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    if (listener != null) {
                        listener.onStartTouch(VProgressSeekbarCompat.this);
                    }
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (listener != null) {
                        listener.onStopTouch(VProgressSeekbarCompat.this);
                    }
                }
            });
        }
    }

    /**
     * Chooses by customSeekbar != null instead of hasCustomSeekbar(), and unlike the deprecated
     * overload it logs an error when neither inner seekbar exists.
     */
    public void setOnSeekBarChangeListener(GearSeekbarListener gearSeekbarListener) {
        if (customSeekbar != null) {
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
        } else {
            TorviRiaLog.logError("_VProgressSeekbarCompat_6.0.2.2", "mBaseSeekbar is null and mSeekbar is null ");
        }
    }

    @Deprecated
    public interface SeekbarListener {
    }

    /**
     * Each event carries the compat wrapper, so a listener can call wrapper methods on it
     * directly.
     */
    @Deprecated
    public interface ProgressChangeListener {
        void onStartTouch(VProgressSeekbarCompat gearSeekbar);

        void onProgressChanged2(VProgressSeekbarCompat gearSeekbar, int progress, boolean fromUser);

        void onStopTouch(VProgressSeekbarCompat gearSeekbar);
    }
}
