package com.vivo.translator.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.vivo.translator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.AppTranslator;
import app.util.SpUtils;

/** The home screen's camera entry opens the camera screen, which starts with its preview and controls. */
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
        assertNotNull(camera.get().findViewById(R.id.btn_camera));
        camera.pause().stop().destroy();
    }
}
