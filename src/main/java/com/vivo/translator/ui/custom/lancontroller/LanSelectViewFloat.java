/*
 * Shows a source list and a target list of languages, header labels that switch between them, a
 * swap button and a back button, and reports the chosen pair to a LanSelectedListener. show() must
 * run first: it copies the source options, stores the starting pair, binds the header views from
 * the anchor view and then fills the lists, which needs those views. Taps in either list come back
 * through onLanguageSelected. It adjusts the target side to the source, so only a Chinese source
 * gets the full target list and any other source gets a Chinese-only list. When the pair differs
 * from the starting one, it reports the pair; dismiss() only reports and does not hide the view.
 */
package com.vivo.translator.ui.custom.lancontroller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.springkit.nestedScroll.NestedScrollLayout;
import com.vivo.translator.ui.custom.lancontroller.LanOptions;
import com.vivo.translator.ui.R;

import java.util.ArrayList;
import java.util.List;

import app.AppTranslator;
import com.vivo.springkit.nestedScroll.NestedListener;
import app.ui.ViewHelper;
import app.util.AccessibilityUtil;
import app.util.FontSizeLimitUtils2;
import app.util.LanguageUtils2;
import app.util.LogUtil2;
import app.util.NightModeUtil;
import app.util.TextSizeUtil;
import app.util.WindowUtil;
import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * @Description 语种选择视图
 */
public class LanSelectViewFloat extends FrameLayout implements LanSelector, LanSelectCallback {
    /**
     * Target list used when the source is not Chinese: a tip section row, Simplified Chinese and,
     * for some option sets, Traditional Chinese. setupLanguages rebuilds it on every show().
     */
    private final List<LanItem> defaultToOptions = new ArrayList<>();
    private TextView originText;
    private TextView targetText;
    private LanSelector.LanSelectedListener resultListener;
    private RecyclerView fromRecycler;
    private RecyclerView toRecycler;
    private ImageView exchangeButton;
    private View rootView;
    /**
     * These defaults are replaced by show(), and the pair then changes with every tap, swap or
     * target adjustment.
     */
    private String fromLanCode = "zh-CHS";
    private String toLanCode = "en";
    /**
     * Holds the pair given to show(). onLanguageSelected compares the current pair against it to
     * decide whether to report.
     */
    private String originalFromCode;
    private String originalToCode;
    private int direction;
    private LanOptions lanOptions;
    private com.torviria.widget.scrollbar.ScrollBar fromScrollbar;
    private com.torviria.widget.scrollbar.ScrollBar toScrollbar;
    private LanOptionAdapter fromAdapter;
    private LanOptionAdapter toAdapter;
    private List<LanItem> fromOptions;
    private List<LanItem> toOptions;
    private List<LanItem> fromLanguages;
    private List<LanItem> toLanguages;
    /**
     * Holds the header tab last highlighted. It is -1 before the first call, so the first tab
     * passed to updateSelectedTab always restyles the headers.
     */
    private int selectedDirection = -1;
    /**
     * Sets the fixed height that onMeasure forces. setHeight can replace it.
     */
    private int height = WindowUtil.dpToPx(370.0F);
    Context context;

    public LanSelectViewFloat(Context context) {
        this(context, null);
    }

    public LanSelectViewFloat(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LanSelectViewFloat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflates into this view and builds both lists at once. Their data arrives later through
        // refreshLanguageText.
        rootView = inflate(context, R.layout.popu_lan_select_pad2, this);
        setupRecyclers();
    }

