/*
 * Builds the voice card view against a local timbre server that publishes two voices, with "ben"
 * saved as the chosen voice, and waits for the view's asynchronous load to fill
 * AppGlobal.timbreValue. It then checks the selected voice, AppGlobal.fillet, the tips text and
 * the first recorded tracker event. Shared state is set before the view is built: the debug
 * property, the loaded client's base URL, the default locale, AppGlobal fields and preferences.
 * The finally block resets the AppGlobal fields and the locale and stops the server.
 */
package com.vivo.system.translators.view.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.vivo.system.translators.R;
import com.vivo.translator.standin.TimbreServer;
import com.vivo.vcode.Tracker;
import com.vivo.vcode.bean.SingleEvent;

import java.lang.reflect.Field;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

import app.common.AppGlobal;
import app.translator.util.TranslatorHttpClient;
import app.language.LanguagePrefs;

@RunWith(RobolectricTestRunner.class)
public class PlaybackSoundViewTest {

    @Test
    public void theVoiceCardSelectsTheSavedVoiceOfTheServersListAndReportsTheExchange() throws Exception {
        TimbreServer server = new TimbreServer().start();
        Locale locale = Locale.getDefault();
        try {
            // Two voices are published so that the view has to pick the saved one rather than
            // simply the first.
            server.publish("anna", "Anna", 0);
            server.publish("ben", "Ben", 1);
            // Only code that reads the property after this point sees it; pointLoadedClientAt
            // covers a client class that was already loaded.
            ShadowSystemProperties.override("persist.vivotrans.http.debugUrl", server.base());
            pointLoadedClientAt(server.base());
            Locale.setDefault(Locale.CHINA);
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            AppGlobal.application = activity.getApplication();
            // Cleared so that the polling loop below ends only once the view has written a fresh
            // value.
            AppGlobal.timbreValue = null;
            LanguagePrefs.putDefaultPreference(activity, "key_broadcast_config_value", "ben");
            // consent given: the exchange's monitor data may be reported
            LanguagePrefs.putDefaultPreference(activity, "app_init", true);
            // Emptied so that get(0) below is the event from this view's exchange.
            Tracker.clearRecordedEvents();

            PlaybackSoundView view = new PlaybackSoundView(activity);
            // Up to 500 rounds of 20 ms, about 10 seconds in all; each round idles the main looper
            // so that callbacks posted there get to run.
            for (int i = 0; i < 500 && AppGlobal.timbreValue == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }

            assertEquals("ben", AppGlobal.timbreValue);
            assertEquals(1, AppGlobal.fillet);
            TextView tips = view.findViewById(R.id.tv_regional_restrictions_tips);
            assertEquals(activity.getString(R.string.timbre_support_description), tips.getText().toString());
            SingleEvent event = (SingleEvent) Tracker.getRecordedEvents().get(0);
            assertEquals("S690|10001", event.getEventId());
            // The monitor parameter is a string that must contain a code of 200 from the exchange.
            assertTrue(event.getParams().get("monitor").contains("\"code\":200"));
        } finally {
            // Shared statics are reset so that later tests in the same JVM start from null and
            // zero.
            AppGlobal.timbreValue = null;
            AppGlobal.fillet = 0;
            Locale.setDefault(locale);
            server.stop();
        }
    }

    /**
     * The client reads the property once, when its class loads; another test of this JVM may have loaded it before this
     * one set the property, so the loaded value is pointed at this test's server too.
     */
    public static void pointLoadedClientAt(String base) throws Exception {
        // The JDK's Unsafe singleton has no public accessor, so it is read through reflection on
        // its theUnsafe field.
        Field unsafeField = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        sun.misc.Unsafe unsafe = (sun.misc.Unsafe) unsafeField.get(null);
        Field baseUrl = TranslatorHttpClient.class.getDeclaredField("baseUrl");
        // Writes the static baseUrl object field directly at its memory offset, which skips Java's
        // access checks on that field.
        unsafe.putObject(unsafe.staticFieldBase(baseUrl), unsafe.staticFieldOffset(baseUrl), base);
    }
}
