/*
 * Builds the offline packages adapter over a single package that is marked installed by a
 * directory under the app's files directory and step 3. It binds one row created against a bare
 * FrameLayout parent, then checks the progress bar, the mix button's text and colour, and that a
 * click hands the bean to the listener. The second test rebinds the same row after changing the
 * step, as a recycled row would be.
 */
package com.vivo.translator.view.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.vivo.translator.R;
import com.vivo.translator.common.databean.DownloadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

import app.AppTranslator;

/** The offline packages list: an installed package's row offers delete and hands the row to the screen. */
@RunWith(RobolectricTestRunner.class)
public class OfflinePackageAdapterTest {

    @Test
    public void installedPackageRowOffersDeleteAndHandsTheRowOn() {
        // what OfflinePackageService leaves for an installed package
        assertTrue(new File(AppTranslator.application.getFilesDir(), "offline/nmt_zh_en").mkdirs());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DownloadInfo installed = new DownloadInfo();
        installed.setAlgorithmResName("nmt_zh_en");
        // Step 3 together with the directory present is the state the row shows with a delete
        // button; the size is 12,000,000 bytes.
        installed.setStep(3);
        installed.setFileSize(12_000_000L);
        ArrayList<DownloadInfo> list = new ArrayList<>();
        list.add(installed);
        OfflinePackageAdapter adapter = new OfflinePackageAdapter(list, activity);
        DownloadInfo[] acted = new DownloadInfo[1];
        // Only onItemAction is recorded. The array captures the bean the adapter passes on.
        adapter.setListener(new OfflinePackageAdapter.ItemActionListener() {
            @Override
            public void onItemCancel(int position, DownloadInfo bean) {
            }

            @Override
            public void onItemAction(int position, DownloadInfo bean) {
                acted[0] = bean;
            }
        });

        // View type 0. The FrameLayout only serves as the parent for inflation; the row is never
        // attached to it.
        OfflinePackageAdapter.OfflinePackageViewHolder row = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(row, 0);

        assertEquals(View.GONE, row.getProgressBar().getVisibility());
        assertEquals(View.VISIBLE, row.getMixButton().getVisibility());
        assertEquals(activity.getString(R.string.download_offline_package_btn_delete), row.getMixButton().getText().toString());
        row.getMixButton().performClick();
        // assertSame requires the very object held in the adapter's list, not an equal one.
        assertSame(installed, acted[0]);
    }

    /** A recycled row that showed the red delete button and is bound again for a package ready to use gets neutral colours. */
    @Test
    public void rowReboundReadyToUseLosesTheDeleteColours() {
        // The mkdirs result is not asserted here; only the directory being present matters.
        new File(AppTranslator.application.getFilesDir(), "offline/nmt_zh_en").mkdirs();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DownloadInfo bean = new DownloadInfo();
        bean.setAlgorithmResName("nmt_zh_en");
        bean.setStep(3);
        bean.setFileSize(12_000_000L);
        ArrayList<DownloadInfo> list = new ArrayList<>();
        list.add(bean);
        OfflinePackageAdapter adapter = new OfflinePackageAdapter(list, activity);
        OfflinePackageAdapter.OfflinePackageViewHolder row = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(row, 0);
        // At step 3 the button text is red, matching the delete state.
        assertEquals(activity.getColor(R.color.red), row.getMixButton().getButtonTextView().getCurrentTextColor());

        // The same bean is changed and bound again into the same holder. Binding must reset the
        // text colour, otherwise the red from the previous bind would remain.
        bean.setStep(5);
        adapter.onBindViewHolder(row, 0);

        assertEquals(activity.getColor(R.color.text_secondary), row.getMixButton().getButtonTextView().getCurrentTextColor());
    }
}