    private void setupRecyclers() {
        // Direction 0 marks the source adapter and 1 the target adapter. onLanguageSelected tells
        // the lists apart by this value.
        fromAdapter = new LanOptionAdapter(fromLanguages, fromLanCode, 0, this);
        toAdapter = new LanOptionAdapter(toLanguages, toLanCode, 1, this);
        fromRecycler = rootView.findViewById(R.id.recyclerFromLanOptions);
        fromRecycler.setLayoutManager(new LinearLayoutManager(context));
        fromRecycler.setAdapter(fromAdapter);
        // The source scrollbar starts visible and never auto-hides. showDirection later swaps
        // visibility between the two bars.
        fromScrollbar = ViewHelper.INSTANCE.createFastScroller(fromRecycler);
        fromScrollbar.setScrollBarEnabled(true);
        fromScrollbar.setAutoHide(false);
        NestedScrollLayout from = rootView.findViewById(R.id.nestscroll_from);
        from.setNestedListener(new NestedListener() {
            @Override
            public void onScrollStart() {

            }

            @Override
            public void onScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {

            }

            @Override
            public void onScrollEnd() {

            }


            @Override
            public void onRelease() {

            }

            @Override
            public void onOverScroll(float offset) {
                // Shifts the scrollbar by the overscroll offset so it moves with the stretched
                // list.
                fromScrollbar.updateTranslationY(offset);
            }
        });
        toRecycler = rootView.findViewById(R.id.recyclerToLanOptions);
        toRecycler.setLayoutManager(new LinearLayoutManager(context));
        toRecycler.setAdapter(toAdapter);
        // divider for both lists
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        // In night mode the divider is tinted with SRC_IN, which keeps its shape and replaces its
        // color. One decoration instance serves both lists.
        Drawable drawable = ContextCompat.getDrawable(getContext(), com.vivo.commonlib.R.drawable.custom_divider);
        if (NightModeUtil.isNightModeOn()) {
            drawable.setColorFilter(getContext().getColor(R.color.color_E6FFFFFF), PorterDuff.Mode.SRC_IN);
        }
        dividerItemDecoration.setDrawable(drawable);
        fromRecycler.addItemDecoration(dividerItemDecoration);
        toRecycler.addItemDecoration(dividerItemDecoration);

        toScrollbar = ViewHelper.INSTANCE.createFastScroller(toRecycler);
        toScrollbar.setScrollBarEnabled(true);
        toScrollbar.setAutoHide(false);
        // The target scrollbar starts hidden. showDirection shows it together with the target
        // list.
        toScrollbar.setScrollBarVisible(false);
        NestedScrollLayout to = rootView.findViewById(R.id.nestscroll_to);
        to.setNestedListener(new NestedListener() {
            @Override
            public void onScrollStart() {

            }

            @Override
            public void onScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {

            }

            @Override
            public void onScrollEnd() {

            }

            @Override
            public void onRelease() {

            }

            @Override
            public void onOverScroll(float offset) {
                toScrollbar.updateTranslationY(offset);
            }
        });
    }

    /**
     * Initializes views using the provided anchor view.
     */
    private void bindViews(View anchorView) {
        // Looks up the header views in the anchor view, not in this view's layout, so show() must
        // pass a view that contains these ids.
        ImageView backButton = anchorView.findViewById(R.id.image_back);
        originText = anchorView.findViewById(R.id.tv_lan_origin);
        targetText = anchorView.findViewById(R.id.tv_lan_to);
        exchangeButton = anchorView.findViewById(R.id.button_exchange_language);

        applyTextStyle(originText);
        applyTextStyle(targetText);

        exchangeButton.setOnClickListener(v -> {
            // Swaps the pair, then lets updateToLanguages fit the target to the new source. For
            // example, zh-CHS→ja becomes ja→zh-CHS and the target list switches to the
            // Chinese-only one.
            String temp = fromLanCode;
            fromLanCode = toLanCode;
            toLanCode = temp;
            updateToLanguages(fromLanCode);
            refreshLanguageText();
            // Passes -1, which selects no tab. showDirection treats it like the target tab, and
            // the target header is highlighted unless -1 was already the selected tab.
            updateSelectedTab(-1);
        });
        backButton.setOnClickListener(v -> dismiss());
        originText.setOnClickListener(v -> {
            updateSelectedTab(0);
        });
        targetText.setOnClickListener(v -> onTargetClick(v));
        AccessibilityUtil.setAccessibilityByType(backButton, 1005, getContext().getString(R.string.talkback_close));
    }

    /**
     * Applies a text style by limiting font size.
     */
    private static void applyTextStyle(TextView textView) {
        FontSizeLimitUtils2.limitFontSize(textView.getContext(), textView, 6);
    }

    @Override
    public void setDirection(int direction) {
        this.direction = direction;
    }

    private void onTargetClick(View v) {
        updateSelectedTab(1);
    }

