/*
 * Shows a saved image above a horizontal row of apps that accept a JPEG through ACTION_SEND, and
 * sends the image to the app the user picks. onCreateView reads the image path from the arguments,
 * starts the share-target query on TaskExecutor's pool, builds the list and sizes the card by
 * screen category. The query posts its result back through a Handler made on the thread that ran
 * onCreateView, and onDestroy clears that Handler. Picking an app inserts the image into the media
 * store and starts that app's activity with the resulting content URI.
 */
package app.translator.util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.widget.toolbar.VToolbar;
import com.vivo.content.ImageUtil;
import com.vivo.system.translators.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import app.util.ShareItem;

public class ImageShareFragment extends Fragment {
    private final String logTag = "ImgShareFragment";
    RecyclerView recyclerView;
    ShareAdapter shareAdapter;
    private String imagePath;
    private FragmentActivity hostActivity;
    private FragmentManager fragmentManager;
    ImageView imageView;
    int layoutMode;
    private Handler handler;
    ScreenSizeHelper screenHelper = null;
    /**
     * Runs on a pool thread so the package-manager query stays off the UI thread, then posts back
     * through the handler, because the adapter must only be changed on its own thread.
     */
    private Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            final ArrayList items = loadShareTargets();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (shareAdapter != null) {
                        shareAdapter.setItems(items);
                        shareAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    };

