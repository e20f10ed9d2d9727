/*
 * Shows a two-tab language picker with a source list, a target list, an exchange button, a back
 * button and a fixed height. A caller sets the listener and then calls setOptions. setOptions
 * copies the mode's lists from LanOptions, records the starting codes and tab, and through
 * initOptions fills both adapters and selects a tab. Each pick reaches onLanSelect through
 * LanOptionAdapter, updates fromLanCode or toLanCode, reshapes the target list through
 * adjustTargetLanguage when the source changes, and closes the panel. dismiss reports the pair to
 * the listener only when it differs from the codes given to setOptions, then hides the view.
 */
package com.vivo.translator.ui.custom.lancontroller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.springkit.nestedScroll.NestedScrollLayout;
import com.vivo.translator.ui.R;
import com.vivo.vcodecommon.logcat.LogUtil;

import app.AppConfig;
import behavior.NestedBehavior;
import behavior.NestedBehaviorBuilder;
import scroll.NestedScrollListener;
import util.AccessibilityHelper;
import util.DensityUtils;
import util.LanNameFormatter;
import util.TextSizeHelper;
import util.TextStyleHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 语种选择视图
 */
@SuppressWarnings("squid:MaximumInheritanceDepth")
public class LanSelectViewPad extends FrameLayout implements LanSelector, LanSelectCallback {
    Context context;
    private View rootView;
    private NestedBehavior fromBehavior, toBehavior;
    /**
     * The lists the two adapters currently show. toList switches between toOptions and
     * chineseOptions depending on the source code.
     */
    private List<LanItem> fromList;
    private List<LanItem> toList;
    private LanOptions lanOptions;
    /**
     * Defaults that setOptions overwrites; they are only what the panel holds before it is given a
     * mode.
     */
    private String fromLanCode = "zh-CHS";
    private String toLanCode = "en";
    private LanOptionAdapter fromAdapter, toAdapter;
    private LanSelector.LanSelectListener selectListener;
    private RecyclerView fromRecycler;
    private RecyclerView toRecycler;

    /**
     * This panel's own copy of the mode's source list, so the common-language insert stays local,
     * and the mode's shared target list.
     */
    private List<LanItem> fromOptions, toOptions;

    /**
     * -1 means no tab has been styled yet, so the first selectTab call always colors the labels.
     */
    private int selectedTab = -1;
    private int initialTab;//第一次点击语言选择框时，记录该控件位置.0为from，1为to
    /**
     * Target list used when the source is not zh-CHS or zh-CHT. It holds a zh-tip header and
     * zh_CHS, plus zh_CHT for TEXT, FLOAT and GLOBAL, and initOptions rebuilds it for the current
     * mode.
     */
    private final List<LanItem> chineseOptions = new ArrayList<>();
    /**
     * Codes passed to setOptions; dismiss compares against them to decide whether to notify the
     * listener.
     */
    private String initialFromCode, initialToCode;
    /**
     * Forced onto the view in onMeasure; the default is 370 dp converted to pixels.
     */
    private int height = DensityUtils.dpToPx(370.0F);
    private TextView originText;
    private TextView targetText;
    private ImageView exchangeButton;

    public LanSelectViewPad(Context context) {
        this(context, null);
    }

