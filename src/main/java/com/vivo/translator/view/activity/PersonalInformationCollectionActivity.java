/*
 * Shows a static scrolling page under a toolbar whose title comes from a string resource. The back
 * button finishes with an animation. Tapping the toolbar title or releasing key code 541 smoothly
 * scrolls the page to the top. Grid indent is turned on at setup when FeatureUtils reports grid
 * support, and again each time applyGridWidth runs.
 */
package com.vivo.translator.view.activity;

import android.annotation.SuppressLint;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import com.torviria.core.utils.FeatureUtils;
import com.torviria.widget.responsive.VGridLinearLayout;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.translator.R;

import app.util.EdgeToEdgeUtils2;
import app.util.LogUtil2;

import app.base.BaseActivity;

public class PersonalInformationCollectionActivity extends BaseActivity {
    private static final String TAG = "PersonalInformationCollectionActivity";

    private NestedScrollView scrollView;

    private VGridLinearLayout gridLayout;

    @Override
    protected void onPreSetup() {
        super.onPreSetup();
        EdgeToEdgeUtils2.applyEdgeToEdge(this, true);
        // initToolbar runs before scrollView is assigned, so the title listener exists before the
        // field it uses.
        initToolbar();

        scrollView = findViewById(R.id.scroll_view);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_personal_information_collection;
    }

    private void initToolbar() {
        VToolbar toolbar = findViewById(R.id.toolbar);
        gridLayout = findViewById(R.id.grid_layout);
        toolbar.setTitle(getString(R.string.about_personal_information_collection));
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationOnClickListener(this::onBackClick);
        toolbar.setOnTitleClickListener(this::scrollToTop);

        if (FeatureUtils.isGridSupported()) {
            gridLayout.getGridContainer().setGridIndent(true);
        }
    }

    private void onBackClick(View view) {
        finishWithAnimation();
    }

    /**
     * The null check covers a call made before onPreSetup assigns scrollView.
     */
    private void scrollToTop(View view) {
        if (scrollView != null) {
            scrollView.smoothScrollTo(0, 0);
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtil2.logDebug(TAG, "dispatchKeyEvent " + event.getKeyCode());
        // key code 541 released: scroll back to the top
        if(event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == 541) {
            if (scrollView != null) {
                scrollView.smoothScrollTo(0, 0);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void applyGridWidth(int scaleLimit, int screenWidthDp) {
        // The superclass applies the grid width first; the indent is then set again on the same
        // container.
        super.applyGridWidth(scaleLimit, screenWidthDp);

        LogUtil2.logDebug(TAG, "adapterScreen: margin = " + scaleLimit +", screenType = " + screenWidthDp);
        // Indent is always enabled here, even when FeatureUtils.isGridSupported() was false in initToolbar.
        gridLayout.getGridContainer().setGridIndent(true);
    }
}
