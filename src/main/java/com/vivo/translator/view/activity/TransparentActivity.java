/*
 * Acts as a full-screen host that either starts GlobalTranslateService straight away or first asks
 * for privacy consent. onPreSetup reads the "app_init" and "basic_function" preferences and
 * chooses one of three paths: start the service, show the base dialog, or show the factory-built
 * dialog. The privacyAgreed field is shared between each dialog's click handler and its dismiss
 * listener, and the activity finishes on every dismissal without agreement. Agreeing starts the
 * service, which finishes the activity once the start call returns.
 */
package com.vivo.translator.view.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.AppTranslator;

import com.torviria.widget.dialog.VDialogBuilder;
import com.vivo.translator.R;
import com.vivo.translator.view.activity.global.GlobalTranslateService;
import com.vivo.translator.view.custom.PrivacyPolicyView;
import com.vivo.translator.view.custom.PrivacyPolicyViewFactory;

import io.reactivex.Single;

import app.util.LogUtil2;
import app.util.SpUtils;

import app.base.BaseActivity;

import app.util2.UserConsentRecord;

import io.reactivex.schedulers.Schedulers;

public class TransparentActivity extends BaseActivity {

    private final String tag = "TransparentActivity";
    /**
     * Read from the "type" extra and passed to the service as "typeName".
     */
    private String activityType;
    /**
     * Must be set to true before a dialog is dismissed on agreement. Otherwise the dismiss
     * listener would finish the activity ahead of startTranslateService.
     */
    private boolean privacyAgreed;
    private Dialog privacyDialog;
    private Dialog basePrivacyDialog;
    Context context;

    ConstraintLayout rootLayout;


    @Override
    protected boolean shouldApplyEdgeToEdge() {
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Dismisses any dialog still showing as the activity goes away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (privacyDialog != null && privacyDialog.isShowing()) {
            privacyDialog.dismiss();
        }
        if (basePrivacyDialog != null && basePrivacyDialog.isShowing()) {
            basePrivacyDialog.dismiss();
        }
    }

    @Override
    protected boolean isOrientationUpdateEnabled() {
        return false;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_transparent;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Finishes the activity and reports true every time it is called.
     */
    public boolean onTransparentWindowException(Bundle savedInstanceState) {
        LogUtil2.logDebug("TransparentBaseActivity", "onTransparentWindowException");
        finish();
        return true;
    }

    @Override
    protected void onPreSetup() {
        super.onPreSetup();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The window fills the screen in both directions.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        activityType = getIntent().getStringExtra("type");
        context = this;
        rootLayout = findViewById(R.id.trans_rootView);
        // "basic_function" picks which dialog is shown. Agreeing in either stores "app_init": the
        // base dialog's agree path here, the other dialog's agree button in its view factory.
        boolean isInit = (boolean) SpUtils.getPreference(getApplicationContext(), "app_init", false);
        boolean isFunction = (boolean) SpUtils.getPreference(getApplicationContext(), "basic_function", false);
        if (!isInit) {
            if (isFunction) {
                showBasePrivacyDialog();
            } else {
                showPrivacyDialog();
            }
        } else {
            startTranslateService();
        }
    }

    /**
     * Runs for every dismissal, including a back-press cancel. Only a dismissal that follows
     * agreement leaves the activity open.
     */
    private void onPrivacyDismiss(DialogInterface dialog) {
        if (!privacyAgreed) {
            LogUtil2.logInfo(tag, "mPrivacyDialog finish");
            finish();
        }
    }

    private void onBasePrivacyDismiss(DialogInterface dialog) {
        if (!privacyAgreed) {
            LogUtil2.logInfo(tag, "mBasePrivacyDialog finish");
            finish();
        }
    }

    /**
     * finish is reached only if startForegroundService does not throw. An exception is logged, and
     * the activity stays open.
     */
    private void startTranslateService() {
        try {
            LogUtil2.logInfo(tag, "onlineCheck：-->");
            Intent intent = new Intent(context, GlobalTranslateService.class);
            intent.setData(Uri.parse(""));
            intent.putExtra("typeName", activityType);
            intent.putExtra("haveReadPermission", 0);
            startForegroundService(intent);
            finish();
        } catch (Exception e) {
            LogUtil2.logError(tag, e.getMessage());
        }
    }

    /**
     * Skips showing when the activity is ending or this dialog is already on screen, so repeated
     * calls never stack dialogs.
     */
    private void showBasePrivacyDialog() {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        if(null != basePrivacyDialog && basePrivacyDialog.isShowing()){
            return;
        }
        basePrivacyDialog = new VDialogBuilder(this, -3)
                .setView(PrivacyPolicyView.createPrivacyPolicyView(this, new View.OnClickListener() {
                    @Override
                    @SuppressLint("NonConstantResourceId")
                    public void onClick(View v) {
                        LogUtil2.logInfo(tag, "onClick  " + v.getId());
                        switch (v.getId()) {
                            case R.id.bt_agree:
                                privacyAgreed = true;
                                SpUtils.putPreference(AppTranslator.application, "app_init", true);
                                // The consent record is written on the IO scheduler, so the click
                                // handler does not wait for it before dismissing.
                                Single.create(emitter -> UserConsentRecord.insertConsentRecord(AppTranslator.application, true))
                                        .subscribeOn(Schedulers.io()).subscribe();
                                basePrivacyDialog.dismiss();
                                startTranslateService();
                                break;
                            case R.id.bt_decline:
                                privacyAgreed = false;
                                basePrivacyDialog.dismiss();
                                finish();
                                break;
                            // Clicks on content_first leave the dialog open. Any id not matched
                            // above dismisses the dialog and finishes, the same as declining.
                            case R.id.content_first:
                                break;
                            default:
                                privacyAgreed = false;
                                basePrivacyDialog.dismiss();
                                finish();
                                break;
                        }
                    }
                })).create();
        basePrivacyDialog.setCancelable(true);
        // This dialog can also be cancelled by touching outside it. That runs the dismiss listener
        // with privacyAgreed false, which finishes the activity.
        basePrivacyDialog.setCanceledOnTouchOutside(true);
        basePrivacyDialog.setOnDismissListener(TransparentActivity.this::onBasePrivacyDismiss);
        basePrivacyDialog.show();
    }

    private void showPrivacyDialog() {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        if (null != privacyDialog && privacyDialog.isShowing()) {
            return;
        }
        privacyDialog = new VDialogBuilder(this, -3)
                .setView(PrivacyPolicyViewFactory.createView(this, new View.OnClickListener() {
                    @Override
                    @SuppressLint("NonConstantResourceId")
                    public void onClick(View v) {
                        LogUtil2.logInfo(tag, "onClick  " + v.getId());
                        switch (v.getId()) {
                            // Unlike the base dialog, agreeing here stores no preference in this
                            // class.
                            case R.id.policy_agree_btn:
                                privacyAgreed = true;
                                privacyDialog.dismiss();
                                startTranslateService();
                                break;
                            case R.id.policy_disagree_btn:
                                privacyAgreed = false;
                                privacyDialog.dismiss();
                                finish();
                                break;
                            case R.id.content_first:
                                break;
                            default:
                                privacyAgreed = false;
                                privacyDialog.dismiss();
                                finish();
                                break;
                        }
                    }
                })).create();
        privacyDialog.setCancelable(true);
        // Outside touches are ignored, but it stays cancelable, so back still dismisses it and
        // finishes the activity through onPrivacyDismiss.
        privacyDialog.setCanceledOnTouchOutside(false);
        privacyDialog.setOnDismissListener(TransparentActivity.this::onPrivacyDismiss);
        privacyDialog.show();
    }

}
