package com.vivo.translator.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.vivo.translator.R;
import com.vivo.translator.view.activity.global.GlobalTranslateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.obrarex.ObraRexFragment;

/**
 * Region translation opened from the whole-screen overlay: it shows the region fragment, and going
 * back from the overlay's entrance starts the overlay service again.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalObraRexActivityTest {

    @Test
    public void showsTheRegionFragmentAndBackRestartsTheOverlay() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GlobalObraRexActivity.class)
                .putExtra("entrance", "overall_translation").putExtra("app", "com.example.reader");
        GlobalObraRexActivity activity = Robolectric.buildActivity(GlobalObraRexActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull((ObraRexFragment) activity.getSupportFragmentManager().findFragmentByTag("ObraRex"));
        // the language pair sits clear of the back icon
        assertTrue(activity.findViewById(R.id.back).getRight() <= activity.findViewById(R.id.languageSwitchView).getLeft());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(GlobalTranslateService.class.getName(), service.getComponent().getClassName());
    }
}
