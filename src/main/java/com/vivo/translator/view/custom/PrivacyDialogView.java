/*
 * Builds the content view of a privacy consent dialog: it inflates the layout, fills the message
 * with text that holds a tinted, tappable privacy-policy link, and wires three buttons. The link
 * tap and every button first pass their view to the caller's listener, so the caller can tell
 * which choice was made. Agreeing also stores an "app_init" preference and writes a consent record
 * on an IO thread, while the basic-function choice stores only a "basic_function" preference.
 */
package com.vivo.translator.view.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.AppTranslator;
import app.util.SpUtils;
import app.util.WindowUtil;
import app.util2.UserConsentRecord;

import com.torviria.widget.button.VButton;
import com.vivo.translator.R;
import com.vivo.translator.view.activity.UserPrivacyPolicyActivity;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import io.reactivex.schedulers.Schedulers;

/**
 * 隐私声明确认框内容视图
 */
public class PrivacyDialogView {

    /**
     * Returns null when no layout inflater service is available, so callers must handle a missing
     * view.
     */
    @SuppressLint("InflateParams")
    public static View createView(final Context context, final View.OnClickListener listener) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return null;
        }
        View contentView = inflater.inflate(R.layout.activity_agreement_dialog, null);
        final TextView textView = contentView.findViewById(R.id.tv_message_privacy_policy);
        VButton agreeBtn = contentView.findViewById(R.id.btn_privacy_specify);//同意并接受全部
        VButton singleAgreeBtn = contentView.findViewById(R.id.btn_privacy_specify_agree);//基本功能按钮
        VButton disagreeBtn = contentView.findViewById(R.id.btn_privacy_specify_disagree);//不同意按钮

        final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        final String privacyStr = context.getString(R.string.app_privacy_policy);
        String contentStr = String.format(context.getString(R.string.agreement_dialog_statement_content), context.getResources().getString(R.string.app_name), privacyStr);
        // The formatted message must contain the policy text; e.g. a 14-character policy title
        // starting at index 20 gives a span over [20, 34).
        final int startIndex = contentStr.indexOf(privacyStr);
        final int endIndex = startIndex + privacyStr.length();
        spannableStringBuilder.append(contentStr.trim());
        // A link tap notifies the listener with the message TextView before opening the policy
        // screen; NEW_TASK is added because the context may not be an activity.
        final ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //  跳转到隐私政策页面
                listener.onClick(textView);
                Intent intent = new Intent(context, UserPrivacyPolicyActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Only the underline is turned off here; the link colour comes from the
                // ForegroundColorSpan set below.
                ds.setUnderlineText(false);
            }
        };
        // 设置高亮状态颜色
        textView.setHighlightColor(WindowUtil.applyAlpha(0.3f, ContextCompat.getColor(context, R.color.text_color_highlighted)));
        spannableStringBuilder.setSpan(clickableSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableStringBuilder);
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        agreeBtn.setOnClickListener(v -> onAgreeClicked(context, listener, v));
        singleAgreeBtn.setOnClickListener(v -> onBasicFunctionClicked(listener, v));
        disagreeBtn.setOnClickListener(v -> onDisagreeClicked(listener, v));

        return contentView;
    }

    /**
     * Stores a granted consent record; the emitter is not used.
     */
    private static void applyAgreement(Context context, SingleEmitter<Object> appInitResult) {
        UserConsentRecord.insertConsentRecord(context, true);
    }

    private static void onAgreeClicked(Context context, View.OnClickListener listener, View v) {
        // The preference is written on the calling thread before the listener runs, while the
        // consent record is written asynchronously and may finish after the listener returns.
        SpUtils.putPreference(context, "app_init", Boolean.TRUE);
        // 在 IO 线程中记录用户同意
        Single.create(appInitResult -> applyAgreement(context, appInitResult)).subscribeOn(Schedulers.io()).subscribe();
        listener.onClick(v);
    }

    private static void onBasicFunctionClicked(View.OnClickListener listener, View v) {
        // Writes through the application object rather than the dialog's context.
        SpUtils.putPreference(AppTranslator.application, "basic_function", Boolean.TRUE);
        listener.onClick(v);
    }

    /**
     * Records no preference and only forwards the click.
     */
    private static void onDisagreeClicked(View.OnClickListener listener, View v) {
        listener.onClick(v);
    }

}
