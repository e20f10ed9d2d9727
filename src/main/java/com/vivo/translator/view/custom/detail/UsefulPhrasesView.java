/*
 * Shows at most three useful phrases from a UsefulPhrasesBean under a list heading. initView
 * inflates the layout and must run before bindPhrases. When the bean has more than three phrases,
 * the heading becomes a "more" entry whose click logs an analytics event and asks the listener to
 * show the full result; otherwise it shows a plain title. Each row shows a 1-based index, the
 * phrase with matches of the original text highlighted, and its translations, and the English side
 * is passed to the listener's setHighlightText.
 */
package com.vivo.translator.view.custom.detail;

import app.translate.TranslateListener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.AppTranslator;

import com.torviria.core.utils.ResUtils;
import com.torviria.widget.dividerline.VDivider;
import com.torviria.widget.listitem.VListHeading;
import com.vivo.translator.R;
import com.vivo.system.translators.model.bean.NewTranslateBean;
import com.vivo.translator.model.bean.UsefulPhrasesBean;

import java.util.HashMap;
import java.util.List;

import app.util.VersionUtils;
import app.util.LogUtil2;
import app.util.DataAnalytics;

import app.util2.MainUtils;

public class UsefulPhrasesView extends BaseDetailView {
    private View rootView;

    public UsefulPhrasesView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        super.initView();
        rootView = View.inflate(getContext(), R.layout.fragment_useful_phrases, this);
    }


    @SuppressLint({"InflateParams", "SetTextI18n"})
    public void bindPhrases(UsefulPhrasesBean bean, TranslateListener listener) {
        LogUtil2.logDebug("UsefulPhrasesView", "Useful Phrases : " + bean.toString());
        LinearLayout container = rootView.findViewById(R.id.container_fup);
        VListHeading titleContainer = rootView.
                findViewById(R.id.detail_vlistheading_usefulphrase);
        List<NewTranslateBean.PhrsBean> phrsBeans = bean.getPhrsBeans();
        // 最多仅取前3条进行展示
        if (phrsBeans == null || phrsBeans.isEmpty()) {
            return;
        }
        // Example: five phrases give num 3, so rows come from a subList view of the first three
        // and the heading switches to "more" mode. Two phrases give two rows and the plain title.
        int num = Math.min(3, phrsBeans.size());
        List<NewTranslateBean.PhrsBean> displayPhrases = phrsBeans.subList(0, num);

        if (phrsBeans.size() > 3) {
            if (VersionUtils.isAccessibilityHeadingSupported()) {
                titleContainer.setAccessibilityHeading(true);
            }
            titleContainer.setWidgetType(2);
            titleContainer.setSummary(AppTranslator.application.getString(R.string.translate_detail_useful_phrase_more));
            titleContainer.setOnClickListener(v -> onMoreClick(listener, bean, v));
        } else {
            titleContainer.setTitleWithColor(
                    AppTranslator.application.getString(R.string.translate_detail_useful_phrase_title),
                    ColorStateList.valueOf(ResUtils.getColorRes(AppTranslator.application,
                            R.color.minelin_widget_item_subtitle_text_color_dark))
            );
            if (VersionUtils.isAccessibilityHeadingSupported()) {
                titleContainer.setAccessibilityHeading(false);
            }
            // The description joins the title, a comma string and a title identifier string for
            // screen readers.
            titleContainer.setContentDescription(AppTranslator.application.getString(R.string.translate_detail_useful_phrase_title)
                    + AppTranslator.application.getString(R.string.translate_color_translate_well_comma)
                    + AppTranslator.application.getString(R.string.translate_color_translate_well_title_identifier));
        }

        int i = 0;
        int size = displayPhrases.size();
        for (NewTranslateBean.PhrsBean phrase : displayPhrases) {
            i++;
            View view = LayoutInflater.from(getContext())
                    .inflate(R.layout.phrases_item, null);
            VDivider divider = view.findViewById(R.id.useful_phrase_divider);
            // Every row but the last shows a divider; with size 3, rows 1 and 2 have dividers.
            if (i < size) {
                divider.setVisibility(View.VISIBLE);
            } else {
                divider.setVisibility(View.GONE);
            }
            TextView indexTv = view.findViewById(R.id.index_tv);
            TextView keyTv = view.findViewById(R.id.phrases_key_tv);
            TextView valueTv = view.findViewById(R.id.phrases_value_tv);
            indexTv.setText(i + ".");

            SpannableStringBuilder bestTranslation = MainUtils.highlightMatches(getContext(), phrase.getText(), bean.getOriginText());
            String translatedPhrases = MainUtils.joinWithBlankLines(phrase.getTran());
            keyTv.setText(bestTranslation);
            valueTv.setText(translatedPhrases);

            // Only one side is highlighted: the phrase when the source is English, otherwise the
            // translations when the target is English.
            if ("en".equals(bean.getFromLan())) {
                if (listener != null) {
                    LogUtil2.logDebug("UsefulPhrasesView", "分词---key");
                    listener.setHighlightText(keyTv, bestTranslation);
                }
            } else if ("en".equals(bean.getToLan())) {
                if (listener != null) {
                    LogUtil2.logDebug("UsefulPhrasesView", "分词---value");
                    listener.setHighlightText(valueTv, new SpannableStringBuilder().append(translatedPhrases));
                }
            }
            container.addView(view);
        }
    }

    /**
     * Without a listener nothing happens, not even the analytics event.
     */
    private static void onMoreClick(TranslateListener listener, UsefulPhrasesBean bean, View v) {
        if (listener != null) {
            // 处理点击事件
            HashMap<String, String> hashMap = new HashMap<>();

            hashMap.put("source", "12");
            hashMap.put("text_type", "3");
            hashMap.put("type", "more_phrase");
            DataAnalytics.getInstance().onTrace("086|7|5|10", hashMap);
            listener.showHistoryResult(bean);
        }
    }
}
