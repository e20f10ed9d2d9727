/*
 * Settings row that shows when an upgrade is available. When its view is created it reads the
 * persisted "app_init" flag, and if that flag is set it asks UpgradeManager to check, passing
 * itself as the listener. A positive result stores the version and posts message 1 to a Handler
 * that holds the preference only weakly. The Handler then shows the upgrade sign, the version text
 * and the upgrade title.
 */
package com.vivo.translator.upgrade;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.translator.R;
import com.vivo.translator.TranslateApplication;
import com.vivo.translator.utils.LogUtil2;
import com.vivo.translator.utils.PreferenceUtils;

import java.lang.ref.WeakReference;

public class UpgradePreference extends Preference implements UpgradeListener {
    private View contentView;
    /**
     * Created with the no-argument Handler constructor at field initialization, so it uses the
     * Looper of the thread that constructs the preference.
     */
    private Handler handler = new UpgradeHandler(new WeakReference<>(this));
    private TextView titleView;
    private TextView versionView;
    private View signView;
    private String version;

    private static class UpgradeHandler extends Handler {
        private WeakReference<UpgradePreference> preferenceRef = null;

        UpgradeHandler(WeakReference<UpgradePreference> weakReference) {
            this.preferenceRef = weakReference;
        }

        @Override
        public void handleMessage(Message message) {
            // A missing reference, or one the collector has cleared, causes the message to be
            // dropped.
            WeakReference<UpgradePreference> ref = this.preferenceRef;
            UpgradePreference preference;
            if (ref != null) {
                preference = ref.get();
            } else {
                preference = null;
            }
            if (preference == null) {
                return;
            }
            preference.showUpgradeInfo(message);
        }
    }

    public UpgradePreference(Context context, AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i, i2);
    }

    public UpgradePreference(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    public UpgradePreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void onExitApplication() {
    }

    @Override
    protected View onCreateView(ViewGroup viewGroup) {
        // The view returned by super is discarded and replaced by the custom layout.
        super.onCreateView(viewGroup);
        this.contentView = LayoutInflater.from(getContext()).inflate(R.layout.preferencecategory_upgrade, viewGroup, false);
        this.titleView = (TextView) this.contentView.findViewById(R.id.upgrade_title);
        this.signView = this.contentView.findViewById(R.id.upgrade_sign);
        this.versionView = (TextView) this.contentView.findViewById(R.id.now_version);
        // The cast assumes the stored value is a Boolean, with false as the default; when it is
        // false no check runs and the layout stays as inflated.
        boolean booleanValue = ((Boolean) PreferenceUtils.getValue(TranslateApplication.getAppContext(), "app_init", Boolean.valueOf(false))).booleanValue();
        LogUtil2.log("UpgradePreference", "right_init = " + booleanValue);
        // Runs every time the view is created, so one preference can start several checks.
        if (booleanValue) {
            checkUpdate();
        }
        return this.contentView;
    }

    private void checkUpdate() {
        LogUtil2.log("UpgradePreference", "checkUpdate");
        UpgradeManager.getInstance().checkUpdate(getContext(), this);
    }

    @Override
    public void onUpgradeResult(boolean z, String str) {
        // A false result is ignored. The version is stored before the message is sent so that the
        // handler reads the new value.
        if (z) {
            this.version = str;
            this.handler.sendEmptyMessage(1);
        }
    }

    private void showUpgradeInfo(Message message) {
        // Acts only after onCreateView has bound the views; an earlier message is dropped.
        if (message.what == 1 && this.titleView != null && this.signView != null && this.versionView != null) {
            // 0 is View.VISIBLE. A version of "2.1" is shown as "V2.1".
            this.signView.setVisibility(0);
            this.versionView.setText("V" + this.version);
            this.titleView.setText(R.string.setting_upgrade);
        }
    }
}
