/*
 * Shows a web page in a WebView and swaps it for a network error view when loading fails or there
 * is no connection. The URL is built from Constants.licenceBase, the package name and version, and
 * the default locale, with a night skin added when night mode is on. onPreSetup binds the views,
 * then initWebView configures the WebView and makes the first load through reloadPage, and only
 * after that registerNetworkWatcher adds a default network callback. That callback reloads only
 * while the error view is showing. The loadError flag is shared by the page callbacks: an error
 * sets it, a page start clears it, and a page finish checks it. onDestroy destroys the WebView and
 * unregisters the callback.
 */
package com.vivo.translator.view.activity;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.view.View;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.AppTranslator;

import com.torviria.core.utils.DimenUtils;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.ic.webview.CommonJsBridge;
import com.vivo.ic.webview.CommonWebView;
import com.vivo.ic.webview.HtmlWebViewClient;
import com.vivo.ic.webview.WebCallBack;
import com.vivo.translator.R;
import com.vivo.translator.common.utils.Constants;
import com.vivo.translator.ui.custom.FloatNetworkErrorView;

import java.util.HashMap;
import java.util.Locale;

import app.util.DeviceUtils2;
import app.util.EdgeToEdgeUtils2;
import app.util.LogUtil2;
import app.util.NetworkUtil2;
import app.util.NightModeUtil;
import app.util.PackageUtil;
import app.util.VivoIdentifierUtils;

import app.base.BaseActivity;

public class OspoActivity extends BaseActivity {

    private static final String TAG = "OspoActivity";

    private CommonWebView webView;
    private VToolbar toolbar;
    private Boolean loadError = false;
    private FloatNetworkErrorView networkErrorView;
    private ConnectivityManager.NetworkCallback networkCallback;

    private ConnectivityManager connectivityManager;
    String activityType = "";
    private String vaid;
    // The toolbar's hover effect: none on a device without a pointer hover kit.
    private Object hoverEffectEnabled;

    /**
     * Builds the same query as buildOspoUrl with skin=night appended. The language parameter joins
     * language and country with an underscore, for example "en" and "US" give "en_US"; a locale
     * with no country gives "en_".
     */
    private String buildOspoUrlWithSkin() {
        String packageName = getPackageName();
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        String url = Constants.licenceBase + "/outer/license/v2/detail?name=" + packageName +
                "&version=" + PackageUtil.getVersionName(packageName) +
                "&platform=phone&type=inner&language=" + language + "_" + country +
                "&skin=night";
        LogUtil2.logInfo(TAG, "ospo url = " + url);
        return url;
    }

    private String buildOspoUrl() {
        String packageName = getPackageName();
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        String url = Constants.licenceBase + "/outer/license/v2/detail?name=" + packageName +
                "&version=" + PackageUtil.getVersionName(packageName) +
                "&platform=phone&type=inner&language=" + language + "_" + country;
        LogUtil2.logInfo(TAG, "ospo url = " + url);
        return url;
    }

    @Override
    protected void onPreSetup() {
        super.onPreSetup();
        EdgeToEdgeUtils2.applyEdgeToEdge(this, true);
        activityType = getIntent().getStringExtra("ACTIVITY_TYPE");
        // Read once here; getVaid and getImei in the web client each return this value or an empty
        // string, depending on the SDK level.
        vaid = VivoIdentifierUtils.getVivoIdentifier("VAID");
        LogUtil2.logDebug(TAG, "initView");
        webView = findViewById(R.id.ospowebview);
        toolbar = findViewById(R.id.toolbar);
        networkErrorView = findViewById(R.id.network_error_view);
        networkErrorView.setContent(R.string.network_unavailable_no_button);
        // The retry button loads again without checking connectivity; if that load fails,
        // onReceiverdError shows the error view again.
        networkErrorView.findViewById(R.id.retry_btn).setOnClickListener(this::onRetryClick);
        networkErrorView.findViewById(R.id.retry_btn).setVisibility(View.VISIBLE);
        toolbar.setTitle(" ");
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        toolbar.setHoverEffect(hoverEffectEnabled);
        // The first load happens inside initWebView, before the network watcher exists, so a page
        // that fails offline shows the error view until onAvailable or retry.
        initWebView();
        registerNetworkWatcher();

    }

