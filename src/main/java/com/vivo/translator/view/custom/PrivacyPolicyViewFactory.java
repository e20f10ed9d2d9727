/*
 * Builds the privacy-policy consent dialog's content view and wires its controls. createView
 * inflates the layout, picks a disclaimer template by device flag and SDK level, and formats it
 * with the policy name and a bullet string. It then makes a fixed range near the end of the text a
 * colored, non-underlined link that opens the policy screen. Every button tap and the link tap go
 * to the caller's listener. Accepting also stores an "app_init" preference and records consent on
 * an I/O thread.
 */
package com.vivo.translator.view.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torviria.widget.button.VButton;
import com.vivo.translator.R;
import com.vivo.translator.TranslateApplication;
import com.vivo.translator.view.activity.UserPrivacyPolicyActivity;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import app.util.NightModeUtil;
import app.util.SpUtils;
import app.util.WindowUtil;

import app.util2.UserConsentRecord;

import io.reactivex.schedulers.Schedulers;

public class PrivacyPolicyViewFactory {
    @SuppressLint({"InflateParams"})
    public static View createView(final Context context, View.OnClickListener listener) {
        // The literal "layout_inflater" is the platform's layout-inflater service name; if the
        // service is missing, the caller gets null instead of a view.
        LayoutInflater from = (LayoutInflater) context.getSystemService("layout_inflater");
        if (from == null) {
            return null;
        }
        View inflate = from.inflate(R.layout.dialog_privacy_policy, null);
        // Keeps the dialog icon out of night-mode recoloring.
        NightModeUtil.forbidViewNightMode((ImageView) inflate.findViewById(R.id.img_icon), 0);
        final TextView textView = (TextView) inflate.findViewById(R.id.view_disclaimer);
        VButton disagreeButton = (VButton) inflate.findViewById(R.id.policy_disagree_btn);
        VButton agreeButton = (VButton) inflate.findViewById(R.id.policy_agree_btn);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        String string;
        // When the compatibility flag is false, Android P and later get the "eu" template and
        // older releases get "pro_eu". When it is true, the "eu" template is used and the text
        // size is set explicitly in pixels.
        if (!TranslateApplication.isTranslateDeviceCompatible) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                string = context.getString(R.string.app_dis_claimer_eu);
            } else {
                string = context.getString(R.string.app_dis_claimer_pro_eu);
            }
        } else {
            string = context.getString(R.string.app_dis_claimer_eu);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.privacy_policy_text_size));
        }
        // The trimmed template receives two arguments in order: the policy name, then the bullet
        // string.
        String format = String.format(string.trim(), context.getResources().getString(R.string.pdst_privacy_policy), context.getString(R.string.disclaimer_bullet));
        spannableStringBuilder.append(format.trim());
        // The link covers the second format argument (the policy's name), which sits just before the last character
        final int length = format.length() - context.getString(R.string.disclaimer_bullet).length();
        // With a 100-char format and the 14-char name, the span covers [85, 99).
        final int linkStart = length - 1;
        // Uses the select font color at 30% alpha, which shows while the link is pressed.
        textView.setHighlightColor(WindowUtil.applyAlpha(0.3f, ContextCompat.getColor(context, R.color.app_select_font_color)));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // The caller is told first, with the disclaimer TextView as the source, and only
                // then is the policy activity started.
                listener.onClick(textView);
                Intent intent = new Intent(context, UserPrivacyPolicyActivity.class);
                // Needed because the context may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                // Drops the default link underline; the link's color comes from the
                // ForegroundColorSpan on the same range.
                textPaint.setUnderlineText(false);
            }
        };
        int linkEnd = format.length() - 1;
        // Text added at either edge stays outside the link.
        spannableStringBuilder.setSpan(clickableSpan, linkStart, linkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Colors exactly the same range as the clickable span, so the colored text and the
        // tappable area match.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.translate_getthemecolor)), linkStart, linkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableStringBuilder);
        // Without LinkMovementMethod, the TextView would not pass taps to the ClickableSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // Disagree only forwards the tap; nothing is stored.
        disagreeButton.setOnClickListener(view -> invokeListener(listener, view));
        agreeButton.setOnClickListener(view -> onAcceptClicked(context, listener, view));
        return inflate;
    }

    private static void invokeListener(View.OnClickListener listener, View view) {
        listener.onClick(view);
    }

    /**
     * The preference write runs on the calling thread before the caller's listener. The consent
     * save is fire-and-forget, so the listener runs without waiting for it.
     */
    private static void onAcceptClicked(Context context, View.OnClickListener onClickListener, View view) {
        SpUtils.putPreference(context, "app_init", Boolean.TRUE);
        // The emitter never signals success, so subscribing only serves to run acceptPolicy on an
        // io() thread.
        Single.create(result -> acceptPolicy(context, result))
                .subscribeOn(Schedulers.io())
                .subscribe();
        onClickListener.onClick(view);
    }

    /**
     * Ignores the emitter and only saves a positive consent record.
     */
    private static void acceptPolicy(Context context, SingleEmitter<Object> result) {
        UserConsentRecord.save(context, true);
    }
}
