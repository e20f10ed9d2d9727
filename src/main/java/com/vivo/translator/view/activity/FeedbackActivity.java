/*
 * Shows the help-center FAQ page in a CommonWebView and swaps it for a network error view when
 * loading fails. onPreSetup reads a device identifier into imei and builds the chrome client, then
 * sets up the views; initWebView installs the WebView client, the page callbacks and a no-cache
 * policy before the first loadFaqPage. The page callbacks share pageErrorFlag, so a failed load
 * keeps the error view up after onPageFinished. The toolbar is hidden while the page shows and
 * appears only with the error view. The back key walks the WebView history before the activity is
 * left.
 */
package com.vivo.translator.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.AppTranslator;

import app.base.BaseActivity;

import com.torviria.widget.toolbar.VToolbar;
import com.vivo.ic.webview.CommonJsBridge;
import com.vivo.ic.webview.CommonWebView;
import com.vivo.ic.webview.HtmlWebChromeClient;
import com.vivo.ic.webview.HtmlWebViewClient;
import com.vivo.ic.webview.WebCallBack;
import com.vivo.ic.webview.util.AppUtils;
import com.vivo.translator.R;
import com.vivo.translator.ui.custom.FloatNetworkErrorView;

import java.io.File;
import java.util.HashMap;

import app.util.DeviceUtils2;
import app.util.LogUtil2;
import app.util.NetworkUtil2;
import com.vivo.translator.common.utils.Constants;
import app.util.NightModeUtil;
import app.util.VivoIdentifierUtils;
import app.util.WindowUtil;

