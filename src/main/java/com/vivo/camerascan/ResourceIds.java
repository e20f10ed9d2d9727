package com.vivo.camerascan;

import com.vivo.camerascan.R;

/**
 * The marks and colour of the homework check (QuestionCalImageView).
 */
public final class ResourceIds {
    private ResourceIds() {
    }

    public static final int correct_icon = R.drawable.correct_icon;
    public static final int wrong_icon = R.drawable.wrong_icon;
    public static final int question_cal_rect_color = R.color.question_cal_rect_color;
}
