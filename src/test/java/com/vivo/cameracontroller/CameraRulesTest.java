/*
 * Checks rules in CameraHelper and CameraController. The camera helper builds characteristics with
 * only a lens facing and a hardware level. The first test adds such cameras to the shadow
 * CameraManager one at a time and asks isCamera2Supported after each change. The second test
 * passes size lists to camera.CameraHelper's choosePreviewSize for a 1080 by 2400 screen. The
 * third test sets callbacks and orientations on the shared controller and checks which callback
 * receives errors before and after releaseCamera.
 */
package com.vivo.cameracontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.Size;

import com.vivo.cameracontroller.callback.AnalysisCallback;
import com.vivo.cameracontroller.camera.CameraHelper;
import com.vivo.cameracontroller.camera.analysis.AnalysisError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

@RunWith(RobolectricTestRunner.class)
public class CameraRulesTest {

    /**
     * Only LENS_FACING and INFO_SUPPORTED_HARDWARE_LEVEL are set, the two keys the support checks
     * below vary.
     */
    private static CameraCharacteristics camera(int facing, int level) {
        CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(c).set(CameraCharacteristics.LENS_FACING, facing);
        shadowOf(c).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, level);
        return c;
    }

    @Test
    public void camera2IsUsedOnlyWhenTheFirstBackCameraIsFullOrLevel3() {
        Application app = RuntimeEnvironment.getApplication();
        CameraManager service = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        // With no camera registered, the answer is false.
        assertFalse(CameraHelper.INSTANCE.isCamera2Supported(app));
        shadowOf(service).addCamera("1", camera(CameraCharacteristics.LENS_FACING_FRONT,
                CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL));
        // A front camera does not count, even at FULL level.
        assertFalse(CameraHelper.INSTANCE.isCamera2Supported(app));
        shadowOf(service).addCamera("0", camera(CameraCharacteristics.LENS_FACING_BACK,
                CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED));
        // A LIMITED back camera is refused as well.
        assertFalse(CameraHelper.INSTANCE.isCamera2Supported(app));
        shadowOf(service).removeCamera("0");
        // The back camera is removed and added again under id 0 at LEVEL_3, which turns the answer
        // true.
        shadowOf(service).addCamera("0", camera(CameraCharacteristics.LENS_FACING_BACK,
                CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_3));
        assertTrue(CameraHelper.INSTANCE.isCamera2Supported(app));
    }

    @Test
    public void thePreviewSizeIsTheLargeOneClosestToTheScreenRatioThatFitsIt() {
        Size exact = new Size(2400, 1080);
        Size tall = new Size(1920, 1080);
        Size square = new Size(1440, 1080);
        Size small = new Size(720, 1280);
        Size tooBig = new Size(3000, 1500);
        // 1080x2400 is 0.45: 1920x1080 (0.5625) beats 1440x1080 (0.75); 720x1280 is too small
        // to count and 3000x1500 is larger than the screen.
        assertSame(tall, camera.CameraHelper.INSTANCE.choosePreviewSize(Arrays.asList(square, small, tooBig, tall), 1080, 2400));
        // 2400x1080 has the screen's own 0.45 ratio, so it is chosen over 1920x1080.
        assertSame(exact, camera.CameraHelper.INSTANCE.choosePreviewSize(Arrays.asList(square, exact, tall), 1080, 2400));
        // With no size that qualifies, the first one is taken.
        assertSame(small, camera.CameraHelper.INSTANCE.choosePreviewSize(Arrays.asList(small, tooBig), 1080, 2400));
    }

    @Test
    public void onlyRightAnglesRotateThePreviewAndTheFirstCallbackStaysUntilRelease() {
        // getInstance returns a controller shared across the application, so this test releases it
        // at the end.
        CameraController controller = CameraController.Companion.getInstance(RuntimeEnvironment.getApplication());
        final List<AnalysisError> first = new ArrayList<>();
        final List<AnalysisError> second = new ArrayList<>();
        controller.setAnalysisCallback(new AnalysisCallback() {
            @Override
            public void onError(AnalysisError error) {
                first.add(error);
            }
        });
        // This second callback is not taken while the first is in place, so its list stays empty.
        controller.setAnalysisCallback(new AnalysisCallback() {
            @Override
            public void onError(AnalysisError error) {
                second.add(error);
            }
        });
        // 90 is a right angle and raises nothing. 45 is not, and reports one initEngineError to
        // the first callback.
        controller.setDisplayOrientation(90);
        controller.setDisplayOrientation(45);
        assertEquals(1, first.size());
        assertEquals(AnalysisError.ErrorType.initEngineError, first.get(0).getType());
        assertTrue(second.isEmpty());

        // After release, a new callback is accepted. 181 is not a right angle, so the error now
        // goes to the second list while the first keeps its single entry.
        controller.releaseCamera("test");
        controller.setAnalysisCallback(new AnalysisCallback() {
            @Override
            public void onError(AnalysisError error) {
                second.add(error);
            }
        });
        controller.setDisplayOrientation(181);
        assertEquals(1, first.size());
        assertEquals(1, second.size());
        // The second release leaves the shared controller without a callback for later tests.
        controller.releaseCamera("test");
    }
}
