/*
 * Drives CameraPresenter against a fake back camera that is registered with both the legacy Camera
 * shadow and the camera2 CameraManager shadow. The host is the main activity, and the preview is a
 * TextureView whose getBitmap returns a frame the test makes. Each test attaches the views, opens
 * the camera and hands the texture listener a surface. It then drains the camera handler thread
 * before asserting. The first case checks that the focus mark hides and that a shot posts one
 * camera event and caches a bitmap. The second checks that after a release and reopen,
 * accelerometer readings decide the picture orientation.
 */
package camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.view.View;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.language.BitmapCache;
import com.vivo.system.translators.ui.custom.CommonLoadingView;
import com.vivo.translator.common.event.EventBus;
import com.vivo.translator.common.event.changedata.CameraEvent;
import com.vivo.translator.view.activity.MainActivity;

import com.vivo.cameracontroller.camera.CameraHandlerThread;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraPresenterTest {

    /**
     * Queues a latch countdown behind whatever is already on the camera handler and waits up to
     * five seconds for it. If the handler runs tasks in the order they were posted, a true result
     * means every earlier task has run. A false result fails the test rather than letting it hang.
     */
    private static void waitForCameraThread() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        CameraHandlerThread.Companion.getInstance().getHandler().post(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void theSurfaceOpensTheBackCameraItsPreviewStartsAndAShotGoesToTranslation() throws Exception {
        // Camera 0 as the legacy API reports it: facing back, with a sensor orientation of 90
        // degrees.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        // The same back camera as the camera2 service lists it (no FULL level, so the legacy API
        // drives it).
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        // The camera2 listing uses the same id "0" as the legacy info, so whichever API the
        // presenter queries finds one matching back camera.
        CameraManager cameraService = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameraService).addCamera("0", characteristics);
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The frame the camera shows: the host's TextureView draws no frames, so the picture comes
        // from the test.
        final Bitmap frame = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        // Overriding getBitmap is the only way a frame reaches the presenter here; the 360x640
        // bitmap it returns is what the shot is built from.
        TextureView preview = new TextureView(host) {
            @Override
            public Bitmap getBitmap() {
                return frame;
            }
        };
        // Adding and laying out the view gives it a real 360x640 size, which the size check on the
        // shot depends on.
        host.addContentView(preview, new ViewGroup.LayoutParams(360, 640));
        preview.layout(0, 0, 360, 640);
        ImageView focus = new ImageView(host);
        CommonLoadingView loading = new CommonLoadingView(host);

        // attachViews comes before openCamera, and both come before the surface arrives. The
        // listener read from the preview below is non-null only because the presenter installed
        // it.
        CameraPresenter presenter = new CameraPresenter(host);
        presenter.attachViews(preview, focus, loading);
        presenter.openCamera();
        SurfaceTexture surface = new SurfaceTexture(0);
        preview.setSurfaceTexture(surface);
        // The listener is called by hand with the test's surface and the preview's own size, which
        // stands in for the surface becoming available.
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 360, 640);

        // The camera thread opens camera 0, then sets the preview size, binds the texture and
        // starts the preview; the started preview hides the focus mark two seconds later.
        waitForCameraThread();
        // A single wait returns once the first task has run, but not the work that task queues;
        // the second wait drains that follow-up work as well.
        waitForCameraThread();
        // Advances the main looper's clock by two seconds so the delayed hide of the focus mark
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, focus.getVisibility());

        // The listener is registered before the shot so the event it posts is captured, and it is
        // unregistered again at the end.
        List<CameraEvent> events = new ArrayList<>();
        EventBus.getInstance().registerCameraEvents(events::add);
        // Returns true here because the preview was started by the steps above.
        assertTrue(presenter.takePictureIfReady());
        // Runs the main-looper work the shot posted, which is what delivers the event and fills
        // the cache.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.size());
        assertEquals(CameraEvent.Event.TAKE_PICTURE_SIMULATE, events.get(0).event);
        // The shot is read back from the shared bitmap cache under the key "recog_image_ori".
        Bitmap shot = BitmapCache.getInstance().getBitmap("recog_image_ori");
        assertNotNull(shot);
        // The shot is the frame fitted to the preview's size (360x640).
        assertEquals(360, shot.getWidth());
        assertEquals(640, shot.getHeight());
        // EventBus and the camera thread are process-wide singletons, so the listener and the
        // camera are both let go to keep them from leaking into the next test.
        EventBus.getInstance().unregisterCameraEvents();
        presenter.release();
    }

    @Test
    public void aPictureTakenAfterTheCameraIsReleasedAndReopenedCarriesTheTurnTheSensorReportedSince() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        CameraManager cameraService = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameraService).addCamera("0", characteristics);
        // The accelerometer is added before the activity and presenter are built, so any sensor
        // lookup they make finds it.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        final Bitmap frame = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        TextureView preview = new TextureView(host) {
            @Override
            public Bitmap getBitmap() {
                return frame;
            }
        };
        host.addContentView(preview, new ViewGroup.LayoutParams(360, 640));
        preview.layout(0, 0, 360, 640);
        CameraPresenter presenter = new CameraPresenter(host);
        presenter.attachViews(preview, new ImageView(host), new CommonLoadingView(host));
        presenter.openCamera();
        SurfaceTexture surface = new SurfaceTexture(0);
        preview.setSurfaceTexture(surface);
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 360, 640);
        waitForCameraThread();
        waitForCameraThread();

        // The screen pauses and resumes; then the phone is held turned on its side, gravity along x.
        presenter.releaseCamera("onActivityPause");
        presenter.openCamera();
        waitForCameraThread();
        waitForCameraThread();
        // Seven readings of 9.8 on x with nothing on y or z, 20 ms apart (the timestamps are in
        // nanoseconds). They are sent after the reopen, so the presenter must be listening again
        // after the release.
        for (int i = 0; i < 7; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{9.8f, 0f, 0f})
                    .setTimestamp((i + 1) * 20_000_000L).build(), accelerometer);
        }

        assertTrue(presenter.takePictureIfReady());
        // The orientation is read right after the shot; 90 is what the sideways gravity should map
        // to.
        assertEquals(90, presenter.getOrientation());
        shadowOf(Looper.getMainLooper()).idle();
        EventBus.getInstance().unregisterCameraEvents();
        presenter.release();
    }
}