    public LanSelectViewPad(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout and wires the views before any mode is known. fromList and toList are
     * still null here, so the adapters get their data only when setOptions reaches
     * refreshLanguages.
     */
    public LanSelectViewPad(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        rootView = FrameLayout.inflate(context, R.layout.popu_lan_select_pad2, this);
        initViews();
    }

    /**
     * Zero offsets on all four sides; each list gets its own behavior so the two can be switched
     * on and off separately.
     */
    private NestedBehavior createBehavior(RecyclerView recyclerView) {
        return new NestedBehaviorBuilder(recyclerView)
                .setOffsets(0, 0, 0, 0)
                .build();
    }

    /**
     * Needs lanOptions, fromOptions, toOptions and fromLanCode already set by setOptions.
     * getCommonLanguage must run before the insert because that call is what sets commonLanIndex.
     */
    private void initOptions() {
        chineseOptions.clear();
        chineseOptions.add(new LanItem(null, "zh-tip"));
        chineseOptions.add(new LanItem(LanModel.zh_CHS, null));
        if (this.lanOptions == LanOptions.TEXT || this.lanOptions == LanOptions.FLOAT || this.lanOptions == LanOptions.GLOBAL) {
            chineseOptions.add(new LanItem(LanModel.zh_CHT, null));
        }

        LanItem commonLanItem = this.lanOptions.getCommonLanguage();
        if (commonLanItem != null) {
            fromOptions.add(this.lanOptions.commonLanIndex, commonLanItem);
        }
        fromList = fromOptions;
        toList = toOptions;
        // Unlike adjustTargetLanguage, this only picks the list and leaves toLanCode as given. A
        // starting pair of ja to en keeps en while the target list shows only the Chinese entries.
        if (!(TextUtils.equals(fromLanCode, "zh-CHS") || TextUtils.equals(fromLanCode, "zh-CHT"))) {
            toList = chineseOptions;
        }

        refreshLanguages();
        // Uses the startTab that setOptions stored just before.
        selectTab(initialTab);
    }

    private void initViews() {
        ImageView backButton = rootView.findViewById(R.id.image_back);
        originText = rootView.findViewById(R.id.tv_lan_origin);
        targetText = rootView.findViewById(R.id.tv_lan_to);
        setupTextStyle(originText);
        setupTextStyle(targetText);
        // The adapters are created with null lists; updateOptions later supplies the lists and the
        // other side's code. Direction 0 marks the source adapter and 1 the target, and
        // onLanSelect receives this value.
        fromAdapter = new LanOptionAdapter(fromList,
                fromLanCode, 0, this);
        toAdapter = new LanOptionAdapter(toList, toLanCode, 1, this);
        fromRecycler = rootView.findViewById(R.id.recyclerFromLanOptions);
        fromRecycler.setLayoutManager(new LinearLayoutManager(context));
        fromRecycler.setAdapter(fromAdapter);
        fromBehavior = createBehavior(fromRecycler);
        fromBehavior.setOverScrollEnabled(true);
        fromBehavior.setFlingEnabled(false);
        NestedScrollLayout fromScrollLayout = rootView.findViewById(R.id.nestscroll_from);
        fromScrollLayout.setNestedListener(new NestedScrollListener() {
            @Override
            public void onScrolled(View view, int scrollY, int mIdealOffset, int defaultMinTypeOffset, int defaultMaxTypeOffset) {
            }

            @Override
            public void onScrollStart() {
            }

            @Override
            public void onOffsetChanged(float offset) {
                // Passes each offset change of the scroll layout on to the source list's behavior.
                fromBehavior.onNestedOffset(offset);
            }

            @Override
            public void onScrollStop() {
            }

            @Override
            public void onScrollFinish() {

            }
        });
        toRecycler = rootView.findViewById(R.id.recyclerToLanOptions);
        toRecycler.setLayoutManager(new LinearLayoutManager(context));
        toRecycler.setAdapter(toAdapter);
        toBehavior = createBehavior(toRecycler);
        toBehavior.setOverScrollEnabled(true);
        toBehavior.setFlingEnabled(false);
        // The target list starts inactive; updateListVisibility switches on only the behavior of
        // the visible list.
        toBehavior.setActive(false);
        NestedScrollLayout toScrollLayout = rootView.findViewById(R.id.nestscroll_to);
        toScrollLayout.setNestedListener(new NestedScrollListener() {
            @Override
            public void onScrolled(View view, int scrollY, int mIdealOffset, int defaultMinTypeOffset, int defaultMaxTypeOffset) {
            }

            @Override
            public void onScrollStart() {
            }

            @Override
            public void onOffsetChanged(float offset) {
                toBehavior.onNestedOffset(offset);
            }

            @Override
            public void onScrollStop() {

            }

            @Override
            public void onScrollFinish() {

            }
        });
        exchangeButton = rootView.findViewById(R.id.button_exchange_language);
        exchangeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the two codes, then lets adjustTargetLanguage fit the target to the new
                // source. For example, zh-CHS to en becomes en to zh-CHS, and since en is not
                // Chinese the target list narrows to chineseOptions with zh_CHS kept.
                String newTo = fromLanCode;
                fromLanCode = toLanCode;
                toLanCode = newTo;
                adjustTargetLanguage(fromLanCode);
                refreshLanguages();
                // -1 falls into selectTab's target branch, so the target list is shown after an
                // exchange.
                selectTab(-1);
            }
        });

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        originText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0);
            }
        });

        targetText.setOnClickListener(view -> {
            onToLanguageClick(view);
        });

        AccessibilityHelper.setAccessibilityLabel(backButton, 1005, getContext().getString(R.string.talkback_close));
    }

    /**
     * 目标语言点击
     */
    private void onToLanguageClick(View view) {
        selectTab(1);
    }

    /**
     * 选中tab，0为origin，1为to
     */
    private void selectTab(int tabIndex) {
        // Visibility is applied before the early return, so the right list shows even when the tab
        // is unchanged; only colors and labels are skipped then. Any index other than 0, including
        // -1, counts as the target tab.
        updateListVisibility(tabIndex);
        if (selectedTab == tabIndex) {
            return;
        }
        selectedTab = tabIndex;
        if (selectedTab == 0) {
            originText.setTextColor(context.getColor(R.color.vivo_theme_custom_primary_color));
            targetText.setTextColor(context.getColor(R.color.text_color_000000));
        } else {
            targetText.setTextColor(context.getColor(R.color.vivo_theme_custom_primary_color));
            originText.setTextColor(context.getColor(R.color.text_color_000000));
        }
        originText.setText(LanNameFormatter.getLanName(context, fromLanCode));
        targetText.setText(LanNameFormatter.getLanName(context, toLanCode));
    }

    /**
     * The parameter shadows the field of the same name. With auto or a non-Chinese source, the
     * target list shrinks to chineseOptions, and the target becomes zh_CHT if it already was,
     * otherwise zh_CHS. With zh-CHS or zh-CHT as the source, the full target list returns, and a
     * target equal to the source moves to en. So ja to ko gives ja to zh_CHS, and zh-CHT to zh-CHT
     * gives zh-CHT to en.
     */
    private void adjustTargetLanguage(String fromLanCode) {
        if (TextUtils.equals(fromLanCode, "auto")) {
            toList = chineseOptions;
            toLanCode = TextUtils.equals(toLanCode, LanModel.zh_CHT.lanCode) ?
                    LanModel.zh_CHT.lanCode : LanModel.zh_CHS.lanCode;
        } else if (TextUtils.equals(fromLanCode, "zh-CHS") || TextUtils.equals(fromLanCode, "zh-CHT")) {
            if (TextUtils.equals(fromLanCode, LanModel.zh_CHS.lanCode) && TextUtils.equals(toLanCode, LanModel.zh_CHS.lanCode)) {
                toLanCode = LanModel.en.lanCode;
            } else if (TextUtils.equals(fromLanCode, LanModel.zh_CHT.lanCode) && TextUtils.equals(toLanCode, LanModel.zh_CHT.lanCode)) {
                toLanCode = LanModel.en.lanCode;
            }
            toList = toOptions;
        } else {
            toList = chineseOptions;
            toLanCode = TextUtils.equals(toLanCode, LanModel.zh_CHT.lanCode) ?
                    LanModel.zh_CHT.lanCode : LanModel.zh_CHS.lanCode;

        }
    }

    /**
     * Pushes both codes to the labels and adapters, and gives each adapter the other side's code
     * so it can mark it. Exchange is dimmed and disabled while the source is auto, because
     * swapping would make auto the target.
     */
    private void refreshLanguages() {
        originText.setText(LanNameFormatter.getLanName(context, fromLanCode));
        targetText.setText(LanNameFormatter.getLanName(context, toLanCode));
        fromAdapter.updateOptions(fromList, fromLanCode, toLanCode);
        toAdapter.updateOptions(toList, toLanCode, fromLanCode);
        boolean disableExchange = TextUtils.equals(fromLanCode, "auto");
        exchangeButton.setAlpha(disableExchange ? 0.3F : 1.0F);
        exchangeButton.setEnabled(!disableExchange);
    }

    /**
     * Only the visible list keeps an active behavior. The hidden one is INVISIBLE rather than
     * GONE, so it keeps its layout space.
     */
    private void updateListVisibility(int tabIndex) {
        if (tabIndex == 0) {
            fromRecycler.setVisibility(VISIBLE);
            fromBehavior.setActive(true);
            toRecycler.setVisibility(INVISIBLE);
            toBehavior.setActive(false);
        } else {
            toRecycler.setVisibility(VISIBLE);
            toBehavior.setActive(true);
            fromRecycler.setVisibility(INVISIBLE);
            fromBehavior.setActive(false);
        }
    }

    private static void setupTextStyle(TextView tv) {
        TextStyleHelper.applyStyle(tv.getContext(), tv, 6);
    }

    @Override
    public void onLanSelect(int position, int lanDirection) {
        LogUtil.d("LanSelectViewPad", "onLanSelect position " + position + " lanDirection " + lanDirection);
        if (lanDirection == 0) {
            fromLanCode = fromList.get(position).model.lanCode;
            adjustTargetLanguage(fromLanCode);
            this.lanOptions.saveCommonLanguage(fromLanCode);
        } else {
            // Only the target pick is bounds-checked; a position outside toList leaves toLanCode
            // unchanged but still closes the panel.
            if (position >= 0 && position < toList.size()) {
                toLanCode = toList.get(position).model.lanCode;
            }
        }
        refreshLanguages();
        dismiss();
    }

    @Override
    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public void dismiss() {
        // Compares with the codes from setOptions, so picking and then restoring the original pair
        // sends no callback. selectListener must be set by then whenever a code changed.
        if (!fromLanCode.equals(initialFromCode) || !toLanCode.equals(initialToCode)) {
            selectListener.onLanguageChanged(fromLanCode, toLanCode);
        }
        setVisibility(View.GONE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back closes the panel on release and is consumed for every key action, so it never
        // reaches the parent.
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
        // The height is always exact whatever the parent allows; the width spec passes through
        // unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public void setHeight(int height) {
        // Takes effect at the next measure pass; nothing here requests a new layout.
        this.height = height;
    }

    public void setLanSelectorListener(LanSelector.LanSelectListener listener) {
        selectListener = listener;
    }

    @Override
    public void show(int startTab) {
        // Only stores the tab and shows or selects nothing. setOptions replaces the value with its
        // own startTab before initOptions reads it.
        initialTab = startTab;
    }

    public void setOptions(LanOptions lanOptions, final String fromCode, final String toCode, int startTab) {
        this.lanOptions = lanOptions;
        // Copies the source list so initOptions can insert the common item without changing the
        // list cached on the enum constant. The target list is used as it is.
        this.fromOptions = new ArrayList<>(this.lanOptions.getFromOptions());
        this.toOptions = this.lanOptions.getToOptions();

        fromLanCode = fromCode;
        toLanCode = toCode;

        initialFromCode = fromCode;
        initialToCode = toCode;
        this.initialTab = startTab;

        initOptions();
    }

    /**
     * Binds header rows (model null) and language rows. It colors the current code as selected
     * and, in the target list, disables the row that matches the source code.
     */
    private static class LanOptionAdapter extends RecyclerView.Adapter<LanOptionViewHolder> {
        private LanSelectCallback callback;
        private String currentLanCode;
        private String otherLanCode;
        private int direction;
        private List<LanItem> options;
        /**
         * View types follow getItemViewType: 1 for rows without a model and 2 for language rows.
         */
        int sectionViewType = 1;
        int itemViewType = 2;

        public LanOptionAdapter(List<LanItem> options, String currentLanCode,
                                int direction, LanSelectCallback callback) {
            this.options = options;
            this.direction = direction;
            this.callback = callback;
            this.currentLanCode = currentLanCode;
        }

        private void updateOptions(
                List<LanItem> options, String currentLanCode,
                String otherLanCode) {
            this.options = options;
            this.currentLanCode = currentLanCode;
            this.otherLanCode = otherLanCode;
            // Reloads the whole list on each call; otherLanCode stays null until the first call.
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(LanOptionViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            LanItem lanItem = options.get(position);
            int viewType = getItemViewType(position);
            // Holders are recycled, so the enabled state is reset before a row that was disabled
            // for the source code is reused.
            holder.itemView.setEnabled(true);
            LogUtil.d("LanSelectViewPad", "onBindViewHolder itemType " + viewType);
            if (lanItem.model == null) {
                // Header text "0" is shown as the common_language string, "zh-tip" as a tip chosen
                // by list size, and any other text as it is. chineseOptions has size 2 only
                // without zh_CHT (PICTURE, VOICE, REAL_TIME), which picks the zh_CHS-only tip.
                if (lanItem.text.equals("0")) {
                    holder.tipText.setText(R.string.common_language);
                } else if (lanItem.text.equals("zh-tip")) {
                    if (options.size() == 2) {
                        holder.tipText.setText(R.string.language_support_zhs_tip);
                    } else {
                        holder.tipText.setText(R.string.language_support_zhs_t_tip);
                    }
                } else {
                    holder.tipText.setText(lanItem.text);
                }
            } else {
                String code = lanItem.model.lanCode;
                String text = LanNameFormatter.getLanName(holder.itemView.getContext(), code);
                holder.lanText.setText(text);
                // The current code is checked first, so its row is always shown as selected even
                // if it also equals the other side's code.
                if (TextUtils.equals(currentLanCode, code)) {
                    holder.lanText.setTextColor(ContextCompat.getColor(AppConfig.application, R.color.vivo_theme_custom_primary_color));
                    final TextView tv = holder.lanText;
                    AccessibilityHelper.setDescription(tv, tv.getContext().getString(R.string.selected), text, null);
                } else if (TextUtils.equals(code, otherLanCode)) {
                    // In the target list, the source language's row is drawn in #4C333333 and
                    // disabled, so it can't be picked as the target. In the source list, the
                    // target language stays selectable.
                    if (direction != 0) {
                        holder.lanText.setTextColor(Color.parseColor("#4C333333"));
                        holder.itemView.setEnabled(false);
                    } else {
                        holder.lanText.setTextColor(Color.parseColor("#333333"));
                        final TextView tv = holder.lanText;
                        AccessibilityHelper.setDescription(tv, text, "", tv.getContext().getString(R.string.talkback_selection));
                    }
                } else {
                    holder.lanText.setTextColor(Color.parseColor("#333333"));
                    final TextView tv = holder.lanText;
                    AccessibilityHelper.setDescription(tv, text, "",tv.getContext().getString(R.string.talkback_selection));
                }
            }
        }

        @Override
        public LanOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Header rows get the section layout, whose holder sets tipText. Language rows get the
            // option layout with lanText and the click listener.
            if (viewType == sectionViewType) {
                return new SectionViewHolder(LayoutInflater.from(parent.getContext()), parent);
            } else {
                return new LanOptionViewHolder(LayoutInflater.from(parent.getContext()), parent, this);
            }
        }

        public void onItemClick(int position) {
            // Forwards this adapter's direction so onLanSelect knows which list was tapped.
            callback.onLanSelect(position, direction);
        }

        @Override
        public int getItemCount() {
            return options.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (options.get(position).model == null) {
                return sectionViewType;
            } else {
                return itemViewType;
            }
        }
    }

    /**
     * Each holder fills only one of its two text fields: tipText in SectionViewHolder and lanText
     * in the three-argument constructor.
     */
    private static class LanOptionViewHolder extends RecyclerView.ViewHolder {
        TextView tipText;
        TextView lanText;
        /**
         * Used by SectionViewHolder; it sets no click listener, so header rows are not selectable.
         */
        public LanOptionViewHolder(View itemView) {
            super(itemView);
        }

        public LanOptionViewHolder(LayoutInflater inflater, ViewGroup parent, final LanOptionAdapter adapter) {
            super(inflater.inflate(R.layout.layout_lan_option_item, parent, false));
            lanText = this.itemView.findViewById(R.id.textLan);
            TextSizeHelper.limitTextSize(lanText, 60);
            this.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The value from m() is checked against RecyclerView.NO_POSITION before the
                    // click is passed on.
                    int pos = m();
                    if (pos != RecyclerView.NO_POSITION) {
                        adapter.onItemClick(pos);
                    }
                }
            });
        }
    }

    private static class SectionViewHolder extends LanOptionViewHolder {
        public SectionViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.layout_lan_section_item, parent, false));
            tipText = itemView.findViewById(R.id.textLanSection);
            TextSizeHelper.limitTextSize(tipText, 65);
        }
    }

}
