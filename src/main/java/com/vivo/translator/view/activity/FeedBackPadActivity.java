/*
 * Hosts a web help and feedback page in a CommonWebView, loading a night-skin URL when ConfigUtils
 * reports night mode. onCreate reads the device id, builds a transparent, non-cancelable loading
 * dialog and the chrome client, then calls initView and initWebView. initWebView installs a client
 * that supplies account and device values plus a JS bridge, and a callback that shows the dialog
 * when a page starts and hides it when the page finishes. Activity results are passed to the
 * chrome client, and the back key walks web history first.
 */
package com.vivo.translator.view.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.vivo.ic.webview.CommonJsBridge;
import com.vivo.ic.webview.CommonWebView;
import com.vivo.ic.webview.HtmlWebChromeClient;
import com.vivo.ic.webview.HtmlWebViewClient;
import com.vivo.ic.webview.WebCallBack;
import com.vivo.ic.webview.rebound.widget.ReboundLayout;
import com.vivo.ic.webview.util.AppUtils;
import com.vivo.translator.R;
import com.vivo.translator.TranslateApplication;
import com.vivo.translator.utils.AccountUtils;
import com.vivo.translator.utils.LogUtils;
import com.vivo.translator.utils.ConfigUtils;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

import baseactivity.BaseActivity;

import device.DeviceUtils;

public class FeedBackPadActivity extends BaseActivity {
    private CommonWebView webView;
    private ReboundLayout reboundLayout;
    /**
     * Set only by onReceiverdError and never reset, so after one load error no later
     * onPageFinished makes the web view visible.
     */
    private Boolean hasError = false;
    private final String faqUrl = "https://faq.example/faqstatic/index.html?appCode=translator";
    private String faqNightUrl = "https://faq.example/faqstatic/index.html?appCode=translator&skin=night";

    /**
     * Created in onCreate; onActivityResult dereferences it, so it must exist before any result
     * arrives.
     */
    private FeedBackPadActivity.PermissionChromeClient chromeClient = null;

