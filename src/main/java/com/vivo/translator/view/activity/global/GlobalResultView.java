/*
 * Shows the full-text translation result bar: a status toggle and two side buttons, each with a
 * symbol icon, whose clicks are forwarded to a PageStateListener supplied through
 * setIGlobalFullScreen. The status button reports the current mode, which setMode stores while it
 * switches the status label. Clicks made before a listener is bound are ignored.
 */
package com.vivo.translator.view.activity.global;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.torviria.vbaseres.token.SymbolType;
import com.vivo.translator.R;

import app.guide.PageStateListener;
import app.theme.SymbolsUtils;
import app.util.AccessibilityUtil;
import com.torviria.core.utils.ViewCompat;

/**
 * @desc : 全文翻译结果界面
 */
public class GlobalResultView extends ConstraintLayout {
    private final Context context;
    private TextView tvStatus;
    private TextView tvLeft;
    private TextView tvRight;
    /**
     * Starts at 1001, and setMode treats every value other than 1002 like this default. The label
     * is not set at construction, so it shows the layout text until setMode runs.
     */
    private int mode = 1001;

    public GlobalResultView(@NonNull Context context) {
        this(context,null);
    }

    public GlobalResultView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GlobalResultView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // With a non-null root, View.inflate attaches the layout and returns this view, so the
        // lookups below search the whole panel.
        View view = View.inflate(getContext(), R.layout.global_result_view, this);
        tvStatus = view.findViewById(R.id.tv_status);
        tvLeft = view.findViewById(R.id.tv_back_main);
        tvRight = view.findViewById(R.id.tv_continue_record);
        setSymbolIcons();
        tvStatus.setOnClickListener(v -> onStatusClick(v));
        tvLeft.setOnClickListener(v -> onLeftClick(v));
        tvRight.setOnClickListener(v -> onRightClick(v));

        AccessibilityUtil.setAccessibilityByType(tvStatus, 1003, Button.class.getName());
        AccessibilityUtil.setAccessibilityByType(tvLeft, 1003, Button.class.getName());
        AccessibilityUtil.setAccessibilityByType(tvRight, 1003, Button.class.getName());
    }

    /**
     * Stays null until setIGlobalFullScreen is called, and every click handler checks it first.
     */
    PageStateListener callback;
    private void onStatusClick(View v) {
        // Passes the mode as last set, for example 1002 after setMode(1002); clicking does not
        // change the mode in this view.
        if (callback!=null)callback.onStateChanged(mode);
    }
    private void onLeftClick(View v) {
        // The left button reports onEnd, while the right button reports onStart.
        if (callback!=null)callback.onEnd();
    }

    private void onRightClick(View v) {
        if (callback!=null)callback.onStart();
    }

    private void setSymbolIcons() {
        ViewCompat.setVisibilityIfChanged(tvStatus, View.VISIBLE);
        ViewCompat.setVisibilityIfChanged(tvLeft, View.VISIBLE);
        ViewCompat.setVisibilityIfChanged(tvRight, View.VISIBLE);

        // Each symbol is placed at the start side of its text, and all three use the same color
        // resource.
        SymbolsUtils.textViewFitSymbolStart(tvStatus,1073738, SymbolType.VTABLAYOUT_SUBTITLE_ICON,context.getColor(R.color.symbol_color_white_80),R.drawable.selector_ic_global_view_trans);
        SymbolsUtils.textViewFitSymbolStart(tvLeft,1075423, SymbolType.VTABLAYOUT_SUBTITLE_ICON,context.getColor(R.color.symbol_color_white_80),R.drawable.selector_ic_global_copy);
        SymbolsUtils.textViewFitSymbolStart(tvRight,1075424, SymbolType.VTABLAYOUT_SUBTITLE_ICON,context.getColor(R.color.symbol_color_white_80),R.drawable.selector_ic_global_save);
    }

    public void setMode(int mode) {//设置状态并刷新状态文案
        this.mode = mode;
        // Example: setMode(1002) shows the view-original label, while setMode(1001) or any other
        // value shows the view-translation label.
        if (mode == 1002){

            tvStatus.setText(getContext().getString(R.string.view_original_text));
        }else {
            tvStatus.setText(getContext().getString(R.string.view_translation));
        }
    }

    //绑定回调，传递按钮事件
    public void setIGlobalFullScreen(PageStateListener callback){
        this.callback = callback;
    }
}
