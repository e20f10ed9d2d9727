/*
 * Extends the vertical list layout manager with one hook: after each completed layout pass, an
 * optional listener is told. The call goes out after the parent's own completion work, so the
 * listener sees the finished layout. With no listener set, only a log line is written.
 */
package com.vivo.translator.view.custom;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.aisdk.support.LogUtils;

public class CustomLinearLayoutManager extends LinearLayoutManager {

    private LayoutCompletedListener layoutListener;

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    public void setLayoutListener(LayoutCompletedListener layoutListener) {
        this.layoutListener = layoutListener;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        LogUtils.d("CustomLinearLayoutManager", "onLayoutCompleted");
        if (layoutListener != null) {
            layoutListener.onCompleted();
        }
    }

    public interface LayoutCompletedListener {
        void onCompleted();
    }
}
