/*
 * Shows a language picker as a full-screen overlay window, with one list of source languages and
 * one of target languages, and stages each pick in temporary codes until the user confirms. bind()
 * loads the option lists and the committed codes, and show() adds the view to the WindowManager
 * and places the panel above or below an anchor distance. The animators built by the create
 * methods resize and fade the panel, and the last collapse frame removes the window. Taps in
 * either list return through onLanguageSelected, where refreshToLanguage narrows the target list
 * to Chinese whenever the source is not Chinese. onConfirm commits the staged codes, and dismiss
 * clears them and reports the committed pair to the listener.
 */
package com.vivo.translator.ui.custom.lancontroller;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.FtFeature;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.AppTranslator;
import app.ui.ViewHelper;
import app.util.AccessibilityUtil;
import app.util.CornerHelper;
import app.util.FontSizeLimitUtils2;
import app.util.TextSizeUtil;
import app.util.LanguageUtils2;
import app.util.LogUtil2;
import app.util.NightModeUtil;
import app.util.WindowUtil;

import com.vivo.commonlib.R;
import com.vivo.translator.common.utils.ScreenUtils;
import com.vivo.vcodecommon.logcat.LogUtil;

import dialog2.EdgeDrawable;

import java.util.ArrayList;
import java.util.List;

import app.compat.WindowCompat;

/**
 * Acts both as the picker view and as the callback its two adapters report row taps to.
 */
public class LanSelectView extends FrameLayout implements LanSelector, LanSelectCallback {

	private static final String TAG = "LanSelectView";
	Context context;
	/**
	 * Committed codes are used whenever the matching temp code is null or empty, and bind
	 * overwrites these defaults.
	 */
	private String fromLanCode = "zh-CHS";
	private String toLanCode = "en";
	/**
	 * The exchange button sets this to -1, so neither text view counts as highlighted and the next
	 * tap on either one recolours it.
	 */
	private int selectedDirection = -1;// 当前展示语种的方向，0代表原文，1代表译文
	private LanSelectedListener callback;
	private View rootView;
	private RecyclerView fromRecycler;
	private RecyclerView toRecycler;
	private LanOptionAdapter fromAdapter;
	private LanOptionAdapter toAdapter;
	private ConstraintLayout optionsContainer;
	private ConstraintLayout titleContainer;
	private ImageView exchangeButton;
	private boolean showing;
	/**
	 * This duration is shared by the expand animator and the fade-in animator, so both finish
	 * together.
	 */
	private final int showDuration = 500;
	private final int hideDuration = 500;
	/**
	 * fromOptions and toOptions are the full lists copied in bind. fromList and toList are the
	 * lists currently shown, and toList may point at zhOptions instead of toOptions.
	 */
	private List<LanItem> fromOptions;
	private List<LanItem> toOptions;
	private List<LanItem> fromList;
	private List<LanItem> toList;
	private TextView fromTextView;
	private TextView toTextView;
	private LanOptions lanOptions;
	/**
	 * These hold staged picks that are not yet confirmed. dismiss resets them to null, and every
	 * reader falls back to fromLanCode or toLanCode while they are empty.
	 */
	private String fromLanCodeTemp = null;
	private String toLanCodeTemp = null;
	/**
	 * This is a 24 dp gap kept on each side of the panel, so twice this value is taken off the
	 * screen width.
	 */
	private static final int SIDE_MARGIN;
	private WindowManager windowManager;
	/**
	 * This holds a "zh-tip" section header followed by the Chinese targets. It is rebuilt on every
	 * bind and serves as the target list whenever the source is not Chinese.
	 */
	private final List<LanItem> zhOptions = new ArrayList<>();

	private ConstraintLayout viewLanguage;
	private View backgroundView;

	private int maxWidth;
	private int minWidth;
	private int lanViewHeight;
	// 绑定或展示时传入的语种方向
	private int lanDirection;

	static {
		SIDE_MARGIN = WindowUtil.dpToPx(24.0F);
	}

	/**
	 * This is the panel's own params object. show() and both size animators change its fields in
	 * place, and the animators re-apply it on every frame.
	 */
	private FrameLayout.LayoutParams layoutParams;

	public LanSelectView(Context context) {
		this(context, null);
	}