    private void updateSelectedTab(int currentTab) {
        // Switches the visible list even when the tab is unchanged. Only the restyling, focus and
        // header text are skipped in that case.
        showDirection(currentTab);
        if (selectedDirection == currentTab) {
            return;
        }
        selectedDirection = currentTab;

        // Any value other than 0, including -1 from the swap button, highlights the target header.
        if (currentTab == 0) {
            originText.setTextColor(context.getColor(R.color.vivo_theme_custom_primary_color));
            targetText.setTextColor(context.getColor(R.color.text_color_000000));
            AccessibilityUtil.requestFocusDelayed(originText);
        } else {
            targetText.setTextColor(context.getColor(R.color.vivo_theme_custom_primary_color));
            originText.setTextColor(context.getColor(R.color.text_color_000000));
            AccessibilityUtil.requestFocusDelayed(targetText);
        }

        originText.setText(LanguageUtils2.getLanguageDisplayText(context, fromLanCode));
        targetText.setText(LanguageUtils2.getLanguageDisplayText(context, toLanCode));
    }

    /**
     * Shows the list of the given direction (0 = from, otherwise to) and hides the other one.
     */
    private void showDirection(int direction) {
        if (direction == 0) {
            fromRecycler.setVisibility(View.VISIBLE);
            fromScrollbar.setScrollBarVisible(true);
            toRecycler.setVisibility(View.INVISIBLE);
            toScrollbar.setScrollBarVisible(false);
        } else {
            toRecycler.setVisibility(View.VISIBLE);
            toScrollbar.setScrollBarVisible(true);
            fromRecycler.setVisibility(View.INVISIBLE);
            fromScrollbar.setScrollBarVisible(false);
        }
    }

    private void setupLanguages() {
        defaultToOptions.clear();
        // A row with no language model is drawn as a section header. The label "zh-tip" picks the
        // tip text, and onBindViewHolder chooses its wording by list size: 2 without Traditional
        // Chinese, 3 with it.
        defaultToOptions.add(new LanItem(null, "zh-tip"));
        defaultToOptions.add(new LanItem(LanModel.zh_CHS, null));
        if (lanOptions == LanOptions.TEXT || lanOptions == LanOptions.FLOAT || lanOptions == LanOptions.GLOBAL) {
            defaultToOptions.add(new LanItem(LanModel.zh_CHT, null));
        }
        // Inserts the common language, if any, at commonLanIndex. fromOptions is a new list made
        // in show(), so only this view's copy grows.
        LanItem commonLanguage = lanOptions.getCommonLanguage();
        if (commonLanguage != null) {
            fromOptions.add(lanOptions.commonLanIndex, commonLanguage);
        }
        fromLanguages = fromOptions;
        toLanguages = toOptions;
        // Gives any source other than the two Chinese codes, auto included, the Chinese-only
        // target list, the same rule as in updateToLanguages.
        if (!TextUtils.equals(fromLanCode, "zh-CHS") && !TextUtils.equals(fromLanCode, "zh-CHT")) {
            toLanguages = defaultToOptions;
        }
        // Loads both adapters first, then opens the tab given to show().
        refreshLanguageText();
        updateSelectedTab(direction);
    }

    /**
     * Keeps the target valid for a new source. Source auto or ja with target en gives target
     * zh-CHS and the Chinese-only list, while a target of zh-CHT is kept. Source zh-CHS with
     * target zh-CHS moves the target to en and restores the full target list.
     */
    private void updateToLanguages(String fromLan) {
        if (TextUtils.equals(fromLan, "auto")) {
            toLanguages = defaultToOptions;
            toLanCode = TextUtils.equals(toLanCode, LanModel.zh_CHT.lanCode) ?
                    LanModel.zh_CHT.lanCode : LanModel.zh_CHS.lanCode;
        } else if (TextUtils.equals(fromLan, "zh-CHS") || TextUtils.equals(fromLan, "zh-CHT")) {
            if (TextUtils.equals(fromLan, LanModel.zh_CHS.lanCode) && TextUtils.equals(toLanCode, LanModel.zh_CHS.lanCode)) {
                toLanCode = LanModel.en.lanCode;
            } else if (TextUtils.equals(fromLan, LanModel.zh_CHT.lanCode) && TextUtils.equals(toLanCode, LanModel.zh_CHT.lanCode)) {
                toLanCode = LanModel.en.lanCode;
            }
            toLanguages = toOptions;
        } else {
            toLanguages = defaultToOptions;
            toLanCode = TextUtils.equals(toLanCode, LanModel.zh_CHT.lanCode) ?
                    LanModel.zh_CHT.lanCode : LanModel.zh_CHS.lanCode;
        }
    }

