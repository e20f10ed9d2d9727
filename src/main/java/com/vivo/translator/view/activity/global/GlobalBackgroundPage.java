/*
 * Hosts a full-screen overlay window that shows a scanning spinner, a result bitmap and a
 * selectable-text view. show adds the view to the WindowManager with parameters from
 * buildLayoutParams and keeps that manager for setTouchable. updateWindowLayout rebuilds and
 * reapplies the parameters when the configuration changes and when a result in state 1002 arrives.
 * All rebuilds write into one shared parameters field, so each rebuild starts from the base flags
 * and the caller restores the touchable bit afterwards. An insets listener records whether a
 * status bar inset is present, which getStatusBarVisible reads until cancelInsetsListener removes
 * the listener.
 */
package com.vivo.translator.view.activity.global;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.WindowInsetsCompat;

import app.animation.LoadingAnimator;
import app.compat.WindowCompat;
import app.util.LogUtil2;
import app.util2.CaptureUtils;

import com.torviria.core.utils.TorviRiaUtils;
import com.vivo.livetextsdk.widget.PhotoSelectTextView;
import com.vivo.translator.R;

public class GlobalBackgroundPage extends ConstraintLayout {
    /**
     * buildLayoutParams replaces this object and returns it, so setTouchable and
     * updateWindowLayout edit the same instance they pass to updateViewLayout.
     */
    private WindowManager.LayoutParams layoutParams;
    private ImageView resultImage;
    private ImageView spinnerImage;
    private PhotoSelectTextView photoSelectTextView;
    /**
     * Created on the first request to show the spinner, then reused for every later start and
     * stop.
     */
    LoadingAnimator loadingAnimator;
    private View rootView;
    /**
     * Set only by show; before that, setTouchable has no manager to update and returns early.
     */
    private WindowManager windowManager;
    /**
     * Written by the insets listener on each dispatch; stays false until the first dispatch
     * arrives.
     */
    boolean statusBarVisible;

    public GlobalBackgroundPage(Context context) {
        this(context, null, 0);
    }

