package com.torviria.widget.vgearseekbar;

/** The older kit seekbar's names; only its listener type is still taken (by a deprecated setter). */
public final class VAbsSeekbar {
    private VAbsSeekbar() {
    }

    public interface Listener {
    }
}