    private Dialog loadingDialog = null;
    /**
     * Read once in onCreate; getVaid always returns it, while getImei returns it only below
     * Android P.
     */
    private String imei;
    private boolean shouldFinish = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        chromeClient.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_pad);
        imei = DeviceUtils.getDeviceId(TranslateApplication.getAppContext());
        loadingDialog = createLoadingDialog(this);
        chromeClient = new FeedBackPadActivity.PermissionChromeClient(this);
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
        // The back key goes back in web history first and falls through only when there is no
        // history.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK && shouldFinish) {
            finish();
            shouldFinish = false;

            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected void initView() {
        LogUtils.d("Activity:FeedbackActivity", "initView");
        webView = (CommonWebView) findViewById(R.id.common_webview);
        reboundLayout = (ReboundLayout) findViewById(R.id.rebound_layout);
    }

    private void initWebView() {
        LogUtils.d("Activity:FeedbackActivity", "initWebView");
        // These overrides feed identity values to the web layer. Token, open id, user name, login
        // state and cookie come from AccountUtils; ufsid is empty and elapsed time is null.
        webView.setWebViewClient(new HtmlWebViewClient(this, webView, webView) {
            @Override
            protected CommonJsBridge buildJsInterface() {
                return new CommonJsBridge() {
                    public Object activityClass = FeedBackPadActivity.this;

                    @Override
                    public void share(String param, String cbId) {

                    }

                    @Override
                    public void login(String param, String cbId) {

                    }

                    @Override
                    public void webViewFull(String param, String cbId) {
                        // Expects JSON with a string field "full". "true" enters full screen; any
                        // other value leaves it and calls requestFitWindows(true). An empty param
                        // is ignored, and bad JSON or a missing key is caught and printed.
                        if (!TextUtils.isEmpty(param)) {
                            // 判断是全屏还是非全屏
                            try {
                                JSONObject json = new JSONObject(param);
                                String isAll = json.getString("full");
                                if ("true".equals(isAll)) {
                                    AppUtils.fullScreen((Activity) activityClass, true, null);
                                } else {
                                    AppUtils.fullScreen((Activity) activityClass, false, null);
                                    requestFitWindows(true);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                };
            }

            @Override
            public String getImei() {
                // From Android P (API 28) on, an empty string is returned instead of the device
                // id.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    return "";
                }
                return imei;
            }

            @Override
            public String getVaid() {
                return imei;
            }

            @Override
            public String getUfsid() {
                return "";
            }

            @Override
            public String getToken() {
                return AccountUtils.getToken(TranslateApplication.getAppContext());
            }

            @Override
            public String getElapsedtime() {
                return null;
            }

            @Override
            public String getOpenId() {
                return AccountUtils.getOpenId(TranslateApplication.getAppContext());
            }

            @Override
            public String getUserName() {
                return AccountUtils.getUserName(TranslateApplication.getAppContext());
            }

            @Override
            public boolean isLogin() {
                return AccountUtils.isLogin(TranslateApplication.getAppContext());
            }

            @Override
            public String getValueForCookies(HashMap<String, String> map) {
                return AccountUtils.getCookieValue();
            }
        });
        webView.setWebChromeClient(chromeClient);
        // Only onPageStarted, onPageFinished and onReceiverdError act. The two URL hooks and
        // onVideoStart return false, and the remaining methods are left empty.
        webView.setWebCallBack(new WebCallBack() {

            @Override
            public void onGoBack() {
            }

            @Override
            public void onBackToLastEmptyPage() {

            }

            @Override
            public void onPageFinished(String title) {
                // The dialog is dismissed on every finish, failed loads included; the page becomes
                // visible only if no error has been seen.
                dismissDialog(loadingDialog);
                if (!hasError) {
                    webView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onReceivedTitle(String title) {

            }

            @Override
            public void onProgressChanged(int newProgress) {
            }

            @Override
            public boolean shouldHandleUrl(String url) {
                return false;
            }

            @Override
            public void onReceiverdError(String failingUrl) {
                hasError = true;
            }

            @Override
            public void onPageStarted(String url) {
                showDialog(loadingDialog);
            }

            @Override
            public boolean onVideoStart(String url) {
                return false;
            }
        });
        // With LOAD_NO_CACHE, each load fetches the page from the network instead of a cached
        // copy.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (ConfigUtils.isNightMode()) {
            webView.loadUrl(faqNightUrl);
        } else {
            webView.loadUrl(faqUrl);
        }
    }

    /**
     * Accepts null because createLoadingDialog returns null for a null context; the result tells
     * whether the dialog was shown.
     */
    private boolean showDialog(Dialog dialog) {
        if (dialog == null) {
            return false;
        }
        dialog.show();
        return true;
    }

    private void dismissDialog(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        dialog.dismiss();
    }

    /**
     * Builds a full-size dialog whose spinner starts rotating when the dialog is built, not when
     * it is shown. Clearing the dim flag and using a transparent background means only the spinner
     * covers the page. Returns null for a null context.
     */
    private Dialog createLoadingDialog(Context context) {
        if (context == null) {
            return null;
        }
        //加载对话框布局
        View rootLayout = LayoutInflater.from(context).inflate(R.layout.feedback_loading_dialog, null);
        //绑定Rotate动画
        Animation rotateAnim = android.view.animation.AnimationUtils.loadAnimation(context, R.anim.progress_dialog_rotate);
        //指定imageview
        ImageView roteteImg = (ImageView) rootLayout.findViewById(R.id.image_progress_dialog);
        //imageview执行动画
        roteteImg.startAnimation(rotateAnim);
        //创建一个dialog
        Dialog dialog = new Dialog(context, R.style.progress_dialog_feedbackweb);
        //不能取消
        dialog.setCancelable(false);
        dialog.setContentView(rootLayout, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    /**
     * Only true has an effect: it sets resize-with-hidden-keyboard input mode, makes the system UI
     * visible again, and asks the web view's parent to refit system windows.
     */
    public void requestFitWindows(boolean isFullScreen) {
        if (isFullScreen) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            LogUtils.d("Activity:FeedbackActivity", "requestFitSystemWindows");
            webView.getParent().requestFitSystemWindows();
        }
    }

    /**
     * The stored context must be an Activity, because checkCameraPermission casts it to request
     * permissions.
     */
    private class PermissionChromeClient extends HtmlWebChromeClient {

        private Context context = null;

        public PermissionChromeClient(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected boolean checkCameraPermission() {
            if (ContextCompat.checkSelfPermission(this.context, Manifest.permission.CAMERA) ==
                    PackageManager.PERMISSION_GRANTED) {
                return false;
            } else {
                ActivityCompat.requestPermissions((Activity) this.context,
                        new String[]{Manifest.permission.CAMERA}, 1);
                return true;
            }
        }


        @Override
        protected Uri generateFileUri(File f) {
            return FileProvider.getUriForFile(context,
                    "com.example.webviewdemo.fileprovider", f);
        }
    }

}
