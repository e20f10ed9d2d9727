/*
 * Builds the first-run privacy consent view. It inflates a layout, fills the text view with a
 * formatted description whose trailing policy name becomes a coloured link you can tap, and wires
 * up the decline and agree buttons. The link and both buttons all report to the caller's single
 * listener, so the caller tells them apart by the view it receives: the text view or a button.
 * Agreeing also saves a preference flag, then records consent and initialises the SDK on an I/O
 * thread.
 */
package com.vivo.translator.view.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torviria.widget.button.VButton;
import com.vivo.translator.R;
import com.vivo.translator.TranslateApplication;
import com.vivo.translator.view.activity.UserPrivacyPolicyActivity;

import io.reactivex.Single;

import app.util.NightModeUtil;
import app.util.WindowUtil;
import app.util.SpUtils;

import app.util2.UserConsentRecord;

import io.reactivex.schedulers.Schedulers;

public class PrivacyPolicyView {

    /**
     * Returns null when no layout inflater service is available, so callers must check the result.
     * The listener must not be null, because every click path calls it.
     */
    @SuppressLint("InflateParams")
    public static View createPrivacyPolicyView(final Context context,
                                               final View.OnClickListener listener) {
        LayoutInflater inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return null;
        }

        // With a null root, the layout params of the layout's root element are not applied until
        // the caller attaches the view to a parent.
        View privacyPolicyView = inflater.inflate(R.layout.privacy_layout, null);
        NightModeUtil.forbidViewNightMode(privacyPolicyView.findViewById
                (R.id.privacy_icon_iv), 0);

        TextView privacyPolicyTv = privacyPolicyView.findViewById(
                R.id.privacy_policy_tv);
        VButton btDecline = privacyPolicyView.findViewById(
                R.id.bt_decline);
        final VButton btAgree = privacyPolicyView.findViewById(
                R.id.bt_agree);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        String privacySource = context.getString(R.string.privacy_policy_description);
        String privacyPolicy = context.getString(R.string.privacy_policy);
        String text = String.format(privacySource.trim(),
                context.getResources().getString(R.string.app_name), privacyPolicy);
        builder.append(text.trim());

        // Tapping the link first tells the listener, passing the text view, and then opens the
        // policy screen.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.onClick(privacyPolicyTv);
                Intent intent = new Intent(context, UserPrivacyPolicyActivity.class);
                // NEW_TASK lets startActivity succeed when the given context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Removes the default link underline; the colour comes from the
                // ForegroundColorSpan set below.
                ds.setUnderlineText(false);
            }
        };
        // The span assumes the policy name sits just before one final character of the formatted
        // text. With a 50-character text and an 8-character name, the span is [41, 49), so the
        // last character stays plain.
        int start = text.length() - privacyPolicy.length() - 1;
        int end = text.length() - 1;
        privacyPolicyTv.setHighlightColor(WindowUtil.applyAlpha(0.3f,
                ContextCompat.getColor(context, R.color.highlighted_color)));
        builder.setSpan(clickableSpan, start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(
                context, R.color.privacy_agreement_color)), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyPolicyTv.setText(builder);
        // Without a LinkMovementMethod, the TextView does not pass taps on to the ClickableSpan.
        privacyPolicyTv.setMovementMethod(LinkMovementMethod.getInstance());
        btDecline.setOnClickListener(v -> {
            listener.onClick(v);
        });

        btAgree.setOnClickListener(v -> {
            SpUtils.putPreference(context, "app_init", true);
            // Record the consent and initialise the SDK off the main thread
            Single.create(emitter -> {
                UserConsentRecord.insertConsentRecord(context, true);
                TranslateApplication.getInstance().initSdk2();
            }).subscribeOn(Schedulers.io()).subscribe();
            // The listener runs right after the background work is scheduled, without waiting for
            // the consent record or the SDK setup to finish.
            listener.onClick(v);
        });
        return privacyPolicyView;
    }
}
