/*
 * Shows up to three web phrase results from a NetworkInterpretationBean under a heading, inside
 * the layout inflated by initView. When there are more than three results, the heading becomes a
 * link that logs an analytics event and asks the listener to show the full result. Otherwise it
 * shows a plain colored title. Each row is inflated from an item layout, numbered, and shows the
 * key with matches of the original text highlighted and the values joined with "；". Depending on
 * the language direction, one of its two texts is registered with the listener for word selection.
 */
package com.vivo.translator.view.custom.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.AppTranslator;
import app.translate.TranslateListener;
import app.util.ColorUtil;
import app.util.DataAnalytics;
import app.util.VersionUtils;
import app.util2.MainUtils;

import com.torviria.core.utils.ResUtils;
import com.torviria.widget.dividerline.VDivider;
import com.torviria.widget.listitem.VListHeading;
import com.vivo.translator.R;
import com.vivo.translator.model.bean.NetworkInterpretationBean;
import com.vivo.system.translators.model.bean.NewTranslateBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网络翻译结果显示类
 */
public class NetworkInterpretationView extends BaseDetailView {
    /**
     * Set in initView by inflating with this view as parent, so it refers to this view itself.
     */
    private View rootView;

    @Override
    public void initView() {
        super.initView();
        rootView = View.inflate(getContext(), R.layout.network_interpretation_layout, this);
    }

    public NetworkInterpretationView(Context context) {
        super(context);
    }

    @SuppressLint({"InflateParams", "SetTextI18n"})
    public void bindNetworkItems(NetworkInterpretationBean networkInterpretationBean, TranslateListener listener) {

        LinearLayout linearLayout = rootView.findViewById(R.id.ll_network_list);
        VListHeading vListHeadingMore = rootView.findViewById(R.id.vlh_network_more);

        List<NewTranslateBean.WebBean> webBeans = networkInterpretationBean.getWebBeans();
        //网络翻译搜索结果展示
        if(null != webBeans && !webBeans.isEmpty()) {

            // With more than three results, the heading becomes a "more" entry (widget type 2)
            // whose click goes to onMoreNetworkClick. Otherwise it shows the online title in the
            // main text color, with a spoken description.
            if (webBeans.size() > 3) {
                if (VersionUtils.isSupportAccessibilityHeading()) {
                    vListHeadingMore.setAccessibilityHeading(true);
                }
                vListHeadingMore.setWidgetType(2);
                vListHeadingMore.setSummary(AppTranslator.application.getString(R.string.network_result_more));
                vListHeadingMore.setOnClickListener(v -> onMoreNetworkClick(listener, networkInterpretationBean, v));
            } else {
                vListHeadingMore.setTitleWithColor(AppTranslator.application.getString(R.string.online_properties_title), ColorStateList.valueOf(ResUtils.getColorRes(AppTranslator.application,R.color.text_main_color)));
                if (VersionUtils.isSupportAccessibilityHeading()) {
                    vListHeadingMore.setAccessibilityHeading(false);
                }
                vListHeadingMore.setContentDescription(AppTranslator.application.getString(R.string.online_properties_title)+AppTranslator.application.getString(R.string.tts_listitem_heading)+AppTranslator.application.getString(R.string.accessibility_properties_online));
            }

            // Caps the shown rows at three: 5 results give 3 rows, 2 results give 2. subList gives
            // a view of the first rows, not a copy.
            int size = webBeans.size() > 3 ? 3 : webBeans.size();
            List<NewTranslateBean.WebBean> itemList = webBeans.subList(0, size);
            int number = 0;
            for (NewTranslateBean.WebBean webBean : itemList) {
                number++;
                View inflatView = LayoutInflater.from(getContext()).inflate(R.layout.network_interpretation_item_layout, null);
                VDivider vDivider = inflatView.findViewById(R.id.vd_divider);
                // A divider separates rows, but none follows the last. With 3 rows, rows 1 and 2
                // show a divider and row 3 hides it.
                if (number < itemList.size()) {
                    vDivider.setVisibility(VISIBLE);
                } else {
                    vDivider.setVisibility(GONE);
                }
                TextView mNumberText = inflatView.findViewById(R.id.base_interpretation_number);
                TextView mQueryText = inflatView.findViewById(R.id.text_query_content);
                TextView mWebAnswerText = inflatView.findViewById(R.id.web_answer_content);
                mNumberText.setText(number + ".");
                mQueryText.setHighlightColor(ColorUtil.getThemePrimaryColor());
                mWebAnswerText.setHighlightColor(ColorUtil.getThemePrimaryColor());
                // The key is shown with the parts matching the original query highlighted. The
                // same builder is reused below for selection highlighting.
                SpannableStringBuilder queryBuilder = MainUtils.highlightMatches(getContext(), webBean.getKey(), networkInterpretationBean.getOriginText());
                mQueryText.setText(queryBuilder);
                // The values are joined with "；" for display. For selection highlighting they are
                // joined with blank lines instead.
                mWebAnswerText.setText(MainUtils.joinWithSeparator(webBean.getValue(), "；"));

                //网络翻译支持点击选词
                mWebAnswerText.setTextIsSelectable(true);
                mQueryText.setTextIsSelectable(true);

                // When the source language is "en", the query text is registered for selection.
                // Otherwise, when the target is "en", the answer text is registered. In any other
                // direction, no text is registered.
                if ("en".equals(networkInterpretationBean.getFromLan())) {
                    //英译中划词
                    if (null != listener) {
                        listener.setHighlightText(mQueryText, new SpannableStringBuilder().append(queryBuilder));
                    }
                } else if ("en".equals(networkInterpretationBean.getToLan())) {
                    //中译英划词
                    if (null != listener) {
                        listener.setHighlightText(mWebAnswerText, new SpannableStringBuilder().append(MainUtils.joinWithBlankLines(webBean.getValue())));
                    }
                }
                linearLayout.addView(inflatView);
            }
        }
    }

    /**
     * The trace event and the navigation both happen only when a listener exists. The event
     * carries fixed source, text type and type values.
     */
    private static void onMoreNetworkClick(TranslateListener listener, NetworkInterpretationBean networkInterpretationBean, View view) {
        if (listener != null) {
            Map<String, String> map = new HashMap<>();
            map.put("source", "12");
            map.put("text_type", "3");
            map.put("type", "more_network");
            DataAnalytics.getInstance().onTrace("086|7|5|10", map);
            listener.showHistoryResult(networkInterpretationBean);
        }
    }
}
