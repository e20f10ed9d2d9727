/*
 * Hosts a help and feedback web page inside a CommonWebView, with caching off, and loads a
 * night-skin variant of the URL when ThemeUtils reports night mode. An inner chrome client
 * requests the camera permission and turns files into content URIs through FileProvider, and
 * onActivityResult forwards results to it. The back key steps through web history before leaving,
 * and the web view is destroyed in onDestroy. onCreate styles the system bars, then creates the
 * chrome client before initView and initWebView install it.
 */
package com.vivo.translator.view.activity.settings;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vivo.ic.webview.CommonWebView;
import com.vivo.ic.webview.HtmlWebChromeClient;
import com.vivo.translator.R;
import com.vivo.translator.utils.LogUtil2;
import com.vivo.translator.utils.ThemeUtils;

import java.io.File;

public class FeedbackActivity extends Activity {
    private final String TAG = "Activity:FeedbackActivity";
    private final String feedbackUrl = "https://faq.translator.example/faqstatic/index.html?appCode=translator";
    /**
     * Same page with a skin=night query parameter appended.
     */
    private String nightFeedbackUrl = feedbackUrl + "&skin=night";
    CommonWebView webView;
    private CameraChromeClient chromeClient = null;
    Dialog progressDialog = null;
    Boolean loadingFlag = false;
    private boolean exitOnBack = false;
    private View rootLayout = null;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Passes every result to the chrome client whatever the request code; chromeClient is
        // assigned in onCreate.
        chromeClient.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(Color.TRANSPARENT);
            window.setStatusBarColor(Color.WHITE);
        }
        setContentView(R.layout.activity_feedback);
        progressDialog = createProgressDialog(this);
        chromeClient = new CameraChromeClient(FeedbackActivity.this);
        initView();
        initWebView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through web history and consumes the key. Only when there is no history
        // do exitOnBack or the default handling apply, and exitOnBack is cleared after finishing
        // so it acts once.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && exitOnBack) {
            finish();
            exitOnBack = false;
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Clients and callback are installed before loadUrl so they see the first load. LOAD_NO_CACHE
     * makes each load ignore the cache.
     */
    private void initWebView() {
        LogUtil2.log(TAG, "initWebView");
        WebSettings webSettings;
        webView.setWebViewClient(new FeedbackWebViewClient(this, this, webView, webView));
        webView.setWebChromeClient(chromeClient);
        webView.setWebCallBack(new FeedbackWebCallback(this));
        webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (ThemeUtils.isNightMode()) {
            webView.loadUrl(nightFeedbackUrl);
        } else {
            webView.loadUrl(feedbackUrl);
        }
    }

    /**
     * Keeps the context it was given, which must be an Activity because checkCameraPermission
     * casts it to one.
     */
    private class CameraChromeClient extends HtmlWebChromeClient {
        private Context mContext = null;

        public CameraChromeClient(Context context) {
            super(context);
            mContext = context;
        }

        @Override
        protected boolean checkCameraPermission() {
            if (PackageManager.PERMISSION_GRANTED == android.support.v4.content.b_2.a(mContext, Manifest.permission.CAMERA)) {
                return false;
            }
            ActivityCompat.requestPermissions((Activity) mContext, new String[] { Manifest.permission.CAMERA }, 1);
            return true;
        }

        @Override
        protected Uri generateFileUri(File file) {
            return FileProvider.getUriForFile(mContext, "com.example.webviewdemo.fileprovider", file);
        }
    }

    /**
     * Assigns webView, which initWebView, onKeyDown and onDestroy use, so this must run before
     * them.
     */
    protected void initView() {
        webView = (CommonWebView) findViewById(R.id.webview);
        LogUtil2.log(TAG, "initView");
        rootLayout = findViewById(R.id.root_linearlayhout);
    }

    private void dismissDialog(Dialog dialog) {
        if(dialog == null)
            return;
        dialog.dismiss();
    }

    /**
     * Returns null for a null context. Otherwise returns a non-cancelable, full-size dialog with a
     * rotating image, no dimming behind it and a transparent background; the rotation starts
     * before the dialog is shown.
     */
    private Dialog createProgressDialog(Context context) {
        if(context == null)
            return null;
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        View mProgressView = mLayoutInflater.inflate(R.layout.feedback_progress_dialog, null);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.progress_rotate);
        ImageView mImageView = (ImageView) mProgressView.findViewById(R.id.img_progress);
        mImageView.startAnimation(animation);
        Dialog dialog = new Dialog(context,R.style.loading_dialog);
        dialog.setCancelable(false);
        dialog.setContentView(mProgressView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        return dialog;
    }

    /**
     * Returns whether the dialog was shown; a null dialog, as createProgressDialog gives for a
     * null context, yields false.
     */
    final boolean showDialog(Dialog dialog) {
        if(dialog == null){
            return false;
        }
        dialog.show();
        return true;
    }

    /**
     * Does nothing when enable is false. Otherwise it sets the soft input mode, clears the
     * light-bar flags set in onCreate, and asks the web view's parent to refit system windows.
     */
    public void applyWindowInsets(boolean enable) {
        if (enable) {
            getWindow().setSoftInputMode(18);
            getWindow().getDecorView().setSystemUiVisibility(0);
            LogUtil2.log(TAG, "requestFitSystemWindows");
            webView.getParent().requestFitSystemWindows();
        }
    }
}
