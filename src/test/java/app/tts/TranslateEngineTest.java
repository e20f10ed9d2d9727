/*
 * Drives the translation engine singleton against a local TranslationServer that is started before
 * each test and stopped after it. Each request answers asynchronously through one shared callback.
 * That callback records the detected language, the result beans and a code, and sets a flag that
 * the test polls with AiServiceHost.await. Because the flag is shared, it must be cleared before
 * each later request the test waits on.
 */
package app.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.TranslateCallback;

import com.vivo.aisdk.AiServiceHost;
import com.vivo.aiservice.standin.TranslationServer;
import com.vivo.translator.R;
import com.vivo.translator.common.databean.BaseTextTranslateBean;
import com.vivo.translator.common.databean.DetectBean;
import com.vivo.translator.model.bean.DictionaryInterpretationBean;
import com.vivo.translator.model.bean.NetworkInterpretationBean;
import com.vivo.translator.model.bean.TranslateWordBean;
import com.vivo.translator.view.custom.detail.TranslationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Typed-text translation: the engine detects the language, translates through the AI SDK's online
 * translation (its server here is the stand-in on 127.0.0.1 that the engine's debug setting names)
 * and builds the detail page's cards.
 */
@RunWith(RobolectricTestRunner.class)
public class TranslateEngineTest {
    /**
     * Started in setUp and stopped in tearDown; the error test also stops it mid-test, so tearDown
     * then calls stop a second time.
     */
    private final TranslationServer server = new TranslationServer();
    /**
     * JUnit builds a fresh instance for each test, so this starts null and stays null when only
     * onProgress fires, which the error test relies on.
     */
    private List<BaseTextTranslateBean> beans;
    private DetectBean detect;
    /**
     * Holds the second argument of onProgress; only the unreachable-server case is checked against
     * it.
     */
    private int errorCode;
    /**
     * Set by both onResult and onProgress, so either kind of answer ends an await.
     */
    private boolean answered;

    private final TranslateCallback callback = new TranslateCallback() {
        @Override
        public void onProgress(int textRange, int progress) {
            // The progress value is what the error test reads as the failure code: with the server
            // stopped the answer arrives here, since onError sets nothing.
            errorCode = progress;
            answered = true;
        }

        // Left empty, so an onError call neither sets answered nor records data, and a waiting
        // test would time out.
        @Override
        public void onError(String from, String to, String detected) {
        }

        @Override
        public void onResult(DetectBean detectBean, String traceId, List<BaseTextTranslateBean> data, int showErrorCode) {
            detect = detectBean;
            beans = data;
            answered = true;
        }
    };

    @Before
    public void setUp() throws Exception {
        // Registers the server with the SDK host for the Robolectric application before any
        // request is made.
        AiServiceHost.startTranslation(RuntimeEnvironment.getApplication(), server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the first bean of the given type in the latest result list, or null if there is
     * none; it throws NullPointerException if no result has arrived, because beans is then null.
     */
    private <T> T find(Class<T> type) {
        for (BaseTextTranslateBean bean : beans) {
            if (type.isInstance(bean)) {
                return type.cast(bean);
            }
        }
        return null;
    }

    @Test
    public void typedTextIsTranslatedAndShownWithItsDictionaryEntry() throws Exception {
        // With "auto" as the source, the engine must detect the language itself; each call in this
        // class passes a distinct last argument, r1 to r5.
        TranslateEngine.getInstance().detectAndTranslate("auto", "zh-CHS", "apple", "r1", callback);
        // Polls the flag for up to 5000 ms; assertTrue fails the test if no callback came in that
        // time.
        assertTrue(AiServiceHost.await(() -> answered, 5000));

        assertEquals("en", detect.getDetectLanCode());
        TranslateWordBean word = find(TranslateWordBean.class);
        assertEquals("苹果", word.getTranslateWord());
        // The first value of the first dictionary entry carries the same translation as the word
        // bean.
        assertEquals("苹果", find(DictionaryInterpretationBean.class).getDictionaryList().get(0).getValues().get(0));
        assertEquals("apple", find(NetworkInterpretationBean.class).getWebBeans().get(0).getKey());

        // A fully set-up activity gives the card a real context and a parent container to inflate
        // into.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout container = new LinearLayout(activity);
        activity.setContentView(container);
        TranslationView card = new TranslationView(activity, null);
        container.addView(card);
        // The word bean goes in with null as the last argument, and its translated text must land
        // in the view with id translated_word.
        card.bindTranslation(activity, container, word, null);
        TextView shown = card.findViewById(R.id.translated_word);
        assertEquals("苹果", shown.getText().toString());

        // a second sentence gets its own translation; words the list lacks stay as they are
        answered = false;
        TranslateEngine.getInstance().detectAndTranslate("en", "zh-CHS", "good morning Anna", "r2", callback);
        assertTrue(AiServiceHost.await(() -> answered, 5000));
        // The expected string shows each known word replaced in place and in input order, not a
        // phrase translation.
        assertEquals("好早上 Anna", find(TranslateWordBean.class).getTranslateWord());
        // A sentence still yields a dictionary bean, so find succeeds, but its list is null.
        assertNull(find(DictionaryInterpretationBean.class).getDictionaryList());
    }

    @Test
    public void emptyTextIsRefusedAndAnUnreachableServerIsReportedAsAnError() throws Exception {
        TranslateEngine.getInstance().detectAndTranslate("auto", "zh-CHS", "", "r3", callback);
        TranslateEngine.getInstance().detectAndTranslate("auto", "zh-CHS", " ", "r4", callback);
        // A false result after 300 ms shows that neither the empty nor the whitespace-only text
        // produced any callback.
        assertFalse(AiServiceHost.await(() -> answered, 300));

        // Stopping the server first makes the engine's next request fail.
        server.stop();
        TranslateEngine.getInstance().detectAndTranslate("auto", "zh-CHS", "hello", "r5", callback);
        assertTrue(AiServiceHost.await(() -> answered, 5000));
        assertNull(beans);
        // No result list arrives, and 12100 comes through the onProgress argument.
        assertEquals(12100, errorCode);
    }
}
