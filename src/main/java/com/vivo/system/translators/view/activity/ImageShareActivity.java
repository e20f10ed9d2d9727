/*
 * Shows a saved translation image above a horizontal row of share targets. Tapping a target copies
 * the image into the media store and launches that target directly with the resulting content URI.
 * The path comes from the "share_img_path" extra, falls back to a timestamped file in the app's
 * files directory, and is saved across recreation. The target list is loaded by a background task
 * and handed to the adapter through a Handler, and both are cancelled in onDestroy.
 */
package com.vivo.system.translators.view.activity;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.widget.toolbar.VToolbar;
import com.vivo.system.translators.PictureTranslateMainActivity;
import com.vivo.system.translators.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import app.translator.util.LogUtils2;
import app.translator.util.ShareAdapter;
import app.translator.util.ShareUtils;
import app.translator.util.TaskExecutor;
import app.translator.util.WindowUtil;

import ui.common.BaseActivity;

public class ImageShareActivity extends BaseActivity {

    private final String TAG = "ImageShareActivity";
    ShareAdapter adapter;
    RecyclerView recyclerView;
    Context context;
    ImageView imageView;
    private Handler handler;
    /**
     * Empty means no path. The click handler ignores taps while it is empty, and onViewReady
     * replaces an empty value with the fallback file path.
     */
    private String sharePath = "";

    @Override
    protected int getContentLayoutResId() {
        return R.layout.activity_image_share;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // onViewReady reassigns sharePath from the intent extra unconditionally, so this restored
        // value is replaced whenever onViewReady runs.
        if (savedInstanceState != null) {
            sharePath = savedInstanceState.getString("share_img_path");
        }
        super.onCreate(savedInstanceState);
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.E2(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ShareAdapter(this);
        adapter.setOnItemClickListener(itemInfo -> {
            if (!TextUtils.isEmpty(sharePath)) {
                File file = new File(sharePath);
                // The item title is used as the package and the subtitle as the class name, so the
                // intent goes straight to that activity instead of through a chooser.
                ComponentName componentName = new ComponentName(itemInfo.getTitle(), itemInfo.getSubtitle());
                // An empty VmPolicy with no detections replaces the process-wide StrictMode VM
                // policy before the share starts.
                StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder().build();
                StrictMode.setVmPolicy(vmPolicy);
                try {
                    // The media-store title is "IMG" + file name + current millis, e.g. "IMGa.jpg"
                    // followed by the millis, so repeated shares get distinct titles. insertImage
                    // throws FileNotFoundException for a missing file, and a null result leaves
                    // uri null.
                    String insertedUrl = MediaStore.Images.Media.insertImage(context.getContentResolver(), sharePath, "IMG" + file.getName() + System.currentTimeMillis(), null);
                    Uri uri = insertedUrl != null ? Uri.parse(insertedUrl) : null;
                    Intent intent = ShareUtils.createShareIntent(uri);
                    if (uri != null) {
                        // Read access is granted only when a URI exists, and only to the package
                        // named by the tapped item.
                        context.grantUriPermission(componentName.getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                    }
                    intent.setComponent(componentName);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException exception) {
                        LogUtils2.error(TAG, "fail to share view, exception is ", exception);
                    }
                } catch (FileNotFoundException e) {
                    LogUtils2.errorMessage(TAG, e.getMessage());
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void onCloseClicked(View view) {
        finish();
    }

    private void initToolbar() {
        VToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.translate_share_title));
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationOnClickListener(this::onCloseClicked);
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
        initToolbar();
        context = this;
        imageView = findViewById(R.id.img_share);
        recyclerView = findViewById(R.id.recycleView);
        // Created before loadImageRunnable is submitted below, because that runnable posts to it;
        // it uses the looper of the thread running onViewReady.
        handler = new Handler();
        sharePath = getIntent().getStringExtra("share_img_path");
        if (sharePath == null) {
            sharePath = "";
        }
        LogUtils2.info(TAG, "mShareSituationFilePath==============" + sharePath);
        setupRecyclerView();
        if (TextUtils.isEmpty(sharePath)) {
            // Fallback path: with sShareTimeMillis 42 it becomes
            // <filesDir>/share_images/share_temp42.jpg.
            sharePath = getFilesDir().getPath() + "/share_images/share_temp" + PictureTranslateMainActivity.sShareTimeMillis + ".jpg";
        }
        Bitmap bitmap = BitmapFactory.decodeFile(sharePath);
        imageView.setImageBitmap(bitmap);
        Configuration configuration = getResources().getConfiguration();
        // Long screens on foldables, and every non-foldable, get the dimen_20 top margin. Other
        // foldable layouts get a zero margin in either orientation.
        if (WindowUtil.isFoldable()) {
            if ((configuration.screenLayout & Configuration.SCREENLAYOUT_LONG_MASK) == Configuration.SCREENLAYOUT_LONG_YES) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                params.topMargin = ImageShareActivity.this.getResources().getDimensionPixelSize(R.dimen.dimen_20);
            } else {
                if (configuration.screenWidthDp < configuration.screenHeightDp) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                    params.topMargin = WindowUtil.dpToPx(0.0f);
                } else {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                    params.topMargin = WindowUtil.dpToPx(0.0f);
                }
            }
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            params.topMargin = ImageShareActivity.this.getResources().getDimensionPixelSize(R.dimen.dimen_20);
        }
        if (loadImageRunnable != null) {
            TaskExecutor.getInstance().submitRunnable(loadImageRunnable);
        }
    }

    /**
     * Runs on the TaskExecutor, so the share targets are fetched off the calling thread. The list
     * is then posted to handler, so the adapter is filled on the thread that created the handler.
     */
    private Runnable loadImageRunnable = new Runnable() {
        @Override
        public void run() {
            ArrayList items = ShareUtils.getShareTargets();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        adapter.setItems(items);
                        adapter.k();
                    }
                }
            });
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the task and every queued handler message keeps a late target list from
        // reaching the adapter after destruction.
        if (loadImageRunnable != null) {
            TaskExecutor.getInstance().removeTask(loadImageRunnable);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the path actually in use, which may be the fallback file rather than the extra.
        outState.putString("share_img_path", sharePath);
    }
}
