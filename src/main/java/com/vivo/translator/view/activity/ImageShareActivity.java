/*
 * Shows an image together with a horizontal list of share targets, and sends the image to
 * whichever target is tapped. onInitViews resolves the image path, displays the image and sets its
 * top margin by device shape. It also registers a runnable with ListenerManager that loads the
 * targets and posts them to the adapter through this activity's handler. A tap copies the image
 * into MediaStore and starts the target's component with the resulting URI. The path is kept in
 * the saved state, and the listener and pending callbacks are released in onDestroy.
 */
package com.vivo.translator.view.activity;

import a7.BaseActivity;

import android.annotation.SuppressLint;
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
import com.vivo.translator.R;

import g4.ShareAdapter;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import n6.ListenerManager;
import w6.DeviceUtils2;
import w6.Logger;
import w6.PaintUtils;
import w6.ShareTarget;

public class ImageShareActivity extends BaseActivity {
    private final String tag = "ImageShareActivity";
    Context context;
    ImageView imageView;
    RecyclerView recyclerView;
    ShareAdapter adapter;
    private Handler handler;
    private String sharePath = "";

    /**
     * Fetches the targets on whichever thread ListenerManager runs it, then hands the list to the
     * handler so the adapter is updated on the handler's thread.
     */
    private Runnable loadImagesRunnable = new Runnable() {
        @Override
        public void run() {
            final ArrayList<ShareTarget> list = DeviceUtils2.getShareTargets();
            handler.post(new Runnable() {
                @Override
                @SuppressLint("NotifyDataSetChanged")
                public void run() {
                    // Skipped when the adapter has not been created yet.
                    if (adapter != null) {
                        adapter.setData(list);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    };

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.E2(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ShareAdapter(this);
        adapter.setOnItemClickListener(new ShareAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ShareTarget shareTarget) {
                // With no path there is nothing to share, so the tap is ignored.
                if (TextUtils.isEmpty(sharePath)) {
                    return;
                }
                File file = new File(sharePath);
                ComponentName cn = new ComponentName(shareTarget.getPackageName(), shareTarget.getClassName());
                // An empty builder gives a policy with no detections, and this replaces the
                // process-wide VM policy.
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                Uri uri;
                try {
                    // Copies the file into the MediaStore image collection under a title made of
                    // IMG, the file name and the current millis. It returns the new entry's URI
                    // string, or null on failure.
                    String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), sharePath, "IMG" + file.getName() + System.currentTimeMillis(), null);
                    if (path == null) {
                        Logger.error(tag, "fail to insert image for sharing");
                        return;
                    }
                    uri = Uri.parse(path);
                    Intent intent = DeviceUtils2.createShareIntent(uri);
                    if (uri != null) {
                        // Read permission on the new entry is granted to the target package before
                        // that package is started.
                        context.grantUriPermission(cn.getPackageName(), uri,
                                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                    }
                    intent.setComponent(cn);
                    // setFlags replaces any flags that createShareIntent may have set with
                    // new-task plus clear-task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException exception) {
                        Logger.error(tag, "fail to share view, exception is ", exception);
                    }
                } catch (FileNotFoundException e) {
                    Logger.error(tag, e.getMessage());
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void initToolbar() {
        VToolbar vToolbar = findViewById(R.id.toolbar);
        vToolbar.setTitle(getString(R.string.share));
        vToolbar.setNavigationIcon(3859);
        vToolbar.setNavigationOnClickListener(this::onBackClicked);
    }

    private void onBackClicked(View view) {
        finish();
    }

    @SuppressLint("SecDev_Intent_02_2")
    @Override
    protected void onInitViews() {
        super.onInitViews();
        initToolbar();
        context = this;
        imageView = findViewById(R.id.image_view);
        recyclerView = findViewById(R.id.recycler_view);
        handler = new Handler();
        // A missing extra becomes the empty string so that the fallback below applies.
        sharePath = getIntent().getStringExtra("share_img_path");
        if (sharePath == null) {
            sharePath = "";
        }
        Logger.info(tag, "mShareSituationFilePath==============" + sharePath);
        initRecyclerView();
        // The click listener reads sharePath when the tap happens, so it sees this fallback even
        // though initRecyclerView already ran. E.g. files dir /data/x/files with timestamp 42
        // gives /data/x/files/share_images/share_temp42.jpg.
        if (TextUtils.isEmpty(sharePath)) {
            sharePath = getFilesDir().getPath()
                    + "/share_images/share_temp" + JoviPictureTranslateActivity.shareTimestamp + ".jpg";
        }
        // decodeFile returns null for a missing or undecodable file, which leaves the image view
        // empty.
        Bitmap bitmap = BitmapFactory.decodeFile(sharePath);
        imageView.setImageBitmap(bitmap);
        Configuration mConfig = getResources().getConfiguration();
        // Foldables use the dimension margin only on long screens and 0px otherwise, while other
        // devices always use the dimension margin.
        if (PaintUtils.isFoldable()) {
            if ((mConfig.screenLayout & Configuration.SCREENLAYOUT_LONG_MASK)
                    == Configuration.SCREENLAYOUT_LONG_YES) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.share_image_view_margin_top);
            } else {
                if (mConfig.screenWidthDp < mConfig.screenHeightDp) {
                    int topMargin = PaintUtils.dp2px(0);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                    layoutParams.topMargin = topMargin;
                } else {
                    int topMargin = PaintUtils.dp2px(0);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                    layoutParams.topMargin = topMargin;
                }
            }
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.topMargin = getResources().
                    getDimensionPixelSize(R.dimen.share_image_view_margin_top);
        }
        if (loadImagesRunnable != null) {
            ListenerManager.getInstance().addListener(loadImagesRunnable);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_share;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate; onInitViews later assigns sharePath again from the intent
        // extra.
        if (savedInstanceState != null) {
            sharePath = savedInstanceState.getString("share_img_path");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadImagesRunnable != null) {
            ListenerManager.getInstance().removeListener(loadImagesRunnable);
        }
        if (handler != null) {
            // A null token removes every pending callback and message, so an adapter update posted
            // but not yet run is dropped.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that the intent extra uses.
        outState.putString("share_img_path", sharePath);
    }
}
