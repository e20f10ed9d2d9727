package com.vivo.system.translators;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torviria.widget.privacycompliance.VPrivacyComplianceView;
import com.torviria.widget.tabs.VTabLayout;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.aisdk.AISdkManager;
import com.vivo.aisdk.AiServiceHost;
import com.vivo.aiservice.standin.TranslationServer;
import com.vivo.system.translators.view.activity.BilingualContrastActivity;
import com.vivo.system.translators.view.activity.ObraRexActivity;
import com.vivo.system.translators.view.activity.OriginalDetailActivity;
import com.youdao.standin.OcrTranslateServer;
import com.vivo.translator.TranslateApplication;
import com.vivo.translator.view.activity.JoviPictureTranslateDeepLinkActivity;
import com.vivo.translator.view.activity.PrivacyStatementActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import app.AppTranslator;
import app.language.LanguagePrefs;
import app.translator.util.TranslateEngine;
import app.util.SpUtils;

/** A picture handed over with the consent screen: once agreed, the photo screen starts with it and shows its main views. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// its pixel figures are those of the default display (320x470 px, mdpi)
@Config(qualifiers = "w320dp-h470dp-mdpi")
public class PictureTranslateMainActivityTest {

    @Test
    public void aPictureFileStartsThePhotoScreenWithThePicture() throws Exception {
        SpUtils.putPreference(AppTranslator.application, "app_init", false);
        File file = File.createTempFile("menu", ".png");
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // another app hands a picture to the consent screen; agreeing opens the photo screen with it
        Intent share = new Intent(AppTranslator.application, PrivacyStatementActivity.class)
                .putExtra("privacy_source", "picture").putExtra("v_pick_picture_url", file.getPath());
        PrivacyStatementActivity consent = Robolectric.buildActivity(PrivacyStatementActivity.class, share).setup().get();
        ((VPrivacyComplianceView) consent.findViewById(com.vivo.translator.R.id.translate_privacy_statement_view))
                .getPositiveButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(consent).getNextStartedActivity();
        assertEquals(PictureTranslateMainActivity.class.getName(), opened.getComponent().getClassName());

        ActivityController<PictureTranslateMainActivity> photo =
                Robolectric.buildActivity(PictureTranslateMainActivity.class, opened).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(photo.get().findViewById(R.id.crop_picture));
        assertNotNull(photo.get().findViewById(R.id.languageSwitchView));
        // the result menu's icons line up, two-line labels ("Translate on device") or not ("Save")
        assertEquals(photo.get().menuView.getItemView(0).getTop(), photo.get().menuView.getItemView(2).getTop());

    }

    /**
     * Opened offline, the photo screen asks for a network and translates nothing yet: the partial translation's start
     * button stays hidden, and back closes the screen.
     */
    @Test
    public void openedOfflineItShowsNoPartialStartButtonAndBackClosesIt() throws Exception {
        SpUtils.putPreference(AppTranslator.application, "app_init", true);
        ConnectivityManager net = (ConnectivityManager) AppTranslator.application.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(net).setActiveNetworkInfo(null);
        File file = File.createTempFile("sign", ".png");
        Bitmap picture = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("vivotranslator://com.vivo.translator/picture_translate?picture_path="
                + Uri.encode(file.getPath())));
        Intent open = shadowOf(Robolectric.buildActivity(JoviPictureTranslateDeepLinkActivity.class, link).create().get()).getNextStartedActivity();
        PictureTranslateMainActivity photo = Robolectric.buildActivity(PictureTranslateMainActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        assertFalse(photo.findViewById(R.id.btn_start_translate).isShown());
        photo.findViewById(R.id.back).performClick();
        assertTrue(photo.isFinishing());
    }

    /**
     * A picture given by path is translated through the AI SDK's stand-in server and shown with the translation over
     * its lines; the result menu opens bilingual compare (and from there the editor), smear translation and share.
     */
    @Test
    public void aPictureByPathShowsItsTranslationAndTheResultMenuOpensCompareEditSmearAndShare() throws Exception {
        TranslationServer server = new TranslationServer();
        ShadowSystemProperties.override("persist.aisdk.nmt.debugUrl", server.start());
        try {
            SpUtils.putPreference(AppTranslator.application, "app_init", true);
            LanguagePrefs.saveLanguageCode(AppTranslator.application, "left_language", "en");
            LanguagePrefs.saveLanguageCode(AppTranslator.application, "right_language", "zh-CHS");
            // the SDK's translation server is set by the text engine (another screen starts it; the photo path sets none)
            TranslateEngine.getInstance();
            ConnectivityManager net = (ConnectivityManager) AppTranslator.application.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            File file = File.createTempFile("sign", ".png");
            // as wide as the screen: the picture is loaded unscaled
            Bitmap picture = Bitmap.createBitmap(AppTranslator.application.getResources().getDisplayMetrics().widthPixels, 240,
                    Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.WHITE);
            OcrTranslateServer.drawText(picture, "HELLO WORLD", 20, 40, 4, Color.BLACK);
            OcrTranslateServer.drawText(picture, "GOOD CAT", 20, 140, 4, Color.BLACK);
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("vivotranslator://com.vivo.translator/picture_translate?picture_path="
                    + Uri.encode(file.getPath())));
            Intent open = shadowOf(Robolectric.buildActivity(JoviPictureTranslateDeepLinkActivity.class, link).create().get()).getNextStartedActivity();
            // the SDK's own caller check needs its native library, which the run lacks: started as its other tests start it
            new AISdkManager.Builder().context(AppTranslator.application).userId(AppTranslator.application.getPackageName())
                    .appId("YOUR_APP_ID").broadcastEnable(false).verifyEnable(false).init();
            PictureTranslateMainActivity photo = Robolectric.buildActivity(PictureTranslateMainActivity.class, open).setup().get();
            View loading = photo.findViewById(R.id.jovi_progress_layout);
            assertTrue(AiServiceHost.await(() -> loading.getVisibility() == View.GONE, 10000));

            // the translated picture is shown: its lines carry the translation, no source line is left on it
            JSONObject shown = new JSONObject();
            OcrTranslateServer.recognise(((BitmapDrawable) photo.pictureView.getDrawable()).getBitmap(), "en", "zh-CHS", shown);
            assertFalse(shown.toString(), shown.toString().matches(".*(HELLO|GOOD).*"));
            assertEquals("[你好世界, 好猫]", photo.pictureView.createAccessibilityNodeInfo().getText().toString());

            photo.menuView.getItemView(1).performClick();
            Intent compare = shadowOf(photo).getNextStartedActivity();
            assertEquals(BilingualContrastActivity.class.getName(), compare.getComponent().getClassName());
            // one line pair per text line read from the picture
            assertArrayEquals(new String[]{"HELLO WORLD", "GOOD CAT"}, compare.getStringArrayExtra("translate_orignal"));
            assertArrayEquals(new String[]{"你好世界", "好猫"}, compare.getStringArrayExtra("translate_result"));
            BilingualContrastActivity contrast = Robolectric.buildActivity(BilingualContrastActivity.class, compare).setup().get();
            // both tabs' texts show whole: the selected one, drawn scaled up from its pivot, ends inside its view
            shadowOf(Looper.getMainLooper()).idle();
            VTabLayout tabs = contrast.findViewById(R.id.tabLayout);
            for (int i = 0; i < tabs.getTabCount(); i++) {
                TextView tab = tabs.getTabAt(i).view.getTextView();
                float end = tab.getPivotX() + (tab.getLayout().getLineRight(0) - tab.getPivotX()) * tab.getScaleX();
                assertTrue(tab.getText() + " is cut", end < tab.getWidth() + 1);
            }
            VToolbar bar = contrast.findViewById(R.id.toolbar);
            bar.performMenuItemClick(bar.getMenu().getItem(0).getItemId());
            Intent edit = shadowOf(contrast).getNextStartedActivity();
            assertEquals(OriginalDetailActivity.class.getName(), edit.getComponent().getClassName());
            assertEquals("HELLO WORLD\nGOOD CAT\n", edit.getStringExtra("translate_orignal"));

            // smear translation opens with the picture; a finger smeared over the second line translates that line only
            photo.menuView.getItemView(0).performClick();
            Intent smear = shadowOf(photo).getNextStartedActivity();
            assertEquals(ObraRexActivity.class.getName(), smear.getComponent().getClassName());
            ObraRexActivity smearScreen = Robolectric.buildActivity(ObraRexActivity.class, smear).setup().get();
            ImageView smearView = smearScreen.findViewById(R.id.smear_View);
            assertTrue(AiServiceHost.await(() -> smearView.getDrawable() != null, 5000));
            // the picture lies below the title bar, fit to the middle of the room left to it (here at its own size)
            assertTrue(smearView.getTop() >= smearScreen.findViewById(R.id.title_view).getBottom());
            float lineY = smearView.getTop() + (smearView.getHeight() - 240) / 2f + 154;
            View smearArea = smearScreen.findViewById(R.id.root_container);
            long t = SystemClock.uptimeMillis();
            float[] xs = {4, 120, 240, 316};
            for (int i = 0; i < xs.length; i++) {
                smearArea.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, xs[i], lineY, 0));
            }
            smearArea.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 316, lineY, 0));
            smearScreen.findViewById(R.id.bt_translation).performClick();
            assertTrue(AiServiceHost.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
            // the smeared part shown after Translate lies under the picture, fit the same way: the text shows once
            ImageView smeared = smearScreen.findViewById(R.id.imgBitmap);
            assertNotNull(smeared.getDrawable());
            assertArrayEquals(new int[]{smearView.getLeft(), smearView.getTop(), smearView.getRight(), smearView.getBottom()},
                    new int[]{smeared.getLeft(), smeared.getTop(), smeared.getRight(), smeared.getBottom()});
            RecyclerView lines = ShadowDialog.getLatestDialog().findViewById(R.id.rv);
            assertEquals(photo.getString(R.string.partial_translaton),
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.sheet_dialog_title)).getText().toString());
            assertEquals(1, lines.getAdapter().getItemCount());
            RecyclerView.ViewHolder row = lines.getAdapter().createViewHolder(lines, lines.getAdapter().getItemViewType(0));
            lines.getAdapter().bindViewHolder(row, 0);
            assertEquals("GOOD CAT", ((TextView) row.itemView.findViewById(R.id.tv_original_text)).getText().toString());
            assertEquals("好猫", ((TextView) row.itemView.findViewById(R.id.tv_translation_text)).getText().toString());

            // share hands the picture (the original beside the translation) to the share sheet; the device has one app taking pictures
            ResolveInfo gallery = new ResolveInfo();
            gallery.activityInfo = new ActivityInfo();
            gallery.activityInfo.packageName = "com.example.gallery";
            gallery.activityInfo.name = "com.example.gallery.Share";
            shadowOf(photo.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), gallery);
            shadowOf(photo.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), gallery);
            photo.menuView.getItemView(3).performClick();
            assertTrue(AiServiceHost.await(() -> shadowOf(photo).peekNextStartedActivity() != null, 10000));
            Intent send = shadowOf(photo).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertNotNull(BitmapFactory.decodeStream(photo.getContentResolver().openInputStream(shared)));
        } finally {
            server.stop();
        }
    }

    /** The back key pressed while a partial selection is being made leaves the selection and keeps the photo screen open. */
    @Test
    public void theBackKeyDuringAPartialSelectionLeavesTheSelectionAndKeepsThePhotoScreenOpen() throws Exception {
        SpUtils.putPreference(AppTranslator.application, "app_init", true);
        ConnectivityManager net = (ConnectivityManager) AppTranslator.application.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(net).setActiveNetworkInfo(null);
        File file = File.createTempFile("sign", ".png");
        Bitmap picture = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PictureTranslateMainActivity photo = Robolectric.buildActivity(PictureTranslateMainActivity.class, openFromCamera(file)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().dismiss();
        // a partial selection shows its start button in place of the result menu
        View start = photo.findViewById(R.id.btn_start_translate);
        start.setVisibility(View.VISIBLE);

        photo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        photo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(start.isShown());
        assertFalse(photo.isFinishing());
    }

    /** A photo given by a content link whose EXIF orientation turns it a quarter is handed to the photo screen upright. */
    @Test
    public void aPhotoByContentLinkWithAQuarterTurnInItsExifIsHandedOnUpright() throws Exception {
        SpUtils.putPreference(AppTranslator.application, "app_init", true);
        File file = File.createTempFile("photo", ".jpg");
        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        byte[] bytes = Files.readAllBytes(file.toPath());
        Uri content = Uri.parse("content://com.example.gallery/photos/1");
        shadowOf(AppTranslator.application.getContentResolver()).registerInputStreamSupplier(content, () -> new ByteArrayInputStream(bytes));

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("vivotranslator://com.vivo.translator/picture_translate?v_pick_picture_url="
                + Uri.encode(content.toString())));
        Intent open = shadowOf(Robolectric.buildActivity(JoviPictureTranslateDeepLinkActivity.class, link).create().get()).getNextStartedActivity();
        assertEquals(PictureTranslateMainActivity.class.getName(), open.getComponent().getClassName());
        // the picture handed on is as tall as the photo stands, not as wide as it was stored
        RectF size = open.getParcelableExtra("source_image_rect");
        assertTrue(size.toString(), size.height() > size.width());
    }

    /** A new launch with another picture while the photo screen is open shows that picture, not the first one again. */
    @Test
    public void aNewLaunchWithAnotherPictureWhileThePhotoScreenIsOpenShowsTheNewPicture() throws Exception {
        SpUtils.putPreference(AppTranslator.application, "app_init", true);
        ConnectivityManager net = (ConnectivityManager) AppTranslator.application.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(net).setActiveNetworkInfo(null);
        File[] files = new File[2];
        for (int i = 0; i < 2; i++) {
            files[i] = File.createTempFile("sign", ".png");
            Bitmap picture = Bitmap.createBitmap(i == 0 ? 300 : 200, i == 0 ? 200 : 300, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.WHITE);
            try (FileOutputStream out = new FileOutputStream(files[i])) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        ActivityController<PictureTranslateMainActivity> photo = Robolectric.buildActivity(PictureTranslateMainActivity.class, openFromCamera(files[0])).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().dismiss();

        photo.newIntent(openFromCamera(files[1]));
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap shown = ((BitmapDrawable) photo.get().pictureView.getDrawable()).getBitmap();
        assertEquals(200, shown.getWidth());
        assertEquals(300, shown.getHeight());
    }

    /** The intent that the camera screen opens the photo screen with, once the app's start has run the SDKs. */
    private static Intent openFromCamera(File file) {
        TranslateApplication.getInstance().initSdk();
        return new Intent(AppTranslator.application, PictureTranslateMainActivity.class).putExtra("pic_path", file.getPath());
    }
}
