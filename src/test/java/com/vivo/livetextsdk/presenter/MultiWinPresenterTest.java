/*
 * Checks that an offline OCR result stamped with bitmap id "1" reaches the callback as window 1,
 * even though the presenter's window task id has already moved to 2. The callback records each
 * bitmapId passed to updateOcrResult. NER is then started on the presenter's own offline OCR
 * processor. The main looper is idled so that posted work runs, after which exactly one update,
 * for window 1, is expected.
 */
package com.vivo.livetextsdk.presenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.vivo.livetextsdk.bean.CodeLiveTextResult;
import com.vivo.livetextsdk.bean.OfflineOcrResultWrapBean;
import com.vivo.livetextsdk.manager.LiveTextConfig;
import com.vivo.livetextsdk.manager.LiveTextManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Live text of the screenshots of several windows, each answered to the window it came from. */
@RunWith(RobolectricTestRunner.class)
public class MultiWinPresenterTest {

    @Test
    public void theTextOfTheFirstWindowGoesToTheFirstWindowEvenWhenASecondWindowsScreenshotCameMeanwhile() {
        LiveTextManager.Companion.getInstance().initSdk(RuntimeEnvironment.getApplication());
        // LiveTextConfig is set through its companion and so is shared state, and a fresh default
        // config keeps settings left by other tests out of this flow.
        LiveTextConfig.Companion.setConfig(new LiveTextConfig());
        MultiWinPresenter presenter = new MultiWinPresenter();
        final List<Integer> windows = new ArrayList<>();
        presenter.setResultCallBack(new MultiWinPresenter.MultiResultCallBack() {
            @Override
            public void updateOcrResult(OfflineOcrResultWrapBean result, int bitmapId, boolean isFinal) {
                windows.add(bitmapId);
            }

            @Override
            public void updateCodeResult(List<CodeLiveTextResult> results, int bitmapId) {
            }

            @Override
            public void updateNer(int bitmapId) {
            }
        });
        // the text of window 1's screenshot is read, then window 2's screenshot comes before its entities are looked up
        OfflineOcrResultWrapBean firstWindowText = new OfflineOcrResultWrapBean();
        firstWindowText.setBitmapId("1");
        // Task id 2 stands for the second window's screenshot arriving before the first window's
        // entities are looked up, and the result must still be routed by its own bitmap id.
        presenter.setMWinTaskId(2);

        presenter.getMOfflineOcrProcessor().startOfflineNER(firstWindowText, false, false);
        // Runs whatever was posted to the main looper, so any update has been delivered before the
        // asserts read the list.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, windows.size());
        assertEquals(1, (int) windows.get(0));
    }
}
