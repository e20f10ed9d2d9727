package com.vivo.livetextsdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.vivo.livetextsdk.utils.SupportUtils;
import com.vivo.livetextsdk.utils.ToastUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Whether live text is offered on a phone: the system switch must be on, and then the translator's
 * own source always gets it while other sources lose it in free-form windows. Toasts of the SDK go
 * out through LiveTextManager's context.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveTextManagerSupportTest {
    private final LiveTextManager manager = LiveTextManager.Companion.getInstance();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        manager.initSdk(app);
        manager.setInFreeFormMode(false);
    }

    @After
    public void tearDown() {
        manager.setInFreeFormMode(false);
        LiveTextConfig.Companion.setSource_id("");
    }

    @Test
    public void phoneSupportFollowsSwitchSourceAndWindowMode() {
        Settings.System.putInt(app.getContentResolver(), SupportUtils.LIVE_TEXT_SWITCH, 0);
        LiveTextConfig.Companion.setSource_id(LiveTextConfig.TRANSLATOR);
        assertFalse(manager.isSupport());

        Settings.System.putInt(app.getContentResolver(), SupportUtils.LIVE_TEXT_SWITCH, 1);
        assertTrue(manager.isSupport());

        LiveTextConfig.Companion.setSource_id(LiveTextConfig.ALBUM);
        assertTrue(manager.isSupport());
        manager.setInFreeFormMode(true);
        assertFalse(manager.isSupport());

        LiveTextConfig.Companion.setSource_id(LiveTextConfig.TRANSLATOR);
        assertTrue(manager.isSupport());
    }

    @Test
    public void toastShowsTheMessage() {
        ToastUtils.INSTANCE.showToast("Text copied");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Text copied", ShadowToast.getTextOfLatestToast());
    }
}
