/*
 * Shows a headed block of at most three bilingual examples above a DoubleExampleChildView.
 * bindExamples needs contentView, which initView sets. It trims the examples to three, sets up the
 * heading, and passes the trimmed bean and the listener to the child view. With more than three
 * examples, the heading becomes clickable, logs an analytics event and hands the full bean to the
 * listener.
 */
package com.vivo.translator.view.custom.detail;

import app.translate.TranslateListener;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Animatable2;
import android.view.View;

import app.AppTranslator;

import com.torviria.core.utils.ResUtils;
import com.torviria.widget.listitem.VListHeading;
import com.vivo.translator.R;
import com.vivo.translator.model.bean.DoubleExampleStatementBean;
import com.vivo.system.translators.model.bean.NewTranslateBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.VersionUtils;
import app.util.DataAnalytics;

public class DoubleExampleView extends BaseDetailView {
    private View contentView;
    /**
     * Only used in bindExamples, where it is forwarded to the child view.
     */
    private Animatable2.AnimationCallback animationCallback;

    public DoubleExampleView(Context context, Animatable2.AnimationCallback callback) {
        super(context);
        animationCallback = callback;
    }


    @Override
    public void initView() {
        super.initView();

        // The layout is inflated into this view, so contentView is this view and holds the heading
        // and the child list.
        contentView = inflate(this.getContext(), R.layout.detail_double_example_title, this);
    }

    /**
     * Does nothing without a listener, so no event is logged either.
     */
    private static void onMoreExamplesClick(TranslateListener listener, DoubleExampleStatementBean bean, View view) {
        if (listener != null) {
            // 埋点：更多例句
            Map<String, String> params = new HashMap<>();
            params.put("source", "12");
            params.put("text_type", "3");
            params.put("type", "more_examples");
            DataAnalytics.getInstance().onTrace("086|7|5|10", params);

            // The event is logged before the listener gets the full, untrimmed bean.
            listener.showHistoryResult(bean);
        }

    }

    public void bindExamples(DoubleExampleStatementBean bean, TranslateListener listener) {
        DoubleExampleChildView exampleChildView = contentView.findViewById(R.id.detail_double_example_child_view);
        exampleChildView.setAnimationCallback(animationCallback);
        VListHeading listHeaderView = contentView.findViewById(R.id.example_heading);

        List<NewTranslateBean.BlngSentsBean> originalExamples = bean.getExamples();
        // The callback is already set on the child, but with no examples the heading is left as is
        // and nothing is shown.
        if (originalExamples == null || originalExamples.isEmpty()) {
            return;
        }
        // With 5 examples, the first 3 are shown and the heading links to all 5; with 2, subCount
        // becomes 2 and the heading is a title only.
        int subCount = 3;
        if (originalExamples.size() > 3) {     // 展示3条例句

            if (VersionUtils.isSupportAccessibilityHeading()) {
                listHeaderView.setAccessibilityHeading(true);
            }
            listHeaderView.setWidgetType(2);
            listHeaderView.setSummary(AppTranslator.application.getString(R.string.view_example));
            listHeaderView.setOnClickListener(v -> onMoreExamplesClick(listener, bean, v));

        } else {
            // The size is at most 3 here, so this equals the list size.
            subCount = Math.min(3, originalExamples.size());
            listHeaderView.setTitleWithColor(AppTranslator.application.getString(R.string.double_example),
                    ColorStateList.valueOf(ResUtils.getColorRes(AppTranslator.application, R.color.torviria_vlistheading_summary_font_color_rom13_0)));

            if (VersionUtils.isSupportAccessibilityHeading()) {
                listHeaderView.setAccessibilityHeading(false);
            }
            listHeaderView.setContentDescription(AppTranslator.application.getString(R.string.double_example)
                    + AppTranslator.application.getString(R.string.description_result)
                    + AppTranslator.application.getString(R.string.word_explain));

        }

        // subList returns a view on the original list, not a copy, so the child's bean sees later
        // changes to the original list.
        List<NewTranslateBean.BlngSentsBean> reSubList = originalExamples.subList(0, subCount);
        DoubleExampleStatementBean subExamples = new DoubleExampleStatementBean(reSubList, bean.getSourceText(),bean.getFromLan(),bean.getToLan());

        // The listener is set before showStatement because rendering already uses it for
        // highlighting.
        exampleChildView.setIDetail(listener);
        exampleChildView.showStatement(subExamples);


    }


}
