/*
 * Stores a translation through the DataManager singleton and reads it back two ways: through
 * loadTranslateHistory, and by a direct query on TranslateProvider's history URI. DataManager
 * answers through callbacks rather than return values, so each request is followed by drain(),
 * which gives the callback time to arrive before the assertions.
 */
package data.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.database.Cursor;

import app.AppTranslator;
import com.vivo.translator.model.bean.TranslateBean;
import com.vivo.translator.model.provider.TranslateProvider;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {

    @Before
    public void setUp() {
        // Sets the static application field before DataManager is first used.
        AppTranslator.application = RuntimeEnvironment.getApplication();
    }

    /**
     * Waits about a second in fifty rounds. Each round sleeps 20 ms and then runs the queued
     * main-looper tasks, so callbacks posted to the main thread are delivered. If a callback takes
     * longer than that, the assertions after drain() fail.
     */
    private static void drain() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void aTranslationIsStoredAndReadBackThroughTheProvider() throws Exception {
        TranslateBean bean = new TranslateBean();
        bean.setFromLan("English");
        bean.setToLan("Chinese");
        bean.setFromLanCode("en");
        bean.setToLanCode("zh-CHS");
        bean.setOriginText("good morning");
        bean.setTranslateText("早上好");
        bean.setMode(0);
        AtomicReference<Object> added = new AtomicReference<>();
        DataManager.getInstance().insertTranslate(bean, new DataManager.InsertCallback() {
            @Override
            public <T> void onDataAdded(T data) {
                added.set(data);
            }

            @Override
            public void onDataAddFail() {
                added.set("failed");
            }
        });
        drain();
        // On success the callback receives 1. A failure would store "failed", and the assertion
        // would show that value.
        assertEquals(1, added.get());

        AtomicReference<List<TranslateBean>> loaded = new AtomicReference<>();
        // Queries with 0, the stored origin text and the target code "zh-CHS", the same values the
        // bean was stored with.
        DataManager.getInstance().loadTranslateHistory(0, "good morning", "zh-CHS", new DataManager.LoadCallback() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> void onDataLoaded(T data) {
                loaded.set((List<TranslateBean>) data);
            }
        });
        drain();
        assertNotNull(loaded.get());
        assertEquals(1, loaded.get().size());
        assertEquals("早上好", loaded.get().get(0).getTranslateText());
        // The language code must come back too, not just the translated text.
        assertEquals("en", loaded.get().get(0).getFromLanCode());

        // A direct query on origin_text must find exactly one row through the provider.
        // try-with-resources closes the cursor.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                TranslateProvider.translateHistoryUri, null, "origin_text = ?", new String[]{"good morning"}, null)) {
            assertEquals(1, c.getCount());
        }
    }
}