import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity {
    private static final String TAG = "Activity:FeedbackActivity";

    private CommonWebView webView;
    private VToolbar toolbar;
    private FloatNetworkErrorView networkErrorView;
    /**
     * Set by onReceiverdError and cleared by onPageStarted; onPageFinished hides the error view
     * only while it is false.
     */
    private Boolean pageErrorFlag = false;
    /**
     * Holds the identifier read with the "VAID" key in onPreSetup; getImei and getVaid hand it to
     * the page under one name or the other, depending on the Android version.
     */
    private String imei;

    /**
     * The two URLs differ only in skin=night; loadFaqPage and onReloadClick pick one by the
     * current night mode.
     */
    private final String faqUrl = Constants.helpCenterBase + "/faqstatic/index.html?appCode=translator&commonImmersive=1";
    private String nightFaqUrl = Constants.helpCenterBase + "/faqstatic/index.html?appCode=translator&skin=night&commonImmersive=1";

    private FeedbackActivity.CameraWebChromeClient chromeClient = null;

    /**
     * Checked by onKeyDown once WebView history is exhausted, and reset to false after use.
     */
    private boolean exitOnBack = false;
    // The toolbar's hover effect: none on a device without a pointer hover kit.
    private Object hoverEffect;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected boolean shouldApplyEdgeToEdge() {
        return false;
    }

    @Override
    protected void onPreSetup() {
        super.onPreSetup();
        imei = VivoIdentifierUtils.getVivoIdentifier("VAID");
        // The chrome client must exist before initView, because initWebView installs it on the
        // WebView.
        chromeClient = new FeedbackActivity.CameraWebChromeClient(this);
        initView();
    }

    private void initView() {
        LogUtil2.logDebug(TAG, "initView");
        webView = findViewById(R.id.webView);
        toolbar = findViewById(R.id.camera_toolbar);
        networkErrorView = findViewById(R.id.layout_network_error);
        networkErrorView.setContent(R.string.network_error_basic_info);
        // The reload button is made visible and retries the page load.
        networkErrorView.findViewById(R.id.iv_reload).setOnClickListener(this::onReloadClick);
        networkErrorView.findViewById(R.id.iv_reload).setVisibility(View.VISIBLE);
        toolbar.setTitle(getString(R.string.correction_feedback));
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationOnClickListener(this::onBackClick);
        toolbar.setHoverEffect(hoverEffect);
        // Replaces the toolbar's top padding with the status bar height so its content sits below
        // the status bar.
        toolbar.setPadding(toolbar.getPaddingLeft(), WindowUtil.getStatusBarHeight(), toolbar.getPaddingRight(), toolbar.getPaddingBottom());
        initWebView();
    }

    private void initWebView() {
        LogUtil2.logDebug(TAG, "initWebView");
        // The anonymous client answers the page's bridge calls and identity getters using
        // DeviceUtils2 and this activity.
        webView.setWebViewClient(new HtmlWebViewClient(this, webView, webView) {

            @Override
            protected CommonJsBridge buildJsInterface() {
                return new CommonJsBridge() {
                    public Object hostActivity = FeedbackActivity.this;
                    @Override
                    public void login(String paramString1, String paramString2) {

                    }

                    @Override
                    public void share(String paramString1, String paramString2) {

                    }

                    // Expects params as JSON with a "full" key: the string "true" enters full
                    // screen, and any other value leaves it and restores system UI through
                    // setImmersiveMode(true). Empty params are ignored, and bad JSON or a missing
                    // key only prints a stack trace.
                    @Override
                    public void webViewFull(String params, String callback) {
                        if (!TextUtils.isEmpty(params)) {
                            try {
                                JSONObject jsonObject = new JSONObject(
                                    params);
                                if ("true".equals(jsonObject.getString("full"))) {
                                    AppUtils.fullScreen((Activity) hostActivity, true, null);
                                } else {
                                    AppUtils.fullScreen(
                                        (Activity) hostActivity, false,
                                        null);
                                    setImmersiveMode(true);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                };
            }

            @Override
            public String getElapsedtime() {
                return null;
            }

            @Override
            public String getOpenId() {
                return DeviceUtils2.getDeviceId(AppTranslator.application);
            }

            @Override
            public String getToken() {
                return DeviceUtils2.getSerialNumber(AppTranslator.application);
            }

            @Override
            public String getUserName() {
                return DeviceUtils2.getUdid(AppTranslator.application);
            }

            @Override
            public boolean isLogin() {
                return DeviceUtils2.isSupported(AppTranslator.application);
            }

            @Override
            public String getImei() {
                // Above Android 9 the identifier goes out only through getVaid and getImei returns
                // an empty string; on Android 9 and below it is the reverse.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    return "";
                }
                return imei;
            }

            @Override
            public String getVaid() {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    return imei;
                }
                return "";
            }

            @Override
            public String getUfsid() {
                return "";
            }

            @Override
            public String getValueForCookies(HashMap<String, String> hashMap) {
                // The cookie map is not consulted; the certificate fingerprint is returned
                // whatever it holds.
                return DeviceUtils2.getCertFingerprint();
            }

            // When the renderer crashed, the FAQ page is loaded again and true marks the event as
            // handled; otherwise false is returned.
            @Override
            public boolean onRenderProcessGone(WebView webView, RenderProcessGoneDetail renderProcessGoneDetail) {
                if (renderProcessGoneDetail.didCrash()) {
                    loadFaqPage();
                    return true;
                } else {
                    return false;
                }
            }
        });
        webView.setWebChromeClient(chromeClient);
        webView.setWebCallBack(new WebCallBack() {
            @Override
            public void onProgressChanged(int progress) {

            }

            @Override
            public boolean shouldHandleUrl(String url) {
                return false;
            }

            @Override
            public void onGoBack() {

            }

            @Override
            public void onReceivedTitle(String webTitle) {

            }

            @Override
            public void onBackToLastEmptyPage() {

            }

            // Each new load clears the error flag and hides the error view, so a retry starts from
            // the page state.
            @Override
            public void onPageStarted(String url) {
                LogUtil2.logDebug(TAG, "onPageStarted");
                pageErrorFlag = false;
                showErrorView(false);
            }

            // Marks the load as failed so that a later onPageFinished does not hide the error view
            // again.
            @Override
            public void onReceiverdError(String webViewErrorCode) {
                LogUtil2.logDebug(TAG, "onReceivedError111");
                pageErrorFlag = true;
                showErrorView(true);
            }

            @Override
            public void onPageFinished(String url) {
                LogUtil2.logDebug(TAG, "onPageFinished");
                try {
                    if (!pageErrorFlag) {
                        showErrorView(false);
                    }
                } catch (Exception e) {
                    LogUtil2.logError(TAG, "onPageFinished " + e.getMessage());
                }
            }

            @Override
            public boolean onVideoStart(String url) {
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView paramWebView,
                                                    String paramString) {
                return false;
            }
        });

        // 不使用缓存，始终从网络加载
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        loadFaqPage();
    }

    /**
     * Unlike loadFaqPage, this does not check connectivity first; if the retry fails,
     * onReceiverdError brings the error view back.
     */
    private void onReloadClick(View v) {
        if (NightModeUtil.isNightModeOn()) {
            webView.loadUrl(nightFaqUrl);
        } else {
            webView.loadUrl(faqUrl);
        }
    }

    private void onBackClick(View v) {
        finish();
    }

    private void loadFaqPage() {

        // Offline, no load is attempted and the error view is shown straight away, together with
        // the toolbar.
        if (NetworkUtil2.isNetworkConnected()) {
            if (NightModeUtil.isNightModeOn()) {
                webView.loadUrl(nightFaqUrl);
            } else {
                webView.loadUrl(faqUrl);
            }
        } else {
            showErrorView(true);
        }
    }

    /**
     * 显示错误页面
     */
    private void showErrorView(final boolean show) {
        if (show) {
            networkErrorView.setVisibility(View.VISIBLE);
            networkErrorView.startAnimation();
            toolbar.setVisibility(View.VISIBLE); // 网络错误显示toolbar
            webView.setVisibility(View.GONE);
        } else {
            networkErrorView.setVisibility(View.GONE);
            toolbar.setVisibility(View.GONE); // web页隐藏toolbar
            webView.setVisibility(View.VISIBLE);
        }
    }

    public void setImmersiveMode(boolean isExitFull) {
        //退出全屏模式，恢复系统UI
        if (isExitFull) {
            // Only the exit case does anything: the soft keyboard starts hidden with resize
            // layout, system UI flags are cleared, and the WebView's parent is asked to fit system
            // windows again.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            LogUtil2.logDebug(TAG, "requestFitSystemWindows");
            webView.getParent().requestFitSystemWindows();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, is also forwarded to the chrome client.
        chromeClient.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView when the activity is destroyed.
        webView.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first pops WebView history, so the page's own navigation is undone before the
        // activity is left.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        // With exitOnBack set, the activity finishes, the flag is cleared and false is returned.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && exitOnBack) {
            finish();
            exitOnBack = false;
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Chrome client for the FAQ page that requests the camera permission and builds FileProvider
     * URIs for files passed in by HtmlWebChromeClient.
     */
    private class CameraWebChromeClient extends HtmlWebChromeClient {

        private Context context;

        public CameraWebChromeClient(Context hostContext) {
            super(hostContext);
            context = hostContext;
        }

        /**
         * Returns false when the permission is already granted, and true when a request with code
         * 1 has just been made and is still pending.
         */
        @Override
        protected boolean checkCameraPermission() {
            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                return false;
            } else {
                ActivityCompat.requestPermissions((Activity) context, new String[]{android.Manifest.permission.CAMERA}, 1);
                return true;
            }
        }

        /**
         * getUriForFile needs this authority to match a FileProvider declared in the manifest;
         * otherwise it throws IllegalArgumentException.
         */
        @Override
        protected Uri generateFileUri(File file) {
            return FileProvider.getUriForFile(context, "com.example.webviewdemo.fileprovider", file);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            LogUtil2.logDebug(TAG, "onTitleChanged: " + title);
        }
    }
}
