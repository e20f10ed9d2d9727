package com.vivo.upgradelibrary.upmode.appdialog;

import android.os.Bundle;

/**
 * The translucent activity that hosts the upgrade dialogs when the module is started from a
 * non-Activity context; "intent_start_activity_show_back_flag" asks for a back action. The dialog
 * content comes from the upgrade modes, which are not in this build, so it closes at once.
 */
public class VivoUpgradeActivityDialog extends VivoUpgradeBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
