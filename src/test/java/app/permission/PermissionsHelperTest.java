/*
 * Robolectric tests of the permission helper's record-audio request. A request is answered through
 * a headless fragment that the requester adds under a known tag; the tests play the system's
 * answer by calling that fragment's onRequestPermissionsResult with the requester's code. The
 * Recorder callback logs each outcome in order, so one list shows which of granted, rationale or
 * denied arrived and that only one did. Further tests cover an already held permission, a null
 * activity and a recreate while a request waits.
 */
package app.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionsHelperTest {

    /**
     * Keeps the callbacks' names in arrival order, so a test compares the whole sequence and
     * catches a second or wrong callback.
     */
    private static class Recorder implements PermissionCallback {
        final List<String> events = new ArrayList<>();

        @Override
        public void onGranted() {
            events.add("granted");
        }

        @Override
        public void onShowRationale() {
            events.add("rationale");
        }

        @Override
        public void onDenied() {
            events.add("denied");
        }
    }

    /**
     * Looks the request fragment up in the platform fragment manager, not the support one, by the
     * requester's tag; it is null when no request was added.
     */
    private static RxPermissionsRequester.RequestFragment pending(Activity activity) {
        return (RxPermissionsRequester.RequestFragment) activity.getFragmentManager()
                .findFragmentByTag(RxPermissionsRequester.TAG);
    }

    @Test
    public void recordAudioIsAskedAndTheAnswerReachesTheCallback() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        Recorder recorder = new Recorder();

        PermissionsHelper.getInstance().requestRecordAudio(activity, recorder);
        // Nothing is reported while the system has not answered.
        assertEquals(0, recorder.events.size());
        pending(activity).onRequestPermissionsResult(RxPermissionsRequester.REQUEST_CODE,
                new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of("granted"), recorder.events);

        // Refused while the system shows no rationale: "don't ask again", so the app explains itself.
        Recorder refused = new Recorder();
        // A second request on the same activity with a fresh recorder, answered with a refusal.
        PermissionsHelper.getInstance().requestRecordAudio(activity, refused);
        pending(activity).onRequestPermissionsResult(RxPermissionsRequester.REQUEST_CODE,
                new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(List.of("rationale"), refused.events);
        // Takes the activity to destroyed so its fragment does not carry into another test.
        controller.pause().stop().destroy();
    }

    @Test
    public void heldPermissionIsGrantedWithoutAskingAndBadRequestsGiveAnError() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        // Granting on the application's shadow makes the permission held before any request is
        // made.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Recorder recorder = new Recorder();
        PermissionsHelper.getInstance().requestRecordAudio(activity, recorder);
        assertEquals(List.of("granted"), recorder.events);
        // No fragment was added, so the answer came without asking the system.
        assertNull(pending(activity));

        List<PermissionsResult> results = new ArrayList<>();
        // A null activity still gets exactly one result: not granted and with a null name.
        PermissionsHelper.getInstance().requestPermissions(null, results::add, Manifest.permission.CAMERA);
        assertEquals(1, results.size());
        assertFalse(results.get(0).granted);
        assertNull(results.get(0).name);
        controller.pause().stop().destroy();
    }

    @Test
    public void aScreenRecreatedWhileAskingDoesNotCrash() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // The request is made before the recreate, so its fragment is present when the activity is
        // rebuilt.
        PermissionsHelper.getInstance().requestRecordAudio(controller.get(), new Recorder());
        // a rotation while the system asks: the system restores the request fragment without its permissions
        controller.recreate();
        // The test passes if recreate and the teardown raise nothing.
        controller.pause().stop().destroy();
    }
}
