package com.vivo.ic.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.io.File;

/**
 * The chrome client of the help pages: titles and progress go to the page's WebCallBack, and a
 * page's file field opens the picture picker (with the camera as a choice once the screen's
 * checkCameraPermission lets it). The picked file comes back through onActivityResult.
 */
public class HtmlWebChromeClient extends WebChromeClient {
    public static final int REQUEST_FILE = 0x4c1;

    private final Context context;
    private ValueCallback<Uri[]> filePathCallback;
    private Uri cameraUri;

    public HtmlWebChromeClient(Context context) {
        this.context = context;
    }

    /** True when the permission is being asked for (the picker then waits); false when held. */
    protected boolean checkCameraPermission() {
        return false;
    }

    /** The content Uri the camera writes its photo to. */
    protected Uri generateFileUri(File file) {
        return Uri.fromFile(file);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (view instanceof CommonWebView && ((CommonWebView) view).getWebCallBack() != null) {
            ((CommonWebView) view).getWebCallBack().onReceivedTitle(title);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (view instanceof CommonWebView && ((CommonWebView) view).getWebCallBack() != null) {
            ((CommonWebView) view).getWebCallBack().onProgressChanged(newProgress);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        if (!(context instanceof Activity)) {
            return false;
        }
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = callback;
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.setType("image/*");
        Intent chooser = Intent.createChooser(pick, null);
        if (!checkCameraPermission()) {
            File photo = new File(context.getExternalCacheDir(), "feedback_" + System.currentTimeMillis() + ".jpg");
            cameraUri = generateFileUri(photo);
            Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            capture.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{capture});
        }
        ((Activity) context).startActivityForResult(chooser, REQUEST_FILE);
        return true;
    }

    /** Hands the picked (or photographed) file to the page; a cancel gives it nothing. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FILE || filePathCallback == null) {
            return;
        }
        Uri[] result = null;
        if (resultCode == Activity.RESULT_OK) {
            if (data != null && data.getData() != null) {
                result = new Uri[]{data.getData()};
            } else if (cameraUri != null) {
                result = new Uri[]{cameraUri};
            }
        }
        filePathCallback.onReceiveValue(result);
        filePathCallback = null;
        cameraUri = null;
    }
}
