package com.google.android.material.snackbar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.torviria.widget.snackbar.R;

/**
 * The kit's snackbar: a material bottom bar whose content is VSnackbarContentLayoutInternal (the
 * message view vsnackbar_text and the action button vsnackbar_action) inside the kit's own bar
 * layout. It is shown, queued and timed by material's SnackbarManager like any snackbar.
 */
public class VSnackbarInternal extends BaseTransientBottomBar<VSnackbarInternal> {

    private VSnackbarInternal(Context context, ViewGroup parent, View content,
                              com.google.android.material.snackbar.ContentViewCallback callback) {
        super(context, parent, content, callback);
    }

    /**
     * The bar is added to the nearest CoordinatorLayout above view, else to the window's content
     * frame (or the outermost FrameLayout met on the way up).
     */
    public static VSnackbarInternal make(View view, CharSequence text, int duration) {
        ViewGroup parent = findSuitableParent(view);
        if (parent == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
        }
        Context context = parent.getContext();
        VSnackbarContentLayoutInternal content = (VSnackbarContentLayoutInternal) LayoutInflater.from(context)
                .inflate(R.layout.torviria_snackbar_mtrl_layout_snackbar_include_rom13_5, parent, false);
        VSnackbarInternal snackbar = new VSnackbarInternal(context, parent, content, content);
        snackbar.setText(text);
        snackbar.setDuration(duration);
        return snackbar;
    }

    private static ViewGroup findSuitableParent(View view) {
        ViewGroup fallback = null;
        View current = view;
        while (current != null) {
            if (current instanceof CoordinatorLayout) {
                return (ViewGroup) current;
            }
            if (current instanceof FrameLayout) {
                if (current.getId() == android.R.id.content) {
                    return (ViewGroup) current;
                }
                fallback = (ViewGroup) current;
            }
            current = current.getParent() instanceof View ? (View) current.getParent() : null;
        }
        return fallback;
    }

    @Override
    protected int getSnackbarBaseLayoutResId() {
        return R.layout.torviria_snackbar_mtrl_layout_snackbar_rom_13_5;
    }

    private VSnackbarContentLayoutInternal getContentLayout() {
        return (VSnackbarContentLayoutInternal) view.getChildAt(0);
    }

    public VSnackbarInternal setText(CharSequence message) {
        TextView messageView = getContentLayout().getMessageView();
        messageView.setText(message);
        return this;
    }

    /**
     * An empty text or a null listener hides the action. A click runs the listener, then dismisses
     * the bar with the action event.
     */
    public VSnackbarInternal setAction(CharSequence text, final View.OnClickListener listener) {
        Button actionView = getContentLayout().getActionView();
        if (TextUtils.isEmpty(text) || listener == null) {
            actionView.setVisibility(View.GONE);
            actionView.setOnClickListener(null);
        } else {
            actionView.setVisibility(View.VISIBLE);
            actionView.setText(text);
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v);
                    dispatchDismiss(BaseCallback.DISMISS_EVENT_ACTION);
                }
            });
        }
        return this;
    }

    /** The bar's root view. */
    public static final class SnackbarLayout extends BaseTransientBottomBar.SnackbarBaseLayout {
        public SnackbarLayout(Context context) {
            super(context);
        }

        public SnackbarLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }
}