    private void refreshLanguageText() {
        originText.setText(LanguageUtils2.getLanguageDisplayText(context, fromLanCode));
        targetText.setText(LanguageUtils2.getLanguageDisplayText(context, toLanCode));
        // Gives each adapter its list, its own selected code and the other side's code. The target
        // list uses the other side's code to grey out the source language.
        fromAdapter.updateLanguages(fromLanguages, fromLanCode, toLanCode);
        toAdapter.updateLanguages(toLanguages, toLanCode, fromLanCode);
        // Disables swapping while the source is auto, so the button can never turn auto into a
        // target.
        boolean isAutoDetected = TextUtils.equals(fromLanCode, "auto");
        exchangeButton.setAlpha(isAutoDetected ? 0.3f : 1.0f);
        exchangeButton.setEnabled(!isAutoDetected);
    }

    @Override
    public void onLanguageSelected(int position, int lanDirection) {
        // Starts from the current source code, so a target tap leaves the source unchanged.
        String fromLan = fromLanCode;
        LogUtil2.logDebug("LanSelectViewPad", "onLanSelect position " + position + " lanDirection " + lanDirection);
        if (lanDirection == 0) {
            // A source tap also rebuilds the target side and records the pick as the common
            // language.
            fromLan = fromLanguages.get(position).lanModel.lanCode;
            updateToLanguages(fromLan);
            lanOptions.saveCommonLanguage(fromLan);
        } else if (position >= 0 && position < toLanguages.size()) {
            toLanCode = toLanguages.get(position).lanModel.lanCode;
        }
        fromLanCode = fromLan;
        // Reports only when the pair differs from the one given to show(). With a starting pair of
        // zh-CHS→en, tapping en again in the target list leaves the selector open.
        if (!fromLan.equals(originalFromCode) || !toLanCode.equals(originalToCode)) {
            refreshLanguageText();
            dismiss();
        }
    }


