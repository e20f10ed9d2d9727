/*
 * Builds the dictionary-interpretation card from one DictionaryInterpretationBean. initView,
 * called during the base constructor, inflates the layout. bindData then fills up to five sections
 * in order: usual meanings, web meaning, related words, word forms and exam types. Each empty or
 * null section is hidden, and each non-empty one also makes the shared heading visible. The
 * listener reaches only the related-word and word-form rows.
 */
package com.vivo.translator.view.custom.detail;

import app.translate.TranslateListener;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.AppTranslator;

import com.torviria.core.utils.ResUtils;
import com.torviria.widget.listitem.VListHeading;
import com.vivo.translator.R;
import com.vivo.translator.model.bean.DictionaryInterpretationBean;
import com.vivo.system.translators.model.bean.NewTranslateBean;
import com.vivo.translator.ui.custom.VivoFlowLayout;

import java.util.List;

import app.util.NightModeUtil;

import app.util2.TraceReporter;
import app.util2.MainUtils;

public class DictionaryView extends BaseDetailView {
    /**
     * Has no initializer, because an initializer would run after the base constructor's initView
     * call and overwrite the inflated view.
     */
    View rootView;

    public DictionaryView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        super.initView();
        // Inflating into this returns this, so rootView is the card itself.
        rootView = View.inflate(getContext(), R.layout.vidicts_translate_view_layout, this);
        View examTypeView = rootView.findViewById(R.id.vidicts_exam_type_view);
        // Keeps the exam-type label out of night-mode recoloring; bindData later reads the same
        // view as a TextView.
        NightModeUtil.forbidViewNightMode(examTypeView, 0);
    }

    /**
     * Each call appends new usual and word-form rows without removing earlier ones. The heading is
     * only ever set visible here, so with every section empty it keeps the layout's own
     * visibility.
     */
    public void bindData(DictionaryInterpretationBean dictionaryInterpretationBean, TranslateListener translateListener) {
        VListHeading vListHeading = rootView.findViewById(R.id.vidicts_translate_title_layout);
        vListHeading.setTitleWithColor(AppTranslator.application.getString(R.string.idius_translate_dic_interpret), ColorStateList.valueOf(ResUtils.getColorRes(AppTranslator.application, R.color.operation_button_text_color)));
        vListHeading.setContentDescription(AppTranslator.application.getString(R.string.idius_translate_dic_interpret));
        // Reports a trace event on every bind, whatever the data contains.
        TraceReporter.traceTextTranslationDefault("result", "dictionary", "12");
        
        String toLan = dictionaryInterpretationBean.getToLan();
        LinearLayout linearLayout = rootView.findViewById(R.id.vidicts_usual_view);
        List<NewTranslateBean.UsualBean> dictionaryList = dictionaryInterpretationBean.getDictionaryList();
        int i = 0;
        if (dictionaryList == null || dictionaryList.size() <= 0) {
            linearLayout.setVisibility(View.GONE);
        } else {
            // One new row per entry, so three usual entries give three rows; these rows get no
            // listener, which refreshUsual does not use anyway.
            while (i < dictionaryList.size()) {
                DictionaryItemView dictionaryItemView = new DictionaryItemView(getContext());
                dictionaryItemView.refreshUsual("usual", toLan, dictionaryList.get(i));
                linearLayout.addView(dictionaryItemView);
                i++;
            }
            linearLayout.setVisibility(View.VISIBLE);
            vListHeading.setVisibility(View.VISIBLE);
        }
        // Only the first web entry is shown; with four entries, only web.get(0) appears.
        DictionaryItemView webItemView = rootView.findViewById(R.id.vidicts_web_view);
        List<NewTranslateBean.WebBean> web = dictionaryInterpretationBean.getWeb();
        if (web == null || web.size() <= 0) {
            webItemView.setVisibility(View.GONE);
        } else {
            vListHeading.setVisibility(View.VISIBLE);
            webItemView.setVisibility(View.VISIBLE);
            webItemView.refreshWeb("web", toLan, web.get(0));
        }
        DictionaryItemView relWordItemView = rootView.findViewById(R.id.vidicts_rel_word_view);
        List<String> relWord = dictionaryInterpretationBean.getRelWord();
        if (relWord == null || relWord.size() <= 0) {
            relWordItemView.setVisibility(View.GONE);
        } else {
            // Set before refreshRelWord because that method reads the listener while filling the
            // text.
            relWordItemView.setIDetail(translateListener);
            relWordItemView.setVisibility(View.VISIBLE);
            relWordItemView.refreshRelWord("relword", toLan, relWord);
            vListHeading.setVisibility(View.VISIBLE);
        }
        VivoFlowLayout vivoFlowLayout = rootView.findViewById(R.id.vidicts_wfs_view);
        List<NewTranslateBean.WFSBean> wfs = dictionaryInterpretationBean.getWfs();
        if (wfs == null || wfs.size() <= 0) {
            vivoFlowLayout.setVisibility(View.GONE);
        } else {
            vivoFlowLayout.setVisibility(View.VISIBLE);
            // Each word form gets its own row in the flow layout, with the listener set before
            // refreshWfs reads it.
            for (NewTranslateBean.WFSBean wFSBean : wfs) {
                DictionaryItemView wfsItemView = new DictionaryItemView(getContext());
                wfsItemView.setIDetail(translateListener);
                wfsItemView.refreshWfs("wfs", toLan, wFSBean);
                vivoFlowLayout.addView(wfsItemView);
            }
            vListHeading.setVisibility(View.VISIBLE);
        }
        TextView textView = rootView.findViewById(R.id.vidicts_exam_type_view);
        List<String> examType = dictionaryInterpretationBean.getExamType();
        if (examType == null || examType.size() <= 0) {
            textView.setVisibility(View.GONE);
            // Returning here skips the heading update; earlier sections may already have made it
            // visible.
            return;
        }
        textView.setVisibility(View.VISIBLE);
        // The exam types are joined with "/" between entries.
        textView.setText(MainUtils.joinWithSeparator(examType, "/"));
        vListHeading.setVisibility(View.VISIBLE);
    }
}