    public GlobalBackgroundPage(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public GlobalBackgroundPage(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // View.inflate with this as the parent attaches the layout and returns this view, so
        // rootView is the page itself.
        View view = View.inflate(getContext(), R.layout.global_background_view, this);
        rootView = view;
        spinnerImage = (ImageView) view.findViewById(R.id.spinner_image);
        resultImage = (ImageView) rootView.findViewById(R.id.result_image);
        photoSelectTextView = (PhotoSelectTextView) rootView.findViewById(R.id.photo_select_view);
        // Posted so the size is read after the view has been laid out, not during construction.
        photoSelectTextView.post(new Runnable() {
            @Override
            public void run() {
                LogUtil2.logDebug("GlobalBackgroundView",
                        "mPhotoSelectTextView " + photoSelectTextView.getWidth() + " x " + photoSelectTextView.getHeight());
            }
        });
        rootView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener()  {
            @Override
            public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
                if (view == null || windowInsets == null) {
                    LogUtil2.logError("GlobalBackgroundView", "View or WindowInsets is null. Cannot apply insets.");
                    return windowInsets;
                }
                try {
                    int yStatusBarHeight = 0;
                    // The typed getInsets call needs API 30. Earlier versions use the top system
                    // window inset, which can cover more than the status bar.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                        yStatusBarHeight = windowInsets.getSystemWindowInsetTop();
                    } else {
                        yStatusBarHeight = windowInsets.getInsets(WindowInsets.Type.statusBars()).top;
                    }
                    // A top inset of 0 counts as hidden, and any positive height counts as
                    // visible.
                    statusBarVisible = yStatusBarHeight > 0;
                    if (statusBarVisible) {
                        LogUtil2.logDebug("GlobalBackgroundView", "isStatusBarVisible: Status bar is visible");
                    } else {
                        LogUtil2.logDebug("GlobalBackgroundView", "isStatusBarVisible: Status bar is hidden");
                    }
                } catch (Exception e) {
                    LogUtil2.logError("GlobalBackgroundView", "Error processing window insets: " + e.getMessage());
                }
                // The insets are returned unchanged, so nothing is consumed and child views still
                // receive them.
                return windowInsets;
            }
        });
    }

    private ViewGroup.LayoutParams buildLayoutParams() {
        this.layoutParams = new WindowManager.LayoutParams();
        // Runs on the fresh parameters before the type, format and flags below are assigned.
        CaptureUtils.setTrustedOverlayFlag(this.layoutParams);
        int sdkInt = Build.VERSION.SDK_INT;
        this.layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        this.layoutParams.setTitle("com.vivo.translator.GlobalBackgroundPage");
        this.layoutParams.format = PixelFormat.RGBA_8888;
        // Assigned with '=', so every call resets the flags to this base set. updateWindowLayout
        // carries a touchable change made earlier by setTouchable over the rebuild.
        this.layoutParams.flags = 66360;
        this.layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        this.layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Cutout mode lets the overlay reach into a display cutout: ALWAYS from API 30,
        // SHORT_EDGES on API 28 and 29, and the default below 28.
        if (sdkInt >= Build.VERSION_CODES.R) {
            WindowCompat.setLayoutInDisplayCutoutMode(this.layoutParams, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS);
        } else if (sdkInt >= Build.VERSION_CODES.P) {
            WindowCompat.setLayoutInDisplayCutoutMode(this.layoutParams, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
        }
        // If neither a navigation bar nor a launcher taskbar is reported, the navigation-bar bit
        // is masked out of the fit-insets types, so the window is not inset for it. Otherwise the
        // defaults stay.
        if (TorviRiaUtils.isNavigationBarShow(getContext()) | TorviRiaUtils.isLauncherTaskBarVisible(getContext())) {
            LogUtil2.logDebug("GlobalBackgroundView", "isNavigationBarShowV2 | getLauncherTaskBarVisible");
        } else {
            this.layoutParams.setFitInsetsTypes((~WindowInsetsCompat.Type.navigationBars()) & this.layoutParams.getFitInsetsTypes());
        }
        this.layoutParams.windowAnimations = android.R.style.Animation_Toast;
        return this.layoutParams;
    }

    private void updateWindowLayout() {
        // updateViewLayout rejects a view that has not been added, so nothing happens before show.
        if (!isAttachedToWindow()) {
            return;
        }
        // Captures the touchable bit before the rebuild resets the flags. With no earlier
        // parameters it defaults to not touchable. Example: after setTouchable(true) the bit is 0,
        // so after the rebuild it is cleared again and the window stays touchable.
        int notTouchable = this.layoutParams != null ? (this.layoutParams.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) : WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        ViewGroup.LayoutParams params = buildLayoutParams();
        this.layoutParams.flags = (this.layoutParams.flags & ~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) | notTouchable;
        ((WindowManager) getContext().getSystemService("window")).updateViewLayout(this, params);
    }

    public PhotoSelectTextView getPhotoSelectTextView() {
        return this.photoSelectTextView;
    }

    public boolean getStatusBarVisible() {
        return this.statusBarVisible;
    }

    /**
     * Removes the listener from the page, so later dispatches no longer update statusBarVisible
     * and the last recorded value is kept.
     */
    public void cancelInsetsListener() {
        LogUtil2.logDebug("GlobalBackgroundView", "cancelOnApplyWindowInsetsListener");
        if (this.rootView == null) {
            LogUtil2.logError("GlobalBackgroundView", "cancelOnApplyWindowInsetsListener view is null");
            return;
        }
        try {
            this.rootView.setOnApplyWindowInsetsListener(null);
        } catch (Exception e) {
            LogUtil2.logError("GlobalBackgroundView", "cancelOnApplyWindowInsetsListener error: " + e.getMessage());
        }
    }

    public void setLoadingVisible(boolean visibility) {
        this.spinnerImage.setVisibility(visibility ? View.VISIBLE : View.GONE);
        if (visibility) {
            if (this.loadingAnimator == null) {
                // Built with the spinner view and the scan animation resource and kept for later
                // calls.
                this.loadingAnimator = new LoadingAnimator(getContext(), this.spinnerImage, R.anim.anim_scan, 1667);
            }
            // Every show request sets a 100 ms start delay before starting again.
            this.loadingAnimator.setStartDelay(100);
            this.loadingAnimator.start();
            return;
        }
        LoadingAnimator loadingAnimator = this.loadingAnimator;
        if (loadingAnimator != null) {
            loadingAnimator.stop();
        }
    }

    /**
     * A null bitmap hides both the image and the selectable-text view. With a bitmap, only state
     * 1002 relayouts the window and shows the image. Any other state hides the image and leaves
     * the selectable-text view as it was. Example: refreshTransResult(1001, bmp) hides resultImage
     * only.
     */
    public void refreshTransResult(int state, Bitmap bitmap) {
        LogUtil2.logInfo("GlobalBackgroundView", "refreshTransResult state:" + state + ", bitmap: " + bitmap);
        if (bitmap == null) {
            LogUtil2.logError("GlobalBackgroundView", "refreshTransResult bitmap is null");
            this.resultImage.setVisibility(View.GONE);
            this.photoSelectTextView.setVisibility(View.GONE);
            return;
        } else {
            LogUtil2.logInfo("GlobalBackgroundView", "refreshTransResult bitmap is not null , state = " + state);
            if (state != 1002) {
                this.resultImage.setVisibility(View.GONE);
                return;
            } else {
                // The relayout happens before the image becomes visible, and it is skipped if the
                // page is not attached.
                updateWindowLayout();
                this.resultImage.setVisibility(View.VISIBLE);
                LogUtil2.logInfo("GlobalBackgroundView", "  bitmap.isRecycled :" + bitmap.isRecycled());
                this.resultImage.setImageBitmap(bitmap);
                return;
            }
        }
    }

    public void show(WindowManager windowManager) {
        try {
            this.windowManager = windowManager;
            // The manager is stored before addView, so it is kept even when addView fails. Only
            // BadTokenException is caught here.
            windowManager.addView(this, buildLayoutParams());
        } catch (WindowManager.BadTokenException e) {
            LogUtil2.logError("GlobalBackgroundView", "GlobalBackgroundPage show error:" + e.getMessage());
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Rebuilds the parameters so the cutout and fit-insets choices follow the new
        // configuration, keeping the touchable bit.
        updateWindowLayout();
    }

    public void setTouchable(boolean touchable) {
        LogUtil2.logDebug("GlobalBackgroundView", "setTouchable: " + touchable);
        if (windowManager == null) {
            LogUtil2.logError("GlobalBackgroundView", "setTouchable: windowManager is null");
            return;
        }
        // The rebuild resets the flags to the base set. The touchable bit is then set or cleared
        // on the same object that is passed to updateViewLayout.
        ViewGroup.LayoutParams layoutParams = buildLayoutParams();
        if (touchable) {
            this.layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        } else {
            this.layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        }
        try {
            LogUtil2.logDebug("GlobalBackgroundView", "updateViewLayout");
            // Failures, such as updating a view that is not attached, are logged instead of
            // thrown.
            windowManager.updateViewLayout(this, layoutParams);
        }catch (IllegalArgumentException e) {
            LogUtil2.logError("GlobalBackgroundView", "setTouchable IllegalArgumentException: " + e.getMessage());
        } catch (Exception e) {
            LogUtil2.logError("GlobalBackgroundView", "setTouchable Exception: " + e.getMessage());
        }
    }
}
