package com.vivo.translator.view.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.Size;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.vivo.aisdk.AISdkManager;
import com.vivo.aisdk.AiServiceHost;
import com.vivo.aiservice.standin.TranslationServer;
import com.vivo.system.translators.PictureTranslateMainActivity;
import com.vivo.translator.R;
import com.vivo.translator.TranslateApplication;
import com.vivo.translator.view.activity.detail.DetailActivityTest;
import com.youdao.standin.OcrTranslateServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowTextureView;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.time.Duration;

import app.AppTranslator;
import app.translator.util.TranslateEngine;
import app.util.LanguageUtils2;
import app.util.PrefsUtil;
import app.util.SpUtils;

/**
 * The home screen's camera entry opens the camera screen, which starts with its preview and controls; a shot goes to
 * translation; the camera previews again on the next visit and back from the photo screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    @Test
    public void theCameraEntryStartsTheCameraScreenWithItsPreviewAndControls() {
        SpUtils.putPreference(AppTranslator.application, "app_init", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_entry_camera).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), opened.getComponent().getClassName());

        ActivityController<CameraActivity> camera = Robolectric.buildActivity(CameraActivity.class, opened).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(camera.get().findViewById(R.id.camera_main_texture));
        assertNotNull(camera.get().findViewById(R.id.languageSwitchView));
        // the shutter and the flash switch show an image; the mode words sit above the bar of album, shutter and flash
        assertNotNull(((ImageView) camera.get().findViewById(R.id.btn_camera)).getDrawable());
        assertNotNull(((ImageView) camera.get().findViewById(R.id.btn_switch_flash)).getDrawable());
        assertTrue(camera.get().findViewById(R.id.scrollSelectLayout).getBottom() <= camera.get().findViewById(R.id.bottom_view).getTop());
        // each mode word has room either side of its text; the tip shows below the focus mark at the centre
        TextView photo = (TextView) ((ViewGroup) camera.get().findViewById(R.id.scrollSelectLayout)).getChildAt(1);
        assertTrue(photo.getWidth() >= photo.getPaint().measureText(photo.getText().toString()) + photo.getTextSize());
        assertTrue(camera.get().findViewById(R.id.tv_parallel_tips).getTop() >= camera.get().findViewById(R.id.img_focus_view).getBottom());
        camera.pause().stop().destroy();
    }

    /** TalkBack reads the camera's mode words as separate words: "Selected, " before the selected one's name, " Button" after each name. */
    @Test
    public void theModeWordsReadAsSeparateWordsToTalkBack() {
        ActivityController<CameraActivity> camera = openFromHome();
        ViewGroup modes = camera.get().findViewById(R.id.scrollSelectLayout);
        // the photo mode is selected on opening
        String photo = camera.get().getString(R.string.camera_mode_photo);
        assertEquals("Selected, " + photo, modes.getChildAt(1).createAccessibilityNodeInfo().getContentDescription().toString());
        assertEquals("Selected, " + photo + " Button", modes.getChildAt(1).getContentDescription().toString());
        assertEquals(camera.get().getString(R.string.camera_mode_dish) + " Button", modes.getChildAt(0).getContentDescription().toString());
        camera.pause().stop().destroy();
    }

    /** The mode strip draws its indicator under the selected word, at the centre, and not under the others. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theSelectedModeWordSitsOnTheStripsIndicator() {
        ActivityController<CameraActivity> camera = openFromHome();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ViewGroup modes = camera.get().findViewById(R.id.scrollSelectLayout);
        Bitmap strip = Bitmap.createBitmap(modes.getWidth(), modes.getHeight(), Bitmap.Config.ARGB_8888);
        modes.draw(new Canvas(strip));
        // beside each word's text, in its padding: the selected photo word's is darker than the dish word's
        int y = modes.getHeight() / 2;
        int dish = strip.getPixel(modes.getChildAt(0).getLeft() + 2, y);
        int photo = strip.getPixel(modes.getChildAt(1).getLeft() + 2, y);
        assertTrue(Color.alpha(photo) > Color.alpha(dish));
        camera.pause().stop().destroy();
    }

    /** The dish mode, chosen the first time, shows its guide with the guide's animation. */
    @Test
    public void theDishModeShowsItsGuideTheFirstTime() throws Exception {
        PrefsUtil.putBoolean2("jovi_dish_first_use", true);
        ActivityController<CameraActivity> camera = openFromHome();
        ((ViewGroup) camera.get().findViewById(R.id.scrollSelectLayout)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        // the animation loads in the background
        LottieAnimationView animation = guide.findViewById(R.id.lottie_likeanim);
        assertTrue(AiServiceHost.await(() -> animation.getComposition() != null, 5000));
        camera.pause().stop().destroy();
    }

    /** A link's languages open the screen; a pair the user then chooses stays when the screen comes back. */
    @Test
    public void aPairChosenAfterALinksLanguagesStaysOnReturn() {
        SpUtils.putPreference(AppTranslator.application, "app_init", true);
        Intent link = new Intent(AppTranslator.application, CameraActivity.class)
                .putExtra("v_from_language", "en").putExtra("v_to_language", "zh-CHS");
        ActivityController<CameraActivity> camera = Robolectric.buildActivity(CameraActivity.class, link).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertPair(camera.get(), "en", "zh-CHS");
        DetailActivityTest.choose(camera.get(), R.id.left_lan_tv, R.id.recyclerFromLanOptions, "ja");
        camera.pause().stop().restart().resume();
        assertPair(camera.get(), "ja", "zh-CHS");
        camera.pause().stop().destroy();
    }

    /** The camera screen as the home screen's entry opens it, after the consent. */
    private static ActivityController<CameraActivity> openFromHome() {
        SpUtils.putPreference(AppTranslator.application, "app_init", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_entry_camera).performClick();
        ActivityController<CameraActivity> camera = Robolectric.buildActivity(CameraActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return camera;
    }

    private static void assertPair(Activity screen, String from, String to) {
        assertEquals(LanguageUtils2.getLanguageDisplayText(screen, from), ((TextView) screen.findViewById(R.id.left_lan_tv)).getText().toString());
        assertEquals(LanguageUtils2.getLanguageDisplayText(screen, to), ((TextView) screen.findViewById(R.id.right_lan_tv)).getText().toString());
    }

    /** The camera's image: Robolectric's TextureView draws no frames, so the preview shows a sign the test supplies. */
    @Implements(TextureView.class)
    public static class ShadowPreviewFrame extends ShadowTextureView {
        @Implementation
        protected Bitmap getBitmap(Bitmap bitmap) {
            bitmap.eraseColor(Color.WHITE);
            OcrTranslateServer.drawText(bitmap, "HELLO WORLD", 20, 40, 4, Color.BLACK);
            return bitmap;
        }
    }

    /** A back camera that the legacy API drives (no FULL level), listing one preview size (the 360x480 screen's); a network. */
    private static void installBackCamera() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(characteristics).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                StreamConfigurationMapBuilder.newBuilder().addOutputSize(new Size(480, 360)).build());
        shadowOf((CameraManager) AppTranslator.application.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", characteristics);
        ConnectivityManager net = (ConnectivityManager) AppTranslator.application.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(AppTranslator.application).grantPermissions(android.Manifest.permission.CAMERA);
    }

    /** The preview's surface comes up: the camera thread opens camera 0 and starts the preview, which hides the focus mark two seconds later. */
    private static boolean previewStarts(CameraActivity camera) throws InterruptedException {
        TextureView preview = camera.findViewById(R.id.camera_main_texture);
        SurfaceTexture surface = new SurfaceTexture(0);
        preview.setSurfaceTexture(surface);
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, preview.getWidth(), preview.getHeight());
        View focus = camera.findViewById(R.id.img_focus_view);
        return AiServiceHost.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return focus.getVisibility() == View.GONE;
        }, 5000);
    }

    /** The shutter's shot: the camera thread takes the frame, the screen's background thread hands it to the photo screen. */
    private static Intent shoot(CameraActivity camera) throws InterruptedException {
        camera.findViewById(R.id.btn_camera).performClick();
        assertTrue(AiServiceHost.await(() -> shadowOf(camera).peekNextStartedActivity() != null, 5000));
        return shadowOf(camera).getNextStartedActivity();
    }

    /** With the back camera's preview running, the shutter's shot goes to the photo screen, which translates its text. */
    @Test
    @Config(qualifiers = "w360dp-h480dp", shadows = ShadowPreviewFrame.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aShotFromThePreviewIsTranslatedOnThePhotoScreen() throws Exception {
        // the user has agreed: the program starts its SDKs (the AI SDK with its check, live text) as on agreeing
        SpUtils.putPreference(AppTranslator.application, "app_init", true);
        TranslateApplication.getInstance().initAfterAgree();
        installBackCamera();

        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class,
                new Intent(AppTranslator.application, CameraActivity.class)).setup();
        CameraActivity camera = controller.get();
        assertTrue(previewStarts(camera));

        // the pair shows by name; the language panel changes it twice: source English, then target Traditional Chinese
        assertPair(camera, "auto", "zh-CHS");
        DetailActivityTest.choose(camera, R.id.left_lan_tv, R.id.recyclerFromLanOptions, "en");
        assertPair(camera, "en", "zh-CHS");
        DetailActivityTest.choose(camera, R.id.right_lan_tv, R.id.recyclerToLanOptions, "zh-CHT");
        assertPair(camera, "en", "zh-CHT");

        Intent opened = shoot(camera);
        assertEquals(PictureTranslateMainActivity.class.getName(), opened.getComponent().getClassName());
        controller.pause().stop().destroy();

        TranslationServer server = new TranslationServer();
        try {
            ShadowSystemProperties.override("persist.aisdk.nmt.debugUrl", server.start());
            // the SDK's translation server is set by the text engine (another screen starts it)
            TranslateEngine.getInstance();
            // the SDK's own caller check needs its native library, which the run lacks: started as its other tests start it
            new AISdkManager.Builder().context(AppTranslator.application).userId(AppTranslator.application.getPackageName())
                    .appId("YOUR_APP_ID").broadcastEnable(false).verifyEnable(false).init();
            PictureTranslateMainActivity photo = Robolectric.buildActivity(PictureTranslateMainActivity.class, opened).setup().get();
            // the photo screen translates with the camera's pair
            assertPair(photo, "en", "zh-CHT");
            View loading = photo.findViewById(R.id.jovi_progress_layout);
            assertTrue(AiServiceHost.await(() -> loading.getVisibility() == View.GONE, 10000));
            photo.openBilingualContrast();
            Intent compare = shadowOf(photo).getNextStartedActivity();
            assertArrayEquals(new String[]{"HELLO WORLD"}, compare.getStringArrayExtra("translate_orignal"));
            assertArrayEquals(new String[]{"你好世界"}, compare.getStringArrayExtra("translate_result"));
        } finally {
            server.stop();
        }
    }

    /**
     * Leaving the camera screen lets the camera go: the next visit opens it and previews. The photo screen over the camera
     * screen lets it go too; back from it, the camera opens again and previews on the screen's texture, which the next
     * shot is taken from.
     */
    @Test
    @Config(qualifiers = "w360dp-h480dp", shadows = ShadowPreviewFrame.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCameraPreviewsAgainOnTheNextVisitAndBackFromThePhotoScreen() throws Exception {
        SpUtils.putPreference(AppTranslator.application, "app_init", true);
        installBackCamera();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_entry_camera).performClick();
        Intent entry = shadowOf(main).getNextStartedActivity();
        ActivityController<CameraActivity> first = Robolectric.buildActivity(CameraActivity.class, entry).setup();
        assertTrue(previewStarts(first.get()));
        first.pause().stop().destroy();

        ActivityController<CameraActivity> next = Robolectric.buildActivity(CameraActivity.class, entry).setup();
        CameraActivity camera = next.get();
        assertTrue(previewStarts(camera));
        Intent photo = shoot(camera);
        // the camera screen lets the camera go 800 ms after the photo screen covers it
        next.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        next.restart();
        shadowOf(camera).receiveResult(photo, Activity.RESULT_OK, null);
        next.resume();
        TextureView preview = camera.findViewById(R.id.camera_main_texture);
        assertTrue(AiServiceHost.await(() -> preview.getSurfaceTextureListener() != null, 5000));
        assertEquals(PictureTranslateMainActivity.class.getName(), shoot(camera).getComponent().getClassName());
        next.pause().stop().destroy();
    }
}
