/*
 * Shows a full-screen WindowManager overlay where the user picks a source and a target language
 * from two lists and gets both codes back on close. After construction, setup must run: it takes
 * the option lists from LanOptions and the starting codes and builds the list data; show then adds
 * the view. fromCode, toCode and the two current item lists are the shared state: row taps arrive
 * in onLanSelect, the exchange button swaps codes, and refreshLanguageViews pushes the state into
 * titles and adapters. Every close path goes through dismiss, whose animation listener callbacks
 * remove the view and report both codes.
 */
package com.vivo.translator.common.widget.lancontroller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.e0_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.commonlib.R;
import com.vivo.translator.common.utils.LanguageUtils;
import com.vivo.translator.common.utils.MultiWindowHelper;
import com.vivo.translator.common.utils.TalkBackUtils;
import com.vivo.vcodecommon.logcat.LogUtil;

import java.util.ArrayList;
import java.util.List;

import base.ContextHolder;
import base.Logger;
import ui.DisplayUtils;
import ui.FontScaleUtils;
import ui.HardwareUtils;
import ui.TextSizeUtils;

/**
 * 语言选择pop，通过WindowManager以悬浮窗方式显示
 * 用户交互
 * 1、点击外部区域的时候关闭pop
 * 2、点击返回按钮的时候关闭pop
 * 3、关闭pop时，回调当前的原文和译文语种
 * 4、点击原文or译文，则设置对应语种列表可见
 */
public class LanSelectView extends FrameLayout implements LanSelectPopup, LanItemSelectListener {

    private View rootView;
    private View backgroundView;
    private ConstraintLayout titleContainer;
    private ConstraintLayout optionsContainer;
    private ImageView exchangeButton;
    private TextView originView;
    private TextView targetView;

    private ConstraintLayout languageView;
    private RecyclerView fromRecycler;
    private RecyclerView toRecycler;
    private LanOptionAdapter fromAdapter;
    private LanOptionAdapter toAdapter;

    private List<LanListItem> currentFromItems;
    private List<LanListItem> currentToItems;


    /**
     * Panel height in pixels on phones, three quarters of the real screen height; show slides the
     * panel up by this amount, dismiss passes it to the exit animation and onConfigurationChanged
     * recomputes it. On pads initViews leaves it at 0 until a configuration change sets it.
     */
    private int panelHeight;


    // 原文语种列表，包含常用语
    private List<LanListItem> fromOptions;
    // 原文为中文时的译文语种列表
    private List<LanListItem> toOptions;

    // 原文为非中文时的译文语种列表（中文）
    private final List<LanListItem> allItems = new ArrayList<>();

    /**
     * Set by setup; decides whether traditional Chinese joins allItems, and supplies and stores
     * the common language shown in the source list.
     */
    private LanOptions lanOptions;

    //source language translationText
    private String fromCode = "zh-CHS";
    // target language translationText
    private String toCode = "en";

    /**
     * Direction last styled by updateDirection; starting at -1 means the first call with 0 or 1
     * always recolours and retitles the tabs.
     */
    private int lastDirection = -1;
    // 传入的原文语种和译文语种
    private String initialFromCode;
    private String initialToCode;
    private int initialDirection;

    private androidx.fragment.app.d_2 fragmentManager;

    private MultiWindowHelper multiWindowHelper;

    private final int maxWidth = 450;
    private final int maxHeight = 450;

    private LanSelectPopup.LanSelectCallback listener;

    private WindowManager windowManager;
    /**
     * Set once the view has been handed to addView; show checks it together with
     * isAttachedToWindow to choose between updating the existing window layout and adding the view
     * again.
     */
    private boolean added;
    Context context;

    public LanSelectView(Context context) {
        this(context, null);
    }

    public LanSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LanSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // Pads and phones inflate different layouts into this FrameLayout; both must provide every
        // id that initViews looks up.
        if (DisplayUtils.isPad()) {
            rootView = View.inflate(context, R.layout.popu_lan_select_pad, this);
        } else {
            rootView = View.inflate(context, R.layout.popu_lan_select, this);
        }

