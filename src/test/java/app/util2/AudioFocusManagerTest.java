/*
 * Checks the AudioFocusManager singleton against Robolectric's audio manager shadow. requestFocus
 * returns GRANTED, and a change delivered to the listener the manager gave the system is forwarded
 * to the manager's own listener. scheduleRelease abandons focus only after two seconds of
 * main-looper time, and a new request in between cancels it.
 */
package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioFocusManagerTest {

    @Test
    public void focusIsGrantedLossesReachTheListenerAndReleaseWaitsTwoSeconds() {
        AudioManager audioManager = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        ShadowAudioManager shadow = shadowOf(audioManager);
        AudioFocusManager manager = AudioFocusManager.getInstance();
        List<Integer> changes = new ArrayList<>();
        // Collects each focus-change code the manager forwards, in order.
        manager.setFocusListener(changes::add);

        assertEquals(AudioManager.AUDIOFOCUS_REQUEST_GRANTED, manager.requestFocus());
        // Calls the listener the manager handed to the system with a transient loss, as the
        // platform would.
        shadow.getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertEquals(List.of(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT), changes);

        // A new request within the two seconds keeps the focus; otherwise it is given back.
        manager.scheduleRelease();
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        manager.requestFocus();
        ShadowLooper.idleMainLooper(3000, java.util.concurrent.TimeUnit.MILLISECONDS);
        // After 1000 ms a new request came, and 3000 ms later, well past the original two-second
        // mark, nothing has been abandoned, so the pending release was dropped.
        assertNull(shadow.getLastAbandonedAudioFocusRequest());
        manager.scheduleRelease();
        ShadowLooper.idleMainLooper(2000, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Exactly 2000 ms after the second scheduleRelease the release has run, and the abandoned
        // request is the same object that was last requested.
        assertSame(shadow.getLastAudioFocusRequest().audioFocusRequest, shadow.getLastAbandonedAudioFocusRequest());
    }
}
