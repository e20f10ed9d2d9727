package com.torviria.widget.sideslip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * The check box that a row draws at its start in edit mode. It holds the row's checked state and
 * draws a ring (unchecked) or a filled disc (checked) in the host's canvas.
 */
public class EditControl {
    private final View host;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;
    private final int margin;
    private boolean checked;
    private boolean visible;

    public EditControl(Context context, View host) {
        this.host = host;
        float density = context.getResources().getDisplayMetrics().density;
        size = (int) (20 * density);
        margin = (int) (16 * density);
    }

    /** Edit mode is on while the check box is shown. */
    public boolean isEditMode() {
        return visible;
    }

    /** View.VISIBLE shows the check box (edit mode); GONE or INVISIBLE hides it. */
    public void setVisible(int visibility) {
        boolean visible = visibility == View.VISIBLE;
        if (this.visible != visible) {
            this.visible = visible;
            host.invalidate();
        }
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            host.invalidate();
        }
    }

    public void toggle() {
        setChecked(!checked);
    }

    /** The room (px) the check box takes at the row's start. */
    public int getControlWidth() {
        return size + margin * 2;
    }

    public void jumpDrawablesToCurrentState() {
    }

    public boolean verifyDrawable(Drawable who) {
        return false;
    }

    public void draw(Canvas canvas) {
        if (!visible) {
            return;
        }
        float radius = size / 2f;
        boolean rtl = host.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        float cx = rtl ? host.getWidth() - margin - radius : margin + radius;
        float cy = host.getHeight() / 2f;
        paint.setColor(checked ? Color.rgb(0x41, 0x6F, 0xFC) : Color.GRAY);
        paint.setStyle(checked ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setStrokeWidth(radius / 6f);
        canvas.drawCircle(cx, cy, radius - paint.getStrokeWidth(), paint);
    }
}
