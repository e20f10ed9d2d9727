/*
 * Wraps a VMoveBoolButton and a small ProgressBar, stacked and centred in one frame, and shows one
 * of them at a time. A tap on the frame runs performToggle, which marks the change as coming from
 * the user and toggles the inner switch. In wait mode it then swaps the switch for the loading
 * circle until setChecked, setCheckedDirectly or syncState hides the circle again. Changes reach
 * both listener types through dispatch only when they come from that tap or when checkedCallBack
 * is on, and dispatch also hides the loading circle.
 */
package com.torviria.widget.components.switches;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A VMoveBoolButton with a loading circle that replaces it while the owner works on a change
 * (wait mode). Listeners hear user changes; with setCheckedCallBack(true) they also hear changes
 * made through setChecked.
 */
public class VLoadingMoveBoolButton extends FrameLayout {

    /** Told of a change, with this view. */
    public interface CompatCheckedChangedListener {
        void onCheckedChanged(VLoadingMoveBoolButton view, boolean isChecked);
    }

    /** Told of a change, with the view as a View. */
    public interface ComptCheckedChangedListener {
        void onCheckedChanged(View view, boolean isChecked);
    }

    private final VMoveBoolButton moveBoolButton;
    private final ProgressBar loadingView;
    private CompatCheckedChangedListener compatListener;
    private ComptCheckedChangedListener comptListener;
    private boolean checkedCallBack;
    private boolean touchIntercept;
    private int callbackType;
    /**
     * True only while performToggle calls toggle; the switch calls its listener synchronously
     * inside setChecked, so the listener can tell a tap from a programmatic change.
     */
    private boolean fromUser;

    public VLoadingMoveBoolButton(Context context) {
        this(context, null);
    }

    public VLoadingMoveBoolButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VLoadingMoveBoolButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        moveBoolButton = new VMoveBoolButton(context);
        addView(moveBoolButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        loadingView = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        loadingView.setVisibility(GONE);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Default inner listener; setOnBBKCheckedChangeListener replaces it with one that does the
        // same and then calls the caller's listener.
        moveBoolButton.setOnBBKCheckedChangeListener((view, isChecked) -> {
            if (fromUser || checkedCallBack) {
                dispatch(isChecked);
            }
        });
        // Clicks on the frame, not on the switch, drive the toggle; a later
        // View.setOnClickListener on this view would replace this handler.
        super.setOnClickListener(v -> performToggle());
    }

    private void performToggle() {
        fromUser = true;
        moveBoolButton.toggle();
        fromUser = false;
        // In wait mode, toggle only asked the wait listener and kept the state, so the switch is
        // swapped for the loading circle until the owner sets a state.
        if (!moveBoolButton.isNotWait()) {
            setLoading(true);
        }
    }

    private void dispatch(boolean isChecked) {
        // Loading is hidden before the listeners run, so a listener that shows it again is not
        // undone here.
        setLoading(false);
        if (compatListener != null) {
            compatListener.onCheckedChanged(this, isChecked);
        }
        if (comptListener != null) {
            comptListener.onCheckedChanged(this, isChecked);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With touchIntercept false, every touch is taken away from the inner switch and handled
        // by onTouchEvent here; true falls back to FrameLayout's own decision.
        return !touchIntercept || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed so the frame keeps receiving the rest of the gesture; only an up
        // on an enabled view becomes a click.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && isEnabled()) {
            performClick();
            return true;
        }
        return true;
    }

    public VMoveBoolButton getMoveBoolButton() {
        return moveBoolButton;
    }

    public boolean isChecked() {
        return moveBoolButton.isChecked();
    }

    public void setChecked(boolean checked) {
        // The switch tells its listener only if the state actually changed, and that reaches
        // dispatch only with checkedCallBack on; loading is hidden either way.
        moveBoolButton.setChecked(checked);
        setLoading(false);
    }

    public void setCheckedDirectly(boolean checked) {
        // No listener fires, because the switch mutes notification around its own setChecked.
        moveBoolButton.setCheckedDirectly(checked);
        setLoading(false);
    }

    public boolean isLoading() {
        return loadingView.getVisibility() == VISIBLE;
    }

    private void setLoading(boolean loading) {
        loadingView.setVisibility(loading ? VISIBLE : GONE);
        // The switch becomes INVISIBLE rather than GONE, so it keeps its size and the frame does
        // not shrink around the smaller circle.
        moveBoolButton.setVisibility(loading ? INVISIBLE : VISIBLE);
    }

    /** Whether listeners also hear changes made through setChecked. */
    public void setCheckedCallBack(boolean callBack) {
        checkedCallBack = callBack;
    }

    public void setCompatCheckedChangedListener(CompatCheckedChangedListener listener) {
        compatListener = listener;
    }

    public void setComptCheckedChangedListener(ComptCheckedChangedListener listener) {
        comptListener = listener;
    }

    public void setOnBBKCheckedChangeListener(VMoveBoolButton.OnBBKCheckedChangeListener listener) {
        // The caller's listener hears every notified change, after dispatch; a null listener keeps
        // only the dispatch.
        moveBoolButton.setOnBBKCheckedChangeListener((view, isChecked) -> {
            if (fromUser || checkedCallBack) {
                dispatch(isChecked);
            }
            if (listener != null) {
                listener.onCheckedChanged(view, isChecked);
            }
        });
    }

    public void setNotWait(boolean notWait) {
        moveBoolButton.setNotWait(notWait);
    }

    public void setOnWaitListener(VMoveBoolButton.OnWaitListener listener) {
        moveBoolButton.setOnWaitListener(listener);
    }

    /** Whether the view lets touches reach the switch itself (false: the view takes them). */
    public void setTouchIntercept(boolean intercept) {
        touchIntercept = intercept;
    }

    public void setCallbackType(int type) {
        callbackType = type;
    }

    public int getCallbackType() {
        return callbackType;
    }

    public void setFollowSystemColor(boolean follow) {
        moveBoolButton.setFollowSystemColor(follow);
    }

    public void setCompatible(boolean compatible) {
        moveBoolButton.setCompatible(compatible);
    }

    /** Brings the loading circle in line with the switch after its state was set from outside. */
    public void syncState() {
        setLoading(false);
        // Redraws the switch from its current checked and enabled state.
        moveBoolButton.refreshDrawableState();
    }
}
