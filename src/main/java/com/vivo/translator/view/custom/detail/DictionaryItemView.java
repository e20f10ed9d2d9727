/*
 * Shows one dictionary section as a title line plus a content line inflated into this
 * LinearLayout. Each refresh method fills both lines from one kind of data: related words, usual
 * meanings, web meanings or word forms. Each returns without change when kind, language or data is
 * empty or null. Only refreshRelWord and refreshWfs hand their spannable text to the listener for
 * highlighting, so setIDetail must come before those calls.
 */
package com.vivo.translator.view.custom.detail;

import app.translate.TranslateListener;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.translator.R;
import com.vivo.system.translators.model.bean.NewTranslateBean;

import java.util.List;

import app.util.LogUtil2;
import app.util.TextSizeUtil;
import app.util.ColorUtil;

import app.util2.MainUtils;

public class DictionaryItemView extends LinearLayout {
    private TextView centercontentTextView;
    private TranslateListener detailListener;
    private TextView titleView;

    public DictionaryItemView(Context context) {
        this(context, null);
    }

    public DictionaryItemView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public DictionaryItemView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Passing this as the root attaches the layout's children to this view, so the lookups
        // below search its own children.
        View view = View.inflate(getContext(), R.layout.vidicts_translate_view, this);
        titleView = view.findViewById(R.id.title);
        centercontentTextView = view.findViewById(R.id.vidicts_line_view_center_content);
        centercontentTextView.setHighlightColor(ColorUtil.getThemePrimaryColor());
    }

    public void refreshRelWord(String kind, String toLanguage, List<String> list) {
        // kind and toLanguage are only checked for emptiness here, never otherwise used; an empty
        // or null list leaves the previous content.
        if (TextUtils.isEmpty(toLanguage) || TextUtils.isEmpty(kind) || list == null || list.size() <= 0) {
            return;
        }
        LogUtil2.logDebug("DictionaryItemView", "refreshRelWord:" + list);
        // Title visibility is not touched here, so it stays as the layout or an earlier call left
        // it.
        titleView.setText(getContext().getString(R.string.near_ver_big_hint_relation));
        // This path and the web and word-form paths pass 55, while the usual-meaning path passes
        // 60.
        TextSizeUtil.applyTypeface(titleView, 55);
        SpannableStringBuilder spannableStringBuilder = MainUtils.buildSpannedList(list, ", ");
        centercontentTextView.setText(spannableStringBuilder);
        // Without a listener, the text stays as set with no selection change or highlight
        // handling.
        if (detailListener != null) {
            centercontentTextView.setTextIsSelectable(false);
            centercontentTextView.setHighlightColor(ColorUtil.getThemePrimaryColor());
            detailListener.setHighlightText(centercontentTextView, spannableStringBuilder);
        }
    }

    public void refreshUsual(String kind, String toLanguage, NewTranslateBean.UsualBean usualBean) {
        if (TextUtils.isEmpty(kind) || TextUtils.isEmpty(toLanguage) || usualBean == null) {
            return;
        }
        LogUtil2.logDebug("DictionaryItemView", "refreshUsual:" + usualBean.toString());
        // An empty part of speech hides the title; a value such as "n." is shown in italics
        // instead.
        if (TextUtils.isEmpty(usualBean.getPos())) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(usualBean.getPos());
            TextSizeUtil.applyTypeface(titleView, 60);
            // Runs after applyTypeface so the italic style is applied last.
            titleView.setTypeface(null, Typeface.ITALIC);
        }
        String joined = MainUtils.joinWithSeparator(usualBean.getValues(), ", ");
        centercontentTextView.setText(joined);
    }

    public void refreshWeb(String kind, String toLanguage, NewTranslateBean.WebBean webBean) {
        if (TextUtils.isEmpty(toLanguage) || TextUtils.isEmpty(kind) || webBean == null) {
            return;
        }
        LogUtil2.logDebug("DictionaryItemView", "refreshWeb:" + webBean.toString());
        // The web section always shows its fixed title, unlike usual meanings and word forms,
        // which can hide it.
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getContext().getString(R.string.idius_translate_dic_interpret_tab_web));
        TextSizeUtil.applyTypeface(titleView, 55);
        String joined = MainUtils.joinWithSeparator(webBean.getValue(), ", ");
        centercontentTextView.setText(joined);
    }

    public void refreshWfs(String kind, String toLanguage, NewTranslateBean.WFSBean wFSBean) {
        if (TextUtils.isEmpty(toLanguage) || TextUtils.isEmpty(kind) || wFSBean == null) {
            return;
        }
        LogUtil2.logDebug("DictionaryItemView", "refreshWfs:" + wFSBean);
        if (TextUtils.isEmpty(wFSBean.getName())) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(wFSBean.getName());
            TextSizeUtil.applyTypeface(titleView, 55);
        }
        SpannableStringBuilder spannableStringBuilder;
        // A value like "a, b, c" is split into ["a", "b", "c"] and rebuilt as a spanned list. A
        // value without ", " is kept whole and given the select font color, which is never reset
        // afterwards.
        if (wFSBean.getValue().contains(", ")) {
            spannableStringBuilder = MainUtils.buildSpannedArray(wFSBean.getValue().split(", "), ", ");
        } else {
            spannableStringBuilder = new SpannableStringBuilder(wFSBean.getValue());
            centercontentTextView.setTextColor(getContext().getColor(R.color.app_select_font_color));
        }
        centercontentTextView.setText(spannableStringBuilder);
        // The listener is called after setText so it works on the text now shown.
        if (detailListener != null) {
            centercontentTextView.setTextIsSelectable(false);
            detailListener.setHighlightText(centercontentTextView, spannableStringBuilder);
        }
    }

    /**
     * The listener is read only when refreshRelWord or refreshWfs runs, so it must be set before
     * those calls.
     */
    public void setIDetail(TranslateListener translateListener) {
        this.detailListener = translateListener;
    }
}