	public LanSelectView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The tablet and phone layouts are inflated straight into this FrameLayout, and initViews
	 * relies on that tree existing.
	 */
	public LanSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		if (WindowUtil.isTabletDevice()) {
			rootView = View.inflate(context, R.layout.popu_lan_select_pad, this);
		} else {
			rootView = View.inflate(context, R.layout.popu_lan_select, this);
		}
		//初始化控件，添加点击事件
		initViews();
	}

	/**
	 * The adapters are built while fromList and toList are still unset. bind later hands them real
	 * lists through refreshData.
	 */
	private void initViews() {
		backgroundView = rootView.findViewById(R.id.lanBackground);
		viewLanguage = findViewById(R.id.view_language);
		titleContainer = findViewById(R.id.language_title_container);
		optionsContainer = findViewById(R.id.lanOptionsContainer);

		findViewById(R.id.button_confirm).setOnClickListener(this::onConfirm);
		ImageView back_button = rootView.findViewById(R.id.image_back);
		if (NightModeUtil.isNightModeOn()) {
			NightModeUtil.forbidViewNightMode(back_button, 0);
			back_button.setColorFilter(Color.WHITE);
		}
		fromTextView = rootView.findViewById(R.id.tv_lan_origin);
		toTextView = rootView.findViewById(R.id.tv_lan_to);
		CornerHelper.INSTANCE.applyCorner(viewLanguage);
		layoutParams = (FrameLayout.LayoutParams) viewLanguage.getLayoutParams();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
		int maxLanViewWidth = getResources().getDimensionPixelOffset(R.dimen.global_width);
		lanViewHeight = getResources().getDimensionPixelSize(R.dimen.global_lan_height);
		if (WindowUtil.isTabletDevice()) {
			maxLanViewWidth = getResources().getDimensionPixelOffset(R.dimen.global_width_pad);
			lanViewHeight = getResources().getDimensionPixelSize(R.dimen.global_lan_height_pad);
		} else {
			if (!WindowUtil.isPortraitLayout()) {
				maxLanViewWidth = getResources().getDimensionPixelOffset(R.dimen.global_width_fold);
			}
		}
		// For example, a 1080 px screen at density 3 gives SIDE_MARGIN 72 and realWidth 936. With
		// a 1000 px dimension, the panel width then becomes 936.
		int realWidth = ScreenUtils.getScreenWidth() - SIDE_MARGIN * 2;
		maxWidth = Math.min(maxLanViewWidth, realWidth);
		minWidth = Math.min(maxLanViewWidth, realWidth);
		LogUtil2.logDebug(TAG, "MAX_WIDTH:" + maxLanViewWidth + ",realWidth:" + realWidth);
		layoutParams.width = maxWidth;
		layoutParams.height = lanViewHeight;
		viewLanguage.setLayoutParams(layoutParams);
		setupTextView(fromTextView);
		setupTextView(toTextView);

		fromAdapter = new LanOptionAdapter(fromList, fromLanCode, 0, this);
		toAdapter = new LanOptionAdapter(toList, toLanCode, 1, this);
		fromRecycler = rootView.findViewById(R.id.recyclerFromLanOptions);
		fromRecycler.setLayoutManager(new LinearLayoutManager(context));
		fromRecycler.setAdapter(fromAdapter);
		com.torviria.widget.scrollbar.ScrollBar fastScroller = ViewHelper.INSTANCE.createFastScroller(fromRecycler);
		fastScroller.setScrollBarEnabled(true);
		// Posting runs this after the recycler's first layout pass, so the scrollbar is made
		// visible once there is content to measure.
		fromRecycler.post(() -> showScrollbar(fastScroller));
		toRecycler = rootView.findViewById(R.id.recyclerToLanOptions);
		toRecycler.setLayoutManager(new LinearLayoutManager(context));
		toRecycler.setAdapter(toAdapter);
		exchangeButton = rootView.findViewById(R.id.button_exchange_language);
		exchangeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The effective codes are swapped into the temp fields, then refreshToLanguage may
				// correct the new target. For example, from zh-CHS to en becomes from en to
				// zh-CHS, and because en is not Chinese the target list becomes zhOptions while
				// zh-CHS is kept.
				String temFromLanCode = TextUtils.isEmpty(fromLanCodeTemp) ? fromLanCode : fromLanCodeTemp;
				String temToLanCode = TextUtils.isEmpty(toLanCodeTemp) ? toLanCode : toLanCodeTemp;
				fromLanCodeTemp = temToLanCode;
				toLanCodeTemp = temFromLanCode;
				refreshToLanguage(fromLanCodeTemp);
				refreshLanViews(fromLanCodeTemp, toLanCodeTemp);
				// Passing true skips the recycler switch, and -1 matches neither colour branch, so
				// only the two texts are refreshed.
				selectDirection(-1, true);
			}
		});

		//返回按钮点击事件
		back_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing this way drops any staged picks, because dismiss clears the temp codes
				// before it reports the committed ones.
				dismiss();
			}
		});
		//空白处点击事件 --- 即消失此页面
		backgroundView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		//上方文本框点击事件--- 即选择原文本
		fromTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectDirection(0, false);
			}
		});
		//下发文本框点击事件 ---即选择译文本
		toTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectDirection(1, false);
			}
		});

		// 设置talkback无障碍样式
		AccessibilityUtil.setAccessibilityByType(back_button, 1005,
								context.getString(R.string.talkback_close));
	}

	/**
	 * This recomputes the width for the current screen and orientation before each show. Only the
	 * width is written back here, while lanViewHeight is just refreshed.
	 */
	private void updateLayoutSize() {
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewLanguage.getLayoutParams();
		int maxLanViewWidth = getResources().getDimensionPixelOffset(R.dimen.global_width);
		lanViewHeight = getResources().getDimensionPixelSize(R.dimen.global_lan_height);
		if (WindowUtil.isTabletDevice()) {
			maxLanViewWidth = getResources().getDimensionPixelOffset(R.dimen.global_width_pad);
			lanViewHeight = getResources().getDimensionPixelSize(R.dimen.global_lan_height_pad);
		} else {
			if (!WindowUtil.isPortraitLayout()) {
				maxLanViewWidth = getResources().getDimensionPixelOffset(R.dimen.global_width_fold);
			}
		}
		int realWidth = ScreenUtils.getScreenWidth() - SIDE_MARGIN * 2;
		maxWidth = Math.min(maxLanViewWidth, realWidth);
		minWidth = Math.min(maxLanViewWidth, realWidth);
		layoutParams.width = maxWidth;
		viewLanguage.setLayoutParams(layoutParams);
	}

	/**
	 * Level 0 uses the 10 radius, 2 uses 42, 3 uses 59, and any other level, 1 included, falls
	 * back to 30.
	 */
	private void setBackgroundResourceLevel(int level) {
		if (viewLanguage != null) {
			int radiusRes;
			if (level == 0) {
				radiusRes = R.dimen.theme_radius_10;
			} else if (level == 2) {
				radiusRes = R.dimen.theme_radius_42;
			} else if (level == 3) {
				radiusRes = R.dimen.theme_radius_59;
			} else {
				radiusRes = R.dimen.theme_radius_30;
			}
			EdgeDrawable drawable = new EdgeDrawable(getResources().getDimensionPixelSize(radiusRes),
							getResources().getColor(R.color.night_white_282828), WindowUtil.isTabletDevice() ? 1005 : 1001);
			viewLanguage.setBackground(drawable);
		}
	}

	private static void showScrollbar(com.torviria.widget.scrollbar.ScrollBar scrollbar) {
		scrollbar.setScrollBarVisible(true);
	}

	//更新当前显示的语种，UI上展示具体flags
	private void selectDirection(int direction, boolean isExchange) {
		// When direction is unchanged, the method returns here after the recycler switch, so the
		// texts are not rewritten.
		if (!isExchange) {
			// 只有在点击了文本框才会显示其对应列表
			switchRecycler(direction);
		}
		if (selectedDirection == direction) {
			return;
		}
		selectedDirection = direction;
		//选中的文本框文字设为主题色，另一个设为普通文字颜色
		if (direction == 0) {
			fromTextView.setTextColor(context.getColor(R.color.vivo_theme_custom_primary_color));
			toTextView.setTextColor(context.getColor(R.color.seletor_text_color));
		} else if (direction == 1) {
			toTextView.setTextColor(context.getColor(R.color.vivo_theme_custom_primary_color));
			fromTextView.setTextColor(context.getColor(R.color.seletor_text_color));
		}
		// The labels show staged codes when present, otherwise the committed ones.
		String tempFromLanCode = TextUtils.isEmpty(fromLanCodeTemp) ? fromLanCode : fromLanCodeTemp;
		String tempToLanCode = TextUtils.isEmpty(toLanCodeTemp) ? toLanCode : toLanCodeTemp;
		fromTextView.setText(LanguageUtils2.getLanguageDisplayText(context, tempFromLanCode));
		toTextView.setText(LanguageUtils2.getLanguageDisplayText(context, tempToLanCode));
	}

	// 根据原文语种刷新译文列表，并修正不可用的译文语种
	private void refreshToLanguage(String lanCode) {
		LogUtil2.logDebug(TAG, "refreshToLanguage fromLanCode:" + lanCode);
		if (TextUtils.equals(lanCode, "auto")) {
			toList = zhOptions;
			toLanCodeTemp = TextUtils.equals(toLanCodeTemp, LanModel.zh_CHT.lanCode)
							? LanModel.zh_CHT.lanCode : LanModel.zh_CHS.lanCode;
		} else if (!TextUtils.equals(lanCode, "zh-CHS") && !TextUtils.equals(lanCode, "zh-CHT")) {
			toList = zhOptions;
			toLanCodeTemp = TextUtils.equals(toLanCodeTemp, LanModel.zh_CHT.lanCode)
							? LanModel.zh_CHT.lanCode : LanModel.zh_CHS.lanCode;
		} else {
			if (TextUtils.equals(lanCode, LanModel.zh_CHS.lanCode)
							&& TextUtils.equals(toLanCodeTemp, LanModel.zh_CHS.lanCode)) {
				toLanCodeTemp = LanModel.en.lanCode;
			} else if (TextUtils.equals(lanCode, LanModel.zh_CHT.lanCode)
							&& TextUtils.equals(toLanCodeTemp, LanModel.zh_CHT.lanCode)) {
				toLanCodeTemp = LanModel.en.lanCode;
			}
			toList = toOptions;
		}
	}

	/**
	 * Null arguments show the committed pair. Each adapter gets its own highlighted code plus the
	 * other side's code, which the target list uses to disable the source language.
	 */
	private void refreshLanViews(String tempFromLanCode, String tempToLanCode) {
		LogUtil2.logInfo(TAG, "tempRefreshLanViews tempFromLanCode = " + tempFromLanCode + ", tempToLanCode = " + tempToLanCode);
		String showFromLanCode = TextUtils.isEmpty(tempFromLanCode) ? fromLanCode : tempFromLanCode;
		String showToLanCode = TextUtils.isEmpty(tempToLanCode) ? toLanCode : tempToLanCode;
		fromTextView.setText(LanguageUtils2.getLanguageDisplayText(context, showFromLanCode));
		toTextView.setText(LanguageUtils2.getLanguageDisplayText(context, showToLanCode));
		fromAdapter.refreshData(fromList, showFromLanCode, showToLanCode);
		toAdapter.refreshData(toList, showToLanCode, showFromLanCode);
		// 原文为自动检测时不可交换语种
		boolean isAuto = TextUtils.equals(showFromLanCode, "auto");
		exchangeButton.setAlpha(isAuto ? 0.3F : 1.0F);
		exchangeButton.setEnabled(!isAuto);
	}

	/**
	 * Any direction other than 0 shows the target list. INVISIBLE rather than GONE keeps both
	 * recyclers taking the same space.
	 */
	private void switchRecycler(int direction) {
		if (direction == 0) {
			fromRecycler.setVisibility(View.VISIBLE);
			toRecycler.setVisibility(View.INVISIBLE);
		} else {
			toRecycler.setVisibility(View.VISIBLE);
			fromRecycler.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The common-language history records only the source. The views are refreshed before dismiss,
	 * because dismiss wipes the temp codes and then reports the new committed pair.
	 */
	private void onConfirm(View view) {

		fromLanCode = TextUtils.isEmpty(fromLanCodeTemp) ? fromLanCode : fromLanCodeTemp;
		toLanCode = TextUtils.isEmpty(toLanCodeTemp) ? toLanCode : toLanCodeTemp;
		lanOptions.saveCommonLanguage(fromLanCode);
		refreshLanViews(null, null);
		dismiss();
	}

	private void initLanOptions() {
		// The list is cleared first because bind may run many times on one view. Its size of 2 or
		// 3 later selects which tip text the header shows.
		zhOptions.clear();
		zhOptions.add(new LanItem(null, "zh-tip"));
		zhOptions.add(new LanItem(LanModel.zh_CHS, null));
		if (lanOptions == LanOptions.TEXT || lanOptions == LanOptions.FLOAT || lanOptions == LanOptions.GLOBAL) {
			zhOptions.add(new LanItem(LanModel.zh_CHT, null));
		}
		// fromOptions is a fresh copy made in bind, so the common language is inserted at
		// commonLanIndex only once per bind.
		LanItem commonLan = lanOptions.getCommonLanguage();
		if (commonLan != null) {
			fromOptions.add(lanOptions.commonLanIndex, commonLan);
		}

		fromList = fromOptions;
		toList = toOptions;

		// This mirrors refreshToLanguage for the committed source, so a non-Chinese or "auto"
		// source opens with only Chinese targets.
		if (!TextUtils.equals(fromLanCode, "zh-CHS")
						&& !TextUtils.equals(fromLanCode, "zh-CHT")) {
			toList = zhOptions;
		}
		refreshLanViews(null, null);
		selectDirection(lanDirection, false);

	}

	//获取当前此类的options，即翻译的各地语言，并且显示默认选择
	public void bind(LanOptions lanOptions, String fromLanCode, String toLanCode, int direction) {
		this.lanOptions = lanOptions;
		fromOptions = new ArrayList<>(this.lanOptions.getFromOptions(true));
		toOptions = new ArrayList<>(this.lanOptions.getToOptions(true));
		this.fromLanCode = fromLanCode;
		this.toLanCode = toLanCode;
		lanDirection = direction;
		initLanOptions();
	}

	//展示LanSelectView，根据distance决定是top还是bottom
	public void show(int direction, int distance) {

		LogUtil2.logDebug(TAG, "show isShowing:" + showing + ",lanDirection:" + direction + "," + distance);
		if (showing) {
			return;
		}
		updateLayoutSize();
		lanDirection = direction;
		if (windowManager != null) {
			WindowManager.LayoutParams params = createWindowParams();
			if (isAttachedToWindow()) {
				windowManager.updateViewLayout(this, params);
			} else {
				windowManager.addView(this, params);

				LogUtil2.logDebug(TAG, "ViewLanguageHeight:" + getResources().
								getDimensionPixelSize(R.dimen.global_lan_height) + ",ScreenHeight:" + ScreenUtils.getScreenHeight());
				int selectHeight = getResources().getDimensionPixelSize(R.dimen.global_height);
				// For example, with lanViewHeight 1200, selectHeight 150 and distance 800, 800 is
				// below 1050, so the panel hangs from the top at margin 800. In a compact
				// landscape phone layout, it is centred in the available height instead.
				if (distance < lanViewHeight - selectHeight) {
					if (isCompactLayout()) {
						int availableHeight = ScreenUtils.getAvailableHeight(getContext(), false);
						layoutParams.topMargin = (availableHeight - lanViewHeight) / 2;
					} else {
						layoutParams.topMargin = distance;
					}
					LogUtil2.logDebug(TAG, "topMargin:" + layoutParams.topMargin);
					layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
				} else {
					int bottomInsetHeight = WindowUtil.getBottomInsetHeight(getContext());
					// When no bottom inset is reported, the inset is read from system settings.
					// Any failure, such as a missing setting, is logged and leaves the inset at 0.
					if (bottomInsetHeight == 0) {
						boolean isSupportImmersive = FtFeature.isFeatureSupport("vivo.software.immersive.v2");
						LogUtil2.logInfo(TAG, "isSupportImmersive is :" + isSupportImmersive);
						if (isSupportImmersive) {
							try {
								int iconStyle = Settings.Secure.getInt(mContext.getContentResolver(), "navigation_home_indicator_icon_style");
								LogUtil2.logInfo(TAG, "setting is :" + iconStyle);
								if (iconStyle != 12) {
									int gestureInsets = Settings.Secure.getInt(mContext.getContentResolver(), "navigation_bottom_gesture_insets");
									LogUtil2.logInfo(TAG, "setting2 is :" + gestureInsets);
									if (gestureInsets == 1) {
										int dpValue = android.os.SystemProperties.getInt("persist.vivo.bottom.bar.portrait.size", 18);
										LogUtil2.logInfo(TAG, "dpValue is :" + dpValue);
										// This converts dp to px with rounding. For example, 18 dp
										// at density 3.0 gives 54.5, which truncates to 54.
										bottomInsetHeight = (int) ((dpValue * getContext().getResources().getDisplayMetrics()
														.density) + 0.5f);
									}
								}
							} catch (Exception e) {
								LogUtil2.logError(TAG, "Exception is :" + e.getMessage());
							}
						}
					}
					// For example, a 2400 px screen with distance 1500, selectHeight 150 and inset
					// 54 gives a bottom margin of 696.
					layoutParams.bottomMargin = ScreenUtils.getScreenHeight() - distance - selectHeight - bottomInsetHeight;
					layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
					LogUtil2.logDebug(TAG, "bottomMargin:" + layoutParams.bottomMargin + "--- bottomPadding = " + bottomInsetHeight);
				}
				showing = true;
			}
		}
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LogUtil2.logDebug(TAG, "onConfigurationChanged isAttachedToWindow:" + isAttachedToWindow());
		dismissWithoutAnim();
	}

	public void setCallback(LanSelectedListener listener) {
		callback = listener;
	}

	/**
	 * This is a full-screen application overlay window. The cutout mode is ALWAYS from R on and
	 * SHORT_EDGES on P and Q, and earlier versions leave it unset.
	 */
	public static WindowManager.LayoutParams createWindowParams() {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		params.format = PixelFormat.RGBA_8888;
		params.flags = 66304;
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		params.windowAnimations = android.R.style.Animation_Toast;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			WindowCompat.setLayoutInDisplayCutoutMode(params, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			WindowCompat.setLayoutInDisplayCutoutMode(params, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
		}
		params.setTitle("com.vivo.translator.LanSelectView");
		return params;
	}

	/**
	 * maxWidth is refreshed for the current configuration, then the height grows from the selector
	 * height to the panel height over 500 ms.
	 */
	public ValueAnimator createExpandAnimator() {
		int maxLanViewWidth = getResources().getDimensionPixelOffset(R.dimen.global_width);
		lanViewHeight = getResources().getDimensionPixelSize(R.dimen.global_lan_height);
		if (WindowUtil.isTabletDevice()) {
			maxLanViewWidth = getResources().getDimensionPixelOffset(R.dimen.global_width_pad);
			lanViewHeight = getResources().getDimensionPixelSize(R.dimen.global_lan_height_pad);
		} else {
			if (!WindowUtil.isPortraitLayout()) {
				maxLanViewWidth = getResources().getDimensionPixelOffset(R.dimen.global_width_fold);
			}
		}
		int realWidth = ScreenUtils.getScreenWidth() - SIDE_MARGIN * 2;
		maxWidth = Math.min(maxLanViewWidth, realWidth);
		ValueAnimator expandAnim = ValueAnimator.ofInt(getResources().getDimensionPixelSize(R.dimen.global_height), lanViewHeight).setDuration(showDuration);
		expandAnim.setInterpolator(new PathInterpolator(0.34f, 0.41f, 0.0f, 1.0f));
		expandAnim.addUpdateListener(this::onShowAnimUpdate);
		return expandAnim;
	}

	/**
	 * This starts from whatever height the panel has now, so a collapse mid-expand shrinks from
	 * that point. Its last frame removes the window.
	 */
	public ValueAnimator createCollapseAnimator() {
		int selectHeight = getResources().getDimensionPixelSize(R.dimen.global_height);
		ValueAnimator collapseAnim = ValueAnimator.ofInt(layoutParams.height, selectHeight).setDuration(hideDuration);
		collapseAnim.setInterpolator(new PathInterpolator(0.27f, 0.73f, 0.06f, 1.00f));
		collapseAnim.addUpdateListener(this::onHideAnimUpdate);
		return collapseAnim;
	}

	public ValueAnimator createFadeInAnimator() {
		ValueAnimator fadeInAnim = ValueAnimator.ofFloat(0.0F, 1);
		fadeInAnim.setInterpolator(new PathInterpolator(0.33f, 0.00f, 0.67f, 1.00f));
		fadeInAnim.setDuration(showDuration);
		fadeInAnim.addUpdateListener(this::onFadeInUpdate);
		return fadeInAnim;
	}

	/**
	 * A 300 ms delay plus 200 ms of fading ends together with the 500 ms collapse.
	 */
	public ValueAnimator createFadeOutAnimator() {
		ValueAnimator fadeOutAnim = ValueAnimator.ofFloat(1, 0);
		fadeOutAnim.setInterpolator(new LinearInterpolator());
		fadeOutAnim.setStartDelay(300);
		fadeOutAnim.setDuration(200);
		fadeOutAnim.addUpdateListener(this::onFadeOutUpdate);
		return fadeOutAnim;
	}

	/**
	 * The window is removed and showing cleared only on the frame where the fraction reaches 1. If
	 * that frame never runs, the view stays attached.
	 */
	private void onHideAnimUpdate(ValueAnimator animation) {
		layoutParams.height = (int) animation.getAnimatedValue();
		float t = animation.getAnimatedFraction();
		layoutParams.width = (int) (maxWidth - (maxWidth - minWidth) * t);
		viewLanguage.setLayoutParams(layoutParams);

		if (animation.getAnimatedFraction() == 1.0f) {
			if (isAttachedToWindow()) {
				windowManager.removeView(this);
			}
			showing = false;
		}
	}

	private void onFadeInUpdate(ValueAnimator animation) {
		float t = (float) animation.getAnimatedValue();
		titleContainer.setAlpha(t);
		optionsContainer.setAlpha(t);
	}

	private void onFadeOutUpdate(ValueAnimator animation) {
		float t = (float) animation.getAnimatedValue();
		titleContainer.setAlpha(t);
		optionsContainer.setAlpha(t);
	}

	/**
	 * Because maxWidth and minWidth are computed the same way, the width term is zero and only the
	 * height changes.
	 */
	private void onShowAnimUpdate(ValueAnimator animation) {
		layoutParams.height = (int) animation.getAnimatedValue();
		float t = animation.getAnimatedFraction();
		layoutParams.width = (int) (minWidth + (maxWidth - minWidth) * t);
		viewLanguage.setLayoutParams(layoutParams);
	}

	@Override
	public boolean isShowing() {
		return showing;
	}

	@Override
	public void setDirection(int pDirection) {

	}

	/**
	 * Both temp codes are seeded from the committed ones first, so a pick on one side keeps the
	 * other side's current value. A source pick can also change the target through
	 * refreshToLanguage. A target position outside toList is ignored, but the views are still
	 * refreshed.
	 */
	@Override
	public void onLanguageSelected(int position, int direction) {
		fromLanCodeTemp = TextUtils.isEmpty(fromLanCodeTemp) ? fromLanCode : fromLanCodeTemp;
		toLanCodeTemp = TextUtils.isEmpty(toLanCodeTemp) ? toLanCode : toLanCodeTemp;
		LogUtil.d(TAG, "onLanSelect position " + position + " lanDirection " + direction);
		if (direction == 0) {
			fromLanCodeTemp = fromList.get(position).lanModel.lanCode;
			refreshToLanguage(fromLanCodeTemp);
		} else if (position >= 0 && position < toList.size()) {
			toLanCodeTemp = toList.get(position).lanModel.lanCode;
		}
		refreshLanViews(fromLanCodeTemp, toLanCodeTemp);
	}

	/**
	 * This clears staged picks and reports the committed codes only while showing and attached.
	 * The method itself leaves the window attached.
	 */
	@Override
	public void dismiss() {
		LogUtil2.logDebug(TAG, "dismiss isShowing" + showing + "," + isAttachedToWindow());
		fromLanCodeTemp = null;
		toLanCodeTemp = null;

		if (showing && isAttachedToWindow()) {
			callback.onLanguagesChosen(fromLanCode, toLanCode);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				dismiss();
			}
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	/**
	 * This removes the window directly, with no animation and no listener call.
	 */
	public void dismissWithoutAnim() {
		LogUtil2.logDebug(TAG, "dismissWithoutAnim isShowing" + showing + "," + isAttachedToWindow());
		if (showing && isAttachedToWindow()) {
			if (isAttachedToWindow()) {
				windowManager.removeView(this);
			}
			showing = false;
		}
	}

	/**
	 * This is true only for a landscape phone layout, where show() centres the panel vertically.
	 */
	private boolean isCompactLayout() {
		return WindowUtil.isLandscape(context) && WindowUtil.isPhoneLayout();
	}

	private static void setupTextView(TextView textView) {
		TextSizeUtil.applyTypeface(textView, 80);
		FontSizeLimitUtils2.limitFontSize(textView.getContext(), textView, 6);
	}

	/**
	 * Direction 0 marks the source list and 1 the target list. Rows whose lanModel is null render
	 * as section headers.
	 */
	private static class LanOptionAdapter extends RecyclerView.Adapter<LanOptionViewHolder> {
		private String toLanCodeCurrent;
		private List<LanItem> lanOptions;
		private int direction;
		private String selectedLanCode;
		private LanSelectCallback callback;
		int VIEW_TYPE_SECTION = 1;
		int VIEW_TYPE_ITEM = 2;

		public LanOptionAdapter(List<LanItem> lanOptions, String selectedLanCode, int direction,
						LanSelectCallback callback) {
			this.lanOptions = lanOptions;
			this.direction = direction;
			this.callback = callback;
			this.selectedLanCode = selectedLanCode;
		}

		/**
		 * fLanCodeTemp is this list's highlighted code, and tLanCodeTemp is the other side's code,
		 * used to disable that row in the target list.
		 */
		private void refreshData(List<LanItem> list, String fLanCodeTemp, String tLanCodeTemp) {
			lanOptions = list;
			selectedLanCode = fLanCodeTemp;
			toLanCodeCurrent = tLanCodeTemp;
			notifyDataSetChanged();
		}


		@Override
		public LanOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			if (viewType == VIEW_TYPE_SECTION) {
				return new LanSectionViewHolder(LayoutInflater.from(parent.getContext()), parent);
			} else {
				return new LanOptionViewHolder(LayoutInflater.from(parent.getContext()), parent, this);
			}
		}

		@Override
		public void onBindViewHolder(LanOptionViewHolder holder, @SuppressLint("RecyclerView") final int position) {
			final LanItem lanOption = lanOptions.get(position);
			final int viewType = getItemViewType(position);
			// Holders are recycled, so enabled is reset before a row may be disabled below.
			holder.itemView.setEnabled(true);
			if (lanOption.lanModel == null) {

				if (lanOption.label.equals("0")) {
					holder.titleView.setText(R.string.common_language);

				} else if (lanOption.label.equals("zh-tip")) {
					// A size of 2 means the header plus zh-CHS only, and a larger list means
					// zh-CHT is offered too.
					if (lanOptions.size() == 2) {
						holder.titleView.setText(R.string.language_support_zhs_tip);
					} else {
						holder.titleView.setText(R.string.language_support_zhs_t_tip);
					}
				} else {
					holder.titleView.setText(lanOption.label);
				}
			} else {
				String lanCode = lanOption.lanModel.lanCode;
				String tmpTxt = LanguageUtils2.getLanguageDisplayText(holder.itemView.getContext(), lanCode);

				holder.lanNameView.setText(tmpTxt);
				if (TextUtils.equals(selectedLanCode, lanCode)) {
					holder.lanNameView.setTextColor(ContextCompat.getColor(AppTranslator.application,
									R.color.vivo_theme_custom_primary_color));
					//设置被选中语种的talkback无障碍播报样式
					View view = holder.lanNameView;
					AccessibilityUtil.setAccessibilityText(view,
									view.getContext().getString(com.vivo.translator.ui.R.string.selected), tmpTxt, null);
				} else if (TextUtils.equals(lanCode, toLanCodeCurrent) && direction != 0) {
					holder.lanNameView.setTextColor(Color.parseColor("#ff878787"));
					holder.itemView.setEnabled(false);
				} else {
					//其他语种的talkback无障碍播报样式
					holder.lanNameView.setTextColor(Color.parseColor("#e6FFFFFF"));
					View view = holder.lanNameView;
					AccessibilityUtil.setAccessibilityText(view, tmpTxt, "",
									view.getContext().getString(com.vivo.translator.ui.R.string.talkback_selection));
				}
			}
		}

		public void notifySelected(int position) {
			callback.onLanguageSelected(position, direction);
		}

		@Override
		public int getItemCount() {
			return lanOptions.size();
		}

		@Override
		public int getItemViewType(int position) {
			LanItem lanOption = lanOptions.get(position);
			if (lanOption.lanModel == null) {
				return VIEW_TYPE_SECTION;
			}
			return VIEW_TYPE_ITEM;
		}


	}

	/**
	 * titleView is set only by the section subclass and lanNameView only by the option
	 * constructor. The section constructor adds no click listener, so header rows never report a
	 * selection.
	 */
	private static class LanOptionViewHolder extends RecyclerView.ViewHolder {
		TextView titleView;
		TextView lanNameView;

		public LanOptionViewHolder(View itemView) {
			super(itemView);
		}

		public LanOptionViewHolder(LayoutInflater inflater, ViewGroup parent,
						final LanOptionAdapter owner) {
			super(inflater.inflate(R.layout.layout_lan_option_item, parent, false));
			lanNameView = itemView.findViewById(R.id.textLan);

			TextSizeUtil.applyTypeface(lanNameView, 60);
			itemView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					int index = getAdapterPosition();
					// NO_POSITION is dropped so the callback never gets a negative position.
					if (index != RecyclerView.NO_POSITION) {
						owner.notifySelected(index);
					}
				}
			});
		}
	}

	/**
	 * This reuses the option holder's one-argument constructor, so it binds only the section
	 * title.
	 */
	private static class LanSectionViewHolder extends LanOptionViewHolder {

		public LanSectionViewHolder(LayoutInflater inflater, ViewGroup parent) {
			super(inflater.inflate(R.layout.layout_lan_section_item, parent, false));
			titleView = itemView.findViewById(R.id.textLanSection);
			TextSizeUtil.applyTypeface(titleView, 65);
		}
	}

}
