package com.torviria.widget.vgearseekbar;

/**
 * 刻度值格式转换接口
 */

public interface TickLabelFormatter {

    /**
     * 格式化刻度值
     *
     * @param tickLevel 刻度索引
     * @return 格式化后的刻度值字符串
     */
    String formatTickLabel(int tickLevel);
}