        initViews();

    }

    /**
     * Builds parameters for a full-screen window: TYPE_APPLICATION_OVERLAY draws above other apps'
     * windows, which Android allows only with the overlay permission, and the layout flags let the
     * window extend under the system bars. A new object is built on each call, so show can hand it
     * to either addView or updateViewLayout.
     */
    public static WindowManager.LayoutParams createWindowParams() {
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;

        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        layoutParams.windowAnimations = android.R.style.Animation_Toast;

        // The cutout mode lets the overlay also cover a display cutout: ALWAYS exists from Android
        // R, SHORT_EDGES is used on P and Q, and older versions keep the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        return layoutParams;
    }


    /**
     * 初始化原文、译文语种列表数据
     */
    private void initLanguages() {
        // allItems becomes the target list when the source is not simplified Chinese: a "zh-tip"
        // section header, simplified Chinese and, for TEXT and FLOAT options, traditional Chinese.
        // The adapter chooses the header text from the list size, 2 meaning only simplified
        // Chinese follows the header.
        allItems.add(new LanListItem(null, "zh-tip"));
        allItems.add(new LanListItem(LanModel.zh_CHS, null));
        if (lanOptions == LanOptions.TEXT || lanOptions == LanOptions.FLOAT) {
            allItems.add(new LanListItem(LanModel.zh_CHT, null));
        }
        // 记录初始语言值
        initialFromCode = fromCode;
        initialToCode = toCode;

        // 新增或者更新常用语至Options
        LanListItem commonLanguage = lanOptions.getCommonLanguage();
        // The common language is inserted at lanOptions.commonLanIndex into the local copy made by
        // setup; a null result leaves the source list as given.
        if (commonLanguage != null) {
            fromOptions.add(lanOptions.commonLanIndex, commonLanguage);
        }

        // The current lists start as the option lists; a source other than "zh-CHS" switches the
        // target list to allItems, the same rule updateToLanguages applies later, but here toCode
        // is kept as passed in.
        currentFromItems = fromOptions;
        currentToItems = toOptions;
        // 如果原文为非中文，则译文列表为中文列表
        if (!TextUtils.equals(fromCode, "zh-CHS")) {
            currentToItems = allItems;
        }

        // refreshLanguageViews fills the adapters and titles first, so updateDirection only has to
        // pick the visible list and the tab colours.
        refreshLanguageViews();
        updateDirection(initialDirection);
    }

    private void initViews() {
        backgroundView = rootView.findViewById(R.id.lanBackground);
        titleContainer = rootView.findViewById(R.id.language_title_container);
        optionsContainer = rootView.findViewById(R.id.lanOptionsContainer);
        languageView = findViewById(R.id.view_language);

        ImageView backView = rootView.findViewById(R.id.image_back);
        if (HardwareUtils.isNightMode()) {
            HardwareUtils.setNightMode(backView, 0);
            backView.setColorFilter(Color.WHITE);
        }

        originView = rootView.findViewById(R.id.tv_lan_origin);
        targetView = rootView.findViewById(R.id.tv_lan_to);
        // Panel size and margins come from the real display metrics, which include the system bar
        // areas.
        FrameLayout.LayoutParams layoutParam = (FrameLayout.LayoutParams) languageView.getLayoutParams();
        DisplayMetrics displayMetrics = new DisplayMetrics();

        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        if (!DisplayUtils.isPad()) {
            // On phones the panel is at most 452dp wide and three quarters of the screen tall.
            // Example: a 1080x2400 px screen at density 2 gives width min(1080, 904) = 904 and
            // height 1800.
            layoutParam.width = Math.min(displayMetrics.widthPixels, DisplayUtils.dpToPx(452.0f));
            layoutParam.height = (int) (displayMetrics.heightPixels * 0.75);
            panelHeight = layoutParam.height;
        }
        // Equal start and end margins centre the panel horizontally; in the example above each is
        // (1080 - 904) / 2 = 88 px, and on a screen narrower than 452dp both are 0. This also runs
        // on pads.
        layoutParam.setMarginStart((displayMetrics.widthPixels - Math.min(displayMetrics.widthPixels, DisplayUtils.dpToPx(452.0f))) / 2);
        layoutParam.setMarginEnd((displayMetrics.widthPixels - Math.min(displayMetrics.widthPixels, DisplayUtils.dpToPx(452.0f))) / 2);

        setupTabView(originView);
        setupTabView(targetView);

        // The adapters take the list fields as they are at construction and get real data only
        // when setup reaches refreshLanguageViews, which calls updateItems. Direction 0 marks the
        // source adapter, 1 the target adapter.
        fromAdapter = new LanOptionAdapter(currentFromItems, fromCode, 0, this);
        toAdapter = new LanOptionAdapter(currentToItems, toCode, 1, this);

        fromRecycler = rootView.findViewById(R.id.recyclerFromLanOptions);
        fromRecycler.setLayoutManager(new LinearLayoutManager(context));
        fromRecycler.setAdapter(fromAdapter);
        toRecycler = rootView.findViewById(R.id.recyclerToLanOptions);
        toRecycler.setLayoutManager(new LinearLayoutManager(context));
        toRecycler.setAdapter(toAdapter);

        exchangeButton = rootView.findViewById(R.id.button_exchange_language);
        exchangeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A swap can produce a pair the lists do not allow, so updateToLanguages then
                // re-derives the target list from the new source and may overwrite toCode: a new
                // source other than "zh-CHS" forces the zh_CHS code as target, and a "zh-CHS"
                // source with a zh_CHS target moves the target to en.
                String tempCode = fromCode;
                fromCode = toCode;
                toCode = tempCode;

                updateToLanguages(fromCode);
                refreshLanguageViews();
                // -1 shows the target list just as 1 does; titles were already set by
                // refreshLanguageViews, so the early return in updateDirection when -1 repeats
                // leaves no stale text.
                updateDirection(-1);
            }
        });
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        backgroundView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        originView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDirection(0);
            }
        });
        targetView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDirection(1);
            }
        });
        multiWindowHelper = new MultiWindowHelper(fragmentManager);

        TalkBackUtils.applyTalkBack(backView, TalkBackUtils.TalkBackType.ACTION_CLICK,
                getContext().getString(R.string.talkback_close));
    }


    /** 原文译文切换可见列表，以及标题样式 */
    private void updateDirection(int direction) {
        // Visibility is applied on every call, before the early return, so a repeated direction
        // still shows the right list.
        setListVisibility(direction);

        if (lastDirection == direction) {
            return;
        }

        lastDirection = direction;

        // 更新标题颜色
        if (direction == 0) {
            // Direction 0 highlights the source tab; any other value, including -1, highlights the
            // target tab.
            originView.setTextColor(context.getColor(R.color.vivo_theme_custom_primary_color));
            targetView.setTextColor(context.getColor(R.color.text_color_000000));
        } else {
            targetView.setTextColor(context.getColor(R.color.vivo_theme_custom_primary_color));
            originView.setTextColor(context.getColor(R.color.text_color_000000));
        }


        originView.setText(LanguageUtils.getLanguageName(context, fromCode));
        targetView.setText(LanguageUtils.getLanguageName(context, toCode));
    }

    /** 重新设置目标语种列表 */
    private void updateToLanguages(String fromCode) {
        // The parameter shadows the field, because onLanSelect passes the newly picked source
        // before storing it. Example: source "en" selects allItems and sets toCode to the zh_CHS
        // code; source "zh-CHS" with an en target keeps toCode and selects toOptions.
        if (!TextUtils.equals(fromCode, "zh-CHS")) {
            currentToItems = allItems;
            // 更改目标语言为中文
            toCode = LanModel.zh_CHS.lanCode;
        } else {
            if (TextUtils.equals(toCode, LanModel.zh_CHS.lanCode)) {
                toCode = LanModel.en.lanCode;
            }
            currentToItems = toOptions; // 使用预设的toOptions
        }
    }

    /** 禁用原译文相同项目，刷新原译文，切换按钮可用性，设置元译文选中项目 */
    private void refreshLanguageViews() {
        // 更新顶部显示文本
        originView.setText(LanguageUtils.getLanguageName(context, fromCode));
        targetView.setText(LanguageUtils.getLanguageName(context, toCode));

        // Each adapter receives the other side's code as its disabled code; only the target
        // adapter acts on it, dimming and disabling the row equal to the current source.
        fromAdapter.updateItems(currentFromItems, fromCode, toCode);
        toAdapter.updateItems(currentToItems, toCode, fromCode);

        // When the source is "auto" the exchange button is dimmed to 30% opacity and disabled, so
        // "auto" cannot be swapped into the target.
        boolean isAuto = TextUtils.equals(fromCode, "auto");
        exchangeButton.setAlpha(isAuto ? 0.3f : 1.0f);
        exchangeButton.setEnabled(!isAuto);

    }

    /**
     * 原文、译文两个列表的可见性
     */
    private void setListVisibility(int direction) {
        // The hidden list is INVISIBLE rather than GONE, so it keeps its layout space.
        if (direction == 0) {
            fromRecycler.setVisibility(View.VISIBLE);
            toRecycler.setVisibility(View.INVISIBLE);
        } else {
            toRecycler.setVisibility(View.VISIBLE);
            fromRecycler.setVisibility(View.INVISIBLE);
        }
    }

    private static void setupTabView(TextView tabView) {
        TextSizeUtils.setTextWeight(tabView, 80);
        FontScaleUtils.limitFontScale(tabView.getContext(), tabView, 6);
    }


    @Override
    public void dismiss() {
        if (DisplayUtils.isPad()) {
            // The pad branch animates the panel with 0 and the phone branch with panelHeight;
            // otherwise both branches are identical, including the listener.
            ViewCompat.e(languageView).a(0f).
                    e(new PathInterpolator(0.25f, 0.12f, 0.25f, 1)).d(450L).f(new e0_2() {
                @Override
                public void b(View view) {
                    // Both listener methods with a body do the same work: the isAttachedToWindow
                    // check skips removeView when the view is already detached, for example after
                    // onConfigurationChanged removed it, and then the final codes are reported.
                    // setLanSelectorListener must have been called before dismiss runs.
                    if (isAttachedToWindow()) {
                        windowManager.removeView(LanSelectView.this);
                    }
                    listener.onLanSelected(fromCode, toCode);
                    added = true;
                }

                @Override
                public void a(View view) {
                    if (isAttachedToWindow()) {
                        windowManager.removeView(LanSelectView.this);
                    }
                    listener.onLanSelected(fromCode, toCode);
                    added = true;
                }

                @Override
                public void c(View view) {

                }
            }).j();
        } else {
            ViewCompat.e(languageView).l(panelHeight).
                    e(new PathInterpolator(0.25f, 0.12f, 0.25f, 1)).d(450L).f(new e0_2() {
                @Override
                public void b(View view) {
                    if (isAttachedToWindow()) {
                        windowManager.removeView(LanSelectView.this);
                    }
                    listener.onLanSelected(fromCode, toCode);
                    added = true;
                }

                @Override
                public void a(View view) {
                    if (isAttachedToWindow()) {
                        windowManager.removeView(LanSelectView.this);
                    }
                    listener.onLanSelected(fromCode, toCode);
                    added = true;
                }

                @Override
                public void c(View view) {

                }
            }).j();
        }


        // The background fade runs independently of the panel animation, reaching full
        // transparency after 400 ms.
        backgroundView.animate().alpha(0.f).setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1)).setDuration(400).start();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every back key event, down or up, is consumed and triggers dismiss; other keys go
        // through normal dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.log("LanSelectDefault", "onConfigurationChanged");
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) languageView.getLayoutParams();
        // Recomputes the panel size from the new dp dimensions: for example 400 x 800 dp gives
        // min(400dp, 452dp) wide and 600dp tall, converted to pixels, and panelHeight follows so
        // later slide animations use it. This runs on pads as well.
        layoutParams.width = Math.min(DisplayUtils.dpToPx(newConfig.screenWidthDp), DisplayUtils.dpToPx(452.0f));
        layoutParams.height = (int) (DisplayUtils.dpToPx(newConfig.screenHeightDp) * 0.75);
        panelHeight = layoutParams.height;
        // An attached popup is removed from the window here; show will add it again with fresh
        // window parameters.
        if (isAttachedToWindow()) {
            windowManager.removeView(this);
        }
    }

    public void setup(LanOptions lanOptions, String fromCode, String toCode,
                      int lanDirection) {
        this.lanOptions = lanOptions;
        // 保证常用语种独立于原始选择顺序之外
        fromOptions = new ArrayList<>(this.lanOptions.getFromOptions());
        // No new list is built for the targets; initLanguages inserts only into the source copy
        // above.
        toOptions = this.lanOptions.getToOptions();

        // The starting codes must be set before initLanguages, which records them as
        // initialFromCode and initialToCode and picks the target list from fromCode.
        this.fromCode = fromCode;
        this.toCode = toCode;

        initialDirection = lanDirection;

        initLanguages();
    }

    public void setLanSelectorListener(LanSelectPopup.LanSelectCallback listener) {
        this.listener = listener;
    }

    @Override
    public void show(int lanDirection) {
        // The direction is only stored here; the visible list stays as the last updateDirection
        // call left it.
        initialDirection = lanDirection;
        if (windowManager != null) {
            final WindowManager.LayoutParams params = createWindowParams();
            // Showing again while the view is still in the window only refreshes the window
            // parameters and skips the entry animations.
            if (added && isAttachedToWindow()) {
                windowManager.updateViewLayout(this, params);
            } else {
                windowManager.addView(this, params);
                added = true;
                if (DisplayUtils.isPad()) {
                    languageView.setAlpha(0.f);
                    languageView.animate().alpha(1.f).setInterpolator(new PathInterpolator(0.17f, 0f, 0.2f, 0.95f)).setDuration(450).start();
                    backgroundView.setAlpha(0.f);
                } else {
                    // Phones start the panel panelHeight pixels lower and move it up by the same
                    // amount back to its laid-out place; pads fade it in instead. The background
                    // fades in from transparent in both cases.
                    languageView.setTranslationY(panelHeight);
                    languageView.animate().translationYBy(-panelHeight).setInterpolator(new PathInterpolator(0.17f, 0f, 0.2f, 0.95f)).setDuration(450).start();
                    backgroundView.setAlpha(0.f);
                }
                backgroundView.animate().alpha(1.f).setInterpolator(new PathInterpolator(0.4f, 0f, 0.6f, 1f)).setDuration(350).start();
            }
        }
    }

    @Override
    public void onLanSelect(int position, int lanDirection) {
        String newFromCode = fromCode; // 默认保留来源语言
        LogUtil.d("LanSelectDefault", "onLanSelect " + "position " + position + " lanDirection " + lanDirection);
        if (lanDirection == 0) {
            // The position indexes the list bound to the adapter, so it is read from
            // currentFromItems; updateToLanguages runs with the new code before fromCode is
            // assigned and may change toCode and the target list.
            newFromCode = currentFromItems.get(position).lanModel.lanCode;
            updateToLanguages(newFromCode); // 原文变化，更新译文列表
            // 将常见值存储起来
            lanOptions.saveCommonLanguage(newFromCode);
        } else {
            // 边界检查
            if (position >= 0 && position < currentToItems.size()) {
                // Only the target side checks the range; a position outside currentToItems leaves
                // toCode unchanged.
                toCode = currentToItems.get(position).lanModel.lanCode;
            }
        }
        // For a target pick newFromCode is still the old source, so this assignment changes
        // nothing; then titles and both lists are refreshed and the panel closes, reporting the
        // pair through dismiss.
        fromCode = newFromCode;
        refreshLanguageViews();
        dismiss();
    }


    /**
     * 语言选项列表适配器
     */
    private static class LanOptionAdapter extends RecyclerView.Adapter<LanOptionViewHolder> {
        /**
         * View types returned by getItemViewType: rows without a language model are section
         * headers, all others are language options.
         */
        int sectionType = 1;
        int optionType = 2;

        private List<LanListItem> items;
        private String currentCode;
        private int direction;
        /**
         * Code of the other side's selection, set only by updateItems and null until the first
         * update.
         */
        private String disabledCode;

        private LanItemSelectListener listener;

        public LanOptionAdapter(List<LanListItem> items, String currentCode, int direction,
                                LanItemSelectListener listener) {
            this.items = items;
            this.direction = direction;
            this.listener = listener;
            this.currentCode = currentCode;
        }

        // 刷新列表数据
        private void updateItems(List<LanListItem> items, String currentCode, String disabledCode) {
            // The list reference is replaced and notifyDataSetChanged rebinds every row, since any
            // row's colour may depend on the new codes.
            this.items = items;
            this.currentCode = currentCode;
            this.disabledCode = disabledCode;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(LanOptionViewHolder holder, @SuppressLint("RecyclerView") int position) {
            LanListItem item = items.get(position);
            int itemType = getItemViewType(position);
            // A recycled holder may come from a disabled row, so each bind first re-enables it.
            holder.itemView.setEnabled(true);
            LogUtil.d("LanSelectDefault", "onBindViewHolder itemType " + itemType);
            if (item.lanModel == null) { // 分类标题
                // Section "0" shows the common-language title; "zh-tip" picks one of two tip
                // strings by list size, 2 meaning the header plus simplified Chinese only; any
                // other section string is shown as written.
                if (item.section.equals("0")) {
                    holder.sectionText.setText(R.string.common_language);
                } else if (item.section.equals("zh-tip")) {
                    if (items.size() == 2) {
                        holder.sectionText.setText(R.string.language_support_zhs_tip);
                    } else {
                        holder.sectionText.setText(R.string.language_support_zhs_t_tip);
                    }
                } else {
                    holder.sectionText.setText(item.section);
                }
            } else { // 语言项
                String itemCode = item.lanModel.lanCode;
                String displayText = LanguageUtils.getLanguageName(holder.itemView.getContext(), itemCode);

                // The selected colour takes precedence, so the row equal to currentCode is never
                // disabled. Otherwise, in the target adapter only, the row equal to the source
                // code is drawn translucent and disabled, so it cannot be picked as the target.
                if (TextUtils.equals(currentCode, itemCode)) {//当前 item 已经被选中
                    holder.lanText.setTextColor(ContextCompat.getColor(ContextHolder.getAppContext(), R.color.vivo_theme_custom_primary_color));
                } else if (TextUtils.equals(itemCode, disabledCode) && direction != 0) {//译文需要禁用原文对应的值
                    holder.lanText.setTextColor(Color.parseColor("#4C333333"));
                    holder.itemView.setEnabled(false);
                } else {
                    holder.lanText.setTextColor(Color.parseColor("#333333"));
                }
                holder.lanText.setText(displayText);
            }
        }

        @Override
        public LanOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Section rows get a holder built without a click listener, so only option rows report
            // taps through onItemClick.
            if (viewType == sectionType) {
                return new LanSectionViewHolder(LayoutInflater.from(parent.getContext()), parent);
            }

            return new LanOptionViewHolder(LayoutInflater.from(parent.getContext()), parent, this);
        }

        public void onItemClick(int position) {
            listener.onLanSelect(position, direction);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // A null lanModel marks a section header; onBindViewHolder uses the same test.
            if (items.get(position).lanModel == null) {
                return sectionType;
            }
            return optionType;
        }
    }

    private static class LanOptionViewHolder extends RecyclerView.ViewHolder {
        TextView sectionText;
        TextView lanText;

        /**
         * Used by LanSectionViewHolder; this constructor registers no click listener and leaves
         * both text fields null for the subclass to fill.
         */
        public LanOptionViewHolder(View view) {
            super(view);
        }

        public LanOptionViewHolder(LayoutInflater inflater, ViewGroup parent,
                                   LanOptionAdapter listener) {
            super(inflater.inflate(R.layout.layout_lan_option_item, parent, false));
            lanText = itemView.findViewById(R.id.textLan);
            TextSizeUtils.setTextWeight(lanText, 60);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition gives the row's place in the current layout; NO_POSITION,
                    // seen while an update is pending, is dropped instead of being forwarded to
                    // onLanSelect.
                    int position = getLayoutPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        listener.onItemClick(position);
                    }
                }
            });
        }
    }

    private static class LanSectionViewHolder extends LanOptionViewHolder {

        public LanSectionViewHolder(LayoutInflater inflater, ViewGroup parent) {
            // Only sectionText is looked up; lanText stays null, and onBindViewHolder touches only
            // sectionText for header rows.
            super(inflater.inflate(R.layout.layout_lan_section_item, parent, false));
            sectionText = itemView.findViewById(R.id.textLanSection);
            TextSizeUtils.setTextWeight(sectionText, 65);
        }
    }
}