    @Override
    public boolean isShowing() {
        // Reads this view's own visibility. dismiss() does not change it.
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public void dismiss() {
        // Only forwards the current pair to the listener from setLanSelectorListener. Nothing here
        // hides the view.
        resultListener.onLanguagesChosen(fromLanCode, toLanCode);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consumes every back key event, whatever its action, and reports the current pair on key up.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                dismiss();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's height spec and measures at exactly the stored height. Width is
        // measured as the parent asks.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLanSelectorListener(LanSelectedListener resultListener) {
        this.resultListener = resultListener;
    }


    /**
     * Item rows set languageText and section rows set titleText, and the other field stays null.
     * Binding therefore relies on getItemViewType matching each holder.
     */
    private static class LanOptionViewHolder extends RecyclerView.ViewHolder {
        TextView languageText;
        TextView titleText;

        /**
         * Used by section rows. It adds no click listener, so section headers cannot be tapped.
         */
        public LanOptionViewHolder(View itemView) {
            super(itemView);
        }

        public LanOptionViewHolder(LayoutInflater inflater, ViewGroup parent, final LanOptionAdapter adapter) {
            super(inflater.inflate(R.layout.layout_lan_option_item, parent, false));
            languageText = itemView.findViewById(R.id.textLan);
            TextSizeUtil.applyTypeface(languageText, 60);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    // Drops taps made while the adapter position is unknown, such as right after
                    // notifyDataSetChanged and before the next layout.
                    if (position != RecyclerView.NO_POSITION) {
                        adapter.onItemClick(position);
                    }
                }
            });
        }
    }

    private static class LanSectionViewHolder extends LanOptionViewHolder {

        public LanSectionViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.layout_lan_section_item, parent, false));
            titleText = itemView.findViewById(R.id.textLanSection);
            TextSizeUtil.applyTypeface(titleText, 65);
        }
    }

    private static class LanOptionAdapter extends RecyclerView.Adapter<LanOptionViewHolder> {
        /**
         * Rows without a language model use the section type and all others use the item type.
         */
        int TYPE_SECTION = 1;
        int TYPE_ITEM = 2;
        private List<LanItem> languages;
        private int direction;
        private String selectedCode;
        private String otherLanCode;
        private LanSelectCallback listener;

        public LanOptionAdapter(List<LanItem> languages, String selectedCode, int direction,
                                LanSelectCallback listener) {
            this.languages = languages;
            this.direction = direction;
            this.listener = listener;
            this.selectedCode = selectedCode;
        }


        /**
         * Replaces the whole list and redraws every row, since the row colors depend on both
         * codes.
         */
        private void updateLanguages(List<LanItem> languages, String selected, String otherSelected) {
            this.languages = languages;
            selectedCode = selected;
            otherLanCode = otherSelected;
            notifyDataSetChanged();
        }

        public void onItemClick(int position) {
            listener.onLanguageSelected(position, direction);
        }

        @Override
        public LanOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_SECTION) {
                return new LanSectionViewHolder(LayoutInflater.from(parent.getContext()), parent);
            } else {
                return new LanOptionViewHolder(LayoutInflater.from(parent.getContext()), parent, this);
            }
        }

        @Override
        public void onBindViewHolder(LanOptionViewHolder holder, @SuppressLint("RecyclerView") int position) {
            LanItem item = languages.get(position);
            int itemType = getItemViewType(position);
            // Re-enables recycled rows, because a row disabled for the other side's code may be
            // reused for a different language.
            holder.itemView.setEnabled(true);
            LogUtil2.logDebug("LanSelectViewPad", "onBindViewHolder itemType " + itemType);
            if (item.lanModel == null) {
                // The label "0" marks the common-language header.
                if (item.label.equals("0")) {
                    holder.titleText.setText(R.string.common_language);
                } else if (item.label.equals("zh-tip")) {
                    // Two entries mean the tip plus Simplified Chinese only. Three entries add
                    // Traditional Chinese.
                    if (languages.size() == 2) {
                        holder.titleText.setText(R.string.language_support_zhs_tip);
                    } else {
                        holder.titleText.setText(R.string.language_support_zhs_t_tip);
                    }
                } else {
                    holder.titleText.setText(item.label);
                }
            } else {
                String code = item.lanModel.lanCode;
                String languageName = LanguageUtils2.getLanguageDisplayText(holder.itemView.getContext(), code);
                holder.languageText.setText(languageName);

                if (TextUtils.equals(selectedCode, code)) {
                    holder.languageText.setTextColor(ContextCompat.getColor(AppTranslator.application, R.color.vivo_theme_custom_primary_color));
                    AccessibilityUtil.setAccessibilityText(holder.languageText, holder.languageText.getContext()
                            .getString(R.string.selected), languageName, null);
                } else if (TextUtils.equals(code, otherLanCode) && direction != 0) {
                    // Uses the same grey as normal row text with an alpha byte added, so the row
                    // shows dimmed.
                    holder.languageText.setTextColor(Color.parseColor("#4C333333"));
                    holder.itemView.setEnabled(false);
                } else {
                    holder.languageText.setTextColor(Color.parseColor("#333333"));
                    AccessibilityUtil.setAccessibilityText(holder.languageText, languageName, "", holder.languageText.getContext()
                            .getString(R.string.talkback_selection));
                }
            }
        }


        @Override
        public int getItemViewType(int position) {
            if (languages.get(position).lanModel == null) {
                return TYPE_SECTION;
            } else {
                return TYPE_ITEM;
            }
        }

        @Override
        public int getItemCount() {
            return languages.size();
        }
    }

    public void show(LanOptions options, String fromLanguage, String toLanguage, int selectedLanDirection, View anchorView) {
        lanOptions = options;
        // Makes a new list, so the common language that setupLanguages inserts goes into this
        // view's copy only.
        fromOptions = new ArrayList<>(lanOptions.getFromOptions(true));
        toOptions = lanOptions.getToOptions(true);
        // the initial codes are kept to detect whether the selection changed
        fromLanCode = fromLanguage;
        toLanCode = toLanguage;
        originalFromCode = fromLanguage;
        originalToCode = toLanguage;
        direction = selectedLanDirection;
        // bindViews must run before setupLanguages, because setupLanguages sets the header text
        // and the swap button state, and bindViews looks up those views.
        bindViews(anchorView);
        setupLanguages();
    }
}