    /**
     * Builds an ACTION_SEND intent for one JPEG stream with a read grant. The caller then sets the
     * component and replaces the flags.
     */
    private Intent buildShareIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        return intent;
    }

    /**
     * Turns each matching activity into a ShareItem, filling the fields in a fixed arrangement.
     * packageName holds the activity class name, title holds the package name, and sortOrder holds
     * the icon resource id. onItemClick reads packageName and title back in that same arrangement.
     */
    private ArrayList loadShareTargets() {
        ArrayList shareTargets = new ArrayList();
        PackageManager packageManager = this.hostActivity.getPackageManager();
        List appList = queryShareActivities(hostActivity);
        if (appList == null) {
            return null;
        }

        for (ResolveInfo info : (List<ResolveInfo>) appList) {
            ShareItem image = new ShareItem(info.loadLabel(packageManager).toString());
            image.setPackageName(info.activityInfo.name);
            image.setSummary(info.loadLabel(packageManager).toString());
            image.setIcon(info.loadIcon(packageManager));
            image.setSortOrder(info.activityInfo.icon);
            image.setTitle(info.activityInfo.packageName);
            // The icon is loaded a second time and redrawn into a bitmap for the thumbnail.
            image.setThumbnail(ImageUtil.getInstance(this.hostActivity.getApplicationContext()).createRedrawIconBitmap(info.loadIcon(packageManager)));
            shareTargets.add(image);
        }
        return shareTargets;
    }

    /**
     * Removes only this fragment. commit is asynchronous, so the view stays until the transaction
     * runs.
     */
    private void onBackClick(View view) {
        fragmentManager.beginTransaction().remove(this).commit();
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(hostActivity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        shareAdapter = new ShareAdapter(hostActivity);
        shareAdapter.setColumnCount(1);
        shareAdapter.setOnItemClickListener(new ShareAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ShareItem image) {
                File file = new File(imagePath);
                // The package comes from getTitle and the class from getPackageName, matching how
                // loadShareTargets stored them.
                ComponentName share = new ComponentName(image.getTitle(), image.getPackageName());
                // Installs an empty VM policy, which turns off every StrictMode VM check for the
                // whole process from this point on.
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                try {
                    // The title joins IMG, the file name and the current millis, so repeated
                    // shares of one file get distinct entries. insertImage throws
                    // FileNotFoundException when the path cannot be read, which the outer catch
                    // logs.
                    String inserted = MediaStore.Images.Media.insertImage(hostActivity.getContentResolver(), imagePath, "IMG" + file.getName() + System.currentTimeMillis(), null);
                    // insertImage gives null when the media store keeps no copy.
                    Uri uri = inserted == null ? null : Uri.parse(inserted);
                    Intent intent = buildShareIntent(uri);
                    if (uri != null) {
                        // Grants read access to the chosen package by name, separately from any
                        // flag on the intent.
                        hostActivity.grantUriPermission(share.getPackageName(), uri, Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    intent.setComponent(share);
                    // setFlags overwrites the flags added in buildShareIntent, read grant
                    // included, so access rests on the grant above. The target starts in a new,
                    // cleared task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    try {
                        hostActivity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        AppLogger.error(logTag, "fail to share view, exception is ", e);
                    }
                } catch (FileNotFoundException e) {
                    AppLogger.errorMessage(logTag, e.getMessage());
                }
            }
        });
        recyclerView.setAdapter(shareAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        hostActivity = getActivity();
        fragmentManager = hostActivity.getSupportFragmentManager();
        View rootView = inflater.inflate(R.layout.fragment_img_share, container, false);
        ConstraintLayout constraintLayout = rootView.findViewById(R.id.constraintLayout);
        // The card's params are cast to FrameLayout.LayoutParams, so its parent must be a
        // FrameLayout. The width and height set in the switch below act through this same object.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) constraintLayout.getLayoutParams();
        screenHelper = new ScreenSizeHelper(hostActivity);
        this.layoutMode = this.screenHelper.getScreenCategory();
        params.bottomMargin = 0;
        RoundCornerHolder.INSTANCE.setViewCornerRadius(constraintLayout, getResources().getDimension(R.dimen.g2_radius_dialog));
        // Created on the thread running onCreateView, so loadRunnable's results are delivered back
        // to that thread.
        handler = new Handler();
        imageView = rootView.findViewById(R.id.img_share);
        recyclerView = rootView.findViewById(R.id.recycleView);
        VToolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.translate_share_title));
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick(v);
            }
        });
        final Bundle args = getArguments();
        // Requires an arguments bundle carrying share_img_path, which is the file both shown and
        // shared.
        imagePath = args.getString("share_img_path");
        if (loadRunnable != null) {
            // Submitted before setupRecyclerView creates shareAdapter, which is why the posted
            // block checks it for null.
            TaskExecutor.getInstance().submitRunnable(loadRunnable);
        }
        setupRecyclerView();
        // Decodes the full file on the calling thread. A path that cannot be decoded gives a null
        // bitmap, leaving the image view empty.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        imageView.setImageBitmap(bitmap);
        LinearLayout.LayoutParams recyclerViewParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
        recyclerViewParams.bottomMargin = WindowUtil.dpToPx(0.0F);
        // The screen category sets the card and preview sizes, and any value not listed takes the
        // default branch. For categories 4 and 5, the preview takes its natural size and the list
        // gets a 100 dp bottom margin. Case 0 sets only the card width and the preview size, so
        // the card keeps the height it has from the layout.
        switch (layoutMode) {
            default:
                AppLogger.info(logTag, "onCreateView");
                params.width = WindowUtil.dpToPx(486.0F);
                params.height = WindowUtil.dpToPx(501.0F);
                imageView.getLayoutParams().height = WindowUtil.dpToPx(216.0F);
                imageView.getLayoutParams().width = WindowUtil.dpToPx(438.0F);
                break;
            case 8:
                AppLogger.info(logTag, "PICTURE_MODE");
                params.width = WindowUtil.dpToPx(300.0F);
                params.height = WindowUtil.dpToPx(501.0F);
                imageView.getLayoutParams().height = WindowUtil.dpToPx(216.0F);
                imageView.getLayoutParams().width = WindowUtil.dpToPx(438.0F);
                break;
            case 4:
                params.width = WindowUtil.dpToPx(418.0F);
                params.height = WindowUtil.dpToPx(216.0F);
                recyclerViewParams.bottomMargin = WindowUtil.dpToPx(100.0F);
                imageView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                imageView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                break;
            case 5:
                params.width = WindowUtil.dpToPx(418.0F);
                params.height = WindowUtil.dpToPx(300.0F);
                imageView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                imageView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                recyclerViewParams.bottomMargin = WindowUtil.dpToPx(100.0F);
                break;
            case 0:
                params.width = WindowUtil.dpToPx(300.0F);
                imageView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                imageView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        return rootView;
    }

    /**
     * Lists activities that accept ACTION_SEND of image/jpeg in the default category.
     * MATCH_DEFAULT_ONLY keeps only those that can answer an implicit intent.
     */
    public List queryShareActivities(Context context) {
        List shareList = new ArrayList();
        Intent intent = new Intent(Intent.ACTION_SEND, null);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("image/jpeg");
        PackageManager manager = context.getPackageManager();
        shareList = manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return shareList;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadRunnable != null) {
            TaskExecutor.getInstance().removeTask(loadRunnable);
        }
        // Drops any query result already posted back but not yet run.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
