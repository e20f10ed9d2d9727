package com.torviria.widget.sideslip;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Follows a list's touches to tell a sideways slip from a scroll. Status 0: idle; 1: a slip is
 * under way (the finger moved sideways past the touch slop); 2: the slip has ended; a slip that
 * ends with the finger lifted is told to the SlipStateListener with the row it began on.
 */
public class SlipGestureHandler {
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_SLIPPING = 1;
    public static final int STATUS_DONE = 2;

    private int status = STATUS_IDLE;
    private float downX;
    private float downY;
    private int position = RecyclerView.NO_POSITION;
    private SlipStateListener slipStateListener;

    /** Told when a slip of a row has ended: the status and the row's adapter position. */
    public interface SlipStateListener {
        void onSlipStateChanged(int state, int position);
    }

    public void setSlipStateListener(SlipStateListener listener) {
        slipStateListener = listener;
    }

    /** Back to idle, e.g. after the slipped row has been handled. */
    public void reset() {
        status = STATUS_IDLE;
    }

    public int getStatus() {
        return status;
    }

    public void onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                status = STATUS_IDLE;
                View row = view instanceof RecyclerView ? ((RecyclerView) view).findChildViewUnder(downX, downY) : null;
                position = row == null ? RecyclerView.NO_POSITION : ((RecyclerView) view).getChildAdapterPosition(row);
                break;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                float dx = Math.abs(event.getX() - downX);
                float dy = Math.abs(event.getY() - downY);
                if (status == STATUS_IDLE && dx > slop && dx > dy) {
                    status = STATUS_SLIPPING;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                status = status == STATUS_SLIPPING ? STATUS_DONE : STATUS_IDLE;
                if (status == STATUS_DONE && event.getActionMasked() == MotionEvent.ACTION_UP && slipStateListener != null
                        && position != RecyclerView.NO_POSITION) {
                    slipStateListener.onSlipStateChanged(status, position);
                }
                break;
            default:
                break;
        }
    }
}
