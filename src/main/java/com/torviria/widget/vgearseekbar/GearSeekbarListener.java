package com.torviria.widget.vgearseekbar;

/**
 * 滑动条监听器
 */

public interface GearSeekbarListener {
}