    private void initWebView() {
        LogUtil2.logDebug(TAG, "initWebView");
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        // All account-related getters return empty values or false, so the page gets no user
        // identity.
        webView.setWebViewClient(new HtmlWebViewClient(this, webView, webView) {
            @Override
            protected CommonJsBridge buildJsInterface() {
                return new CommonJsBridge() {
                    public Object activityClass = OspoActivity.class;

                    @Override
                    public void share(String s, String s1) {
                    }

                    @Override
                    public void login(String s, String s1) {
                    }

                    @Override
                    public void webViewFull(String s, String s1) {
                    }
                };
            }

            @Override
            public String getUserName() {
                return "";
            }

            @Override
            public String getToken() {
                return "";
            }

            // getVaid and getImei are complementary. Above API 28 (P) the stored vaid is given as
            // VAID and IMEI is empty; on API 28 or lower the same value is given as IMEI and VAID
            // is empty.
            @Override
            public String getVaid() {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    return vaid;
                } else {
                    return "";
                }
            }

            @Override
            public String getUfsid() {
                return "";
            }

            @Override
            public String getOpenId() {
                return "";
            }

            @Override
            public String getImei() {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    return "";
                } else {
                    return vaid;
                }
            }

            @Override
            public String getElapsedtime() {
                // Returns null rather than the empty string that the other getters return.
                return null;
            }

            @Override
            public String getValueForCookies(HashMap<String, String> urlParams) {
                // The cookie value is the certificate fingerprint, whatever urlParams holds.
                return DeviceUtils2.getCertFingerprint();
            }

            @Override
            public boolean isLogin() {
                return false;
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                // Returning true after a crash tells the WebView the app handled it, and the page
                // is closed, since the dead WebView cannot load again. Returning false when the
                // renderer was killed for another reason leaves the platform default, which
                // terminates the app.
                if (detail.didCrash()) {
                    finish();
                    return true;
                } else {
                    return false;
                }
            }


        });
        webView.setWebCallBack(new WebCallBack() {
            @Override
            public void onReceiverdError(String s) {
                LogUtil2.logDebug(TAG, "onReceivedError111");
                // Setting the flag makes the onPageFinished that still follows a failed load keep
                // the error view up.
                loadError = true;
                setErrorViewVisible(true);
            }

            @Override
            public void onPageStarted(String currentUrl) {
                LogUtil2.logDebug(TAG, "onPageStarted");
                // Cleared at each start, so a retry or a reconnect reload begins without the
                // earlier error.
                loadError = false;
                setErrorViewVisible(false);
            }

            /**
             * 收到网页标题
             */
            @Override
            public void onReceivedTitle(String title) {
            }

            @Override
            public void onGoBack() {
            }

            /**
             * 返回到了容器的空白页处理
             */
            @Override
            public void onBackToLastEmptyPage() {
            }

            /**
             * 页面加载完毕
             */
            @Override
            public void onPageFinished(String currentUrl) {
                LogUtil2.logDebug(TAG, "onPageFinished");
                try {
                    // onPageFinished also fires after a failed load, so it hides the error view
                    // only when no error was recorded since the page started.
                    if (!loadError) {
                        setErrorViewVisible(false);
                    }
                } catch (Exception e) {
                    LogUtil2.logError(TAG, "onPageFinished " + e.getMessage());
                }
            }

            /**
             * 加载进度变化
             */
            @Override
            public void onProgressChanged(int progress) {
            }

            /**
             * 执行视屏动作
             */
            @Override
            public boolean onVideoStart(String s) {
                return false;
            }

            @Override
            public boolean shouldHandleUrl(String url) {
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });

        // Every load goes to the network. Offline there is no cached copy to show, and reloadPage
        // shows the error view instead.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        reloadPage();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_ospo;
    }

    private void onRetryClick(View view) {
        if (NightModeUtil.isNightModeOn()) {
            webView.loadUrl(buildOspoUrlWithSkin());
        } else {
            webView.loadUrl(buildOspoUrl());
        }
    }

    private void onNavigationClick(View view) {
        finish();
    }

    /**
     * Night mode is checked on each call, so a reload picks the skin that is current at that
     * moment. With no connection, nothing is loaded and only the error view is shown.
     */
    private void reloadPage() {
        if (NetworkUtil2.isNetworkConnected()) {
            if (NightModeUtil.isNightModeOn()) {
                webView.loadUrl(buildOspoUrlWithSkin());
            } else {
                webView.loadUrl(buildOspoUrl());
            }
        } else {
            setErrorViewVisible(true);
        }
    }

    private void registerNetworkWatcher() {
        try {
            LogUtil2.logDebug(TAG, "netWorkWatcher");
            // Uses the application's context, so the system service is not tied to this activity.
            connectivityManager = (ConnectivityManager) AppTranslator.application.getSystemService(Context.CONNECTIVITY_SERVICE);
            networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(final Network network) {
                    // The platform also calls onAvailable for the current default network right
                    // after registration. That call reloads only if the first load had already
                    // shown the error view.
                    super.onAvailable(network);
                    LogUtil2.logInfo(TAG, "onAvailable! isError  :" + loadError);
                    // The callback runs off the main thread. It reacts only while the error view
                    // is visible, so a page that is already showing is not reloaded, and the view
                    // work is posted to the UI thread.
                    if (networkErrorView.getVisibility() == View.VISIBLE) {
                        if (!isFinishing() && !isDestroyed()) {
                            OspoActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    reloadPage();
                                }
                            });
                        }
                    }
                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    LogUtil2.logDebug(TAG, "onLost");
                    // Only clears the shared NetworkUtil2 flag. The views are left as they are
                    // until a load fails or reloadPage runs.
                    NetworkUtil2.networkConnected = false;
                }
            };

            connectivityManager.registerDefaultNetworkCallback(networkCallback);
        } catch (Exception e) {
            LogUtil2.logError(TAG, "netWorkWatcher error:" + e.getMessage());
        }
    }

    /**
     * The two views are never visible together: the error view replaces the WebView and the
     * reverse.
     */
    private void setErrorViewVisible(boolean visible) {
        if (visible) {
            networkErrorView.setVisibility(View.VISIBLE);
            // The animation starts only when the error view is shown; hiding it just changes its
            // visibility.
            networkErrorView.startAnimation();
            webView.setVisibility(View.GONE);
        } else {
            networkErrorView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onSetupListeners() {
        DimenUtils.dpToPx(12.0f);
        // Keeps the toolbar drawn above the WebView, which fills the area behind it on the
        // edge-to-edge layout.
        toolbar.bringToFront();
        toolbar.setVToolbarBlureAlpha(0.0f);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        webView.destroy();
        // Unregisters only if registration got as far as creating the callback. Clearing the field
        // stops a second unregister.
        if (connectivityManager != null && networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
