/*
 * Picks which seekbar to build from a level flag and platform checks. Every level seekbar gets a
 * maximum of 10000.
 */
package com.torviria.widget.vgearseekbar;

import android.content.Context;
import android.widget.SeekBar;

import com.torviria.core.utils.ReflectUtils2;

public class SeekbarFactory implements SheetConfig {


    public SeekBar createDefaultSeekBar(Context context) {
        // An exact float match on 13.5 selects the alternate platform style.
        if (ReflectUtils2.getRomVersion() == 13.5f) {
            return new SeekBar(context, null, 0, com.vivo.widget.theme.R.style.Widget_Minelin_SeekBar_Level_os2_5);
        } else {
            return new SeekBar(context, null, 0, com.vivo.widget.theme.R.style.Widget_Minelin_SeekBar_Level);
        }
    }
    public VBaseSeekbar createSeekbar(Context context, boolean isShowLevel) {
        return createSeekbarOfStyle(context, isShowLevel, false);
    }

    public VBaseSeekbar createSeekbarOfStyle(Context context, boolean isShowLevel, boolean showJumpLevel) {
        VBaseSeekbar seekBar;
        if (isShowLevel) {
            // The jump-level style needs both ROM 14 or later and the caller's request; otherwise
            // a gear seekbar is built.
            if (PlayResult.isRomAtLeastVersion14(context) && showJumpLevel) {
                seekBar = new VAbsSeekbarNewStyle(context, null, 0, R.style.Widget_TorviRia_SeekBar_Level_os2_5);
                seekBar.setMax(10000);
                return seekBar;
            }
            seekBar = new VGearSeekbar(context, null, 0, R.style.Widget_TorviRia_SeekBar_Level_os2_5);
            seekBar.setMax(10000);
            return seekBar;
        } else {
            return new VProgressSeekbar(context, null, 0, R.style.Widget_TorviRia_SeekBar);
        }
    }

    /**
     * The seekbar of a VOS ROM outside compatible mode: level bars are the low gear seekbar (or the
     * jump-level style where the ROM has it), other bars the progress seekbar.
     */
    public VBaseSeekbar createVosSeekbar(Context context, boolean isShowLevel, boolean showJumpLevel) {
        if (!isShowLevel) {
            return new VProgressSeekbar(context, null, 0, R.style.Widget_TorviRia_SeekBar);
        }
        // Here the choice rests on PlayResult.isNewStyleSeekbar instead of a ROM version check.
        VBaseSeekbar seekBar = showJumpLevel && PlayResult.isNewStyleSeekbar(context)
                ? new VAbsSeekbarNewStyle(context, null, 0, R.style.Widget_TorviRia_SeekBar_Level_os2_5)
                : new VLowGearSeekbar(context, null, 0, R.style.Widget_TorviRia_SeekBar_Level_os2_5);
        seekBar.setMax(10000);
        return seekBar;
    }
}
