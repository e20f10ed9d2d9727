/*
 * Shows a bottom-anchored list of dishes passed in through intent extras and reads each dish's
 * text aloud through an online speech engine. onCreate reads the extras and calls initView.
 * initView sizes the window, picks the day or night title, runs initLayout and then initAdapter.
 * initLayout sizes the header from the screen height and the dish count, and installs the offset
 * callback that can close the screen. initAdapter sends each row's play tap to startTranslate.
 * startTranslate and its playback callbacks share selectedPosition, loading and loadingAnimation
 * to keep one row's play icon in step with the engine.
 */
package com.vivo.translator.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.c_2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.vivo.camerascan.translate.TranslateModelApplication;
import com.vivo.camerascan.translate.info.DishInfo;
import com.vivo.translator.R;
import com.vivo.translator.TranslateApplication;
import com.vivo.translator.common.utils.LanguageUtils;
import com.vivo.translator.utils.ToastUtils;
import com.vivo.translator.utils.CommonUtils;
import com.vivo.translator.utils.LogUtils;
import com.vivo.translator.utils.ScreenUtils;
import com.vivo.translator.view.custom.AnimationDrawables;

import java.util.ArrayList;

import dialogs.ErrorDialogHelper;
import dishlist.DishAdapter;
import ttscallback.PlaybackListener;
import ttsengine.OnlinePlayEngine;
import ttsmodel.PlaybackResult;

public class DishesListActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "DishesListActivity";
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private View rootView;
    private RecyclerView recyclerView;
    private ArrayList<DishInfo> dishes;
    /**
     * Set to 1 once the header reports a negative offset outside full screen; a later offset of 0
     * then finishes the activity.
     */
    private int collapsedFlag;
    /**
     * Holds the playing drawable installed by onStart, so it stays null until the first onStart of
     * any request.
     */
    private c_2 loadingAnimation;
    private boolean loadFinished;
    private boolean fullScreen;
    private ImageView hintImage;
    private DishAdapter adapter;
    private RelativeLayout dayLayout;
    private RelativeLayout nightLayout;
    private AlertDialog errorDialog;
    /**
     * Static, so the count is shared by every instance of this activity. It is reset when the
     * offset listener is registered and when it reaches 2 in full-screen mode.
     */
    private static int entryCount;
    private String targetLanguage;
    /**
     * True from the moment a play request is sent until onStart, onComplete, onError,
     * onNetworkError, onFailed or onStop clears it; a second tap on the same row while it is true
     * cancels instead of replaying.
     */
    private boolean loading;
    /**
     * Row whose play button was tapped last; -1 means no row has been played yet, and onDestroy
     * uses that to skip stopping the engine.
     */
    private int selectedPosition = -1;
    private int verticalOffset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = View.inflate(this, R.layout.activity_dishes_list, null);
        setContentView(rootView);
        // Each of the keys dishList, targetLan and isFull is read only when extras exist;
        // otherwise fullScreen keeps its default of false.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            dishes = (ArrayList<DishInfo>) bundle.getSerializable("dishList");
            targetLanguage = bundle.getString("targetLan");
            fullScreen = bundle.getBoolean("isFull");
        }
        initView();
    }

    /**
     * Heights are the screen height minus fixed dp offsets scaled by density. For example, with
     * 2400 px and density 3 the defaults are 2400 - 735 = 1665 px for the app bar and 2400 - 918 =
     * 1482 px for the toolbar.
     */
    private void initLayout(boolean isFull) {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        int screenHeight = displayMetrics.heightPixels;
        float density = displayMetrics.density;

        CoordinatorLayout.LayoutParams appBarLayoutParam = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        AppBarLayout.LayoutParams collapsingToolbarLayoutParam = (AppBarLayout.LayoutParams) collapsingToolbarLayout.getLayoutParams();
        // In every branch the toolbar is 61 dp shorter than the app bar (245/306, 525/586,
        // 300/361, 340/401).
        appBarLayoutParam.height = (int) (screenHeight - 245 * density);
        collapsingToolbarLayoutParam.height = (int) (screenHeight - 306 * density);
        LogUtils.d(TAG, "initLayout isFull = " + isFull);
        LogUtils.d(TAG, "initLayout appBarLayoutParam.height = " + appBarLayoutParam.height);
        LogUtils.d(TAG, "initLayout collapsingToolbarLayoutParam.height = " + collapsingToolbarLayoutParam.height);

        // Only lists of three or fewer dishes change the defaults. With a navigation bar, one dish
        // uses the 525 dp offset and two or three use 300 dp. Without one, one or two dishes use
        // 525 dp and exactly three use 340 dp. For example, one dish at 2400 px and density 3
        // gives 2400 - 1575 = 825 px.
        if (dishes.size() <= 3) {
            if (ScreenUtils.getNavigationBarHeight(this) > 0) {
                if (dishes.size() == 1) {
                    appBarLayoutParam.height = (int) (screenHeight - 525 * density);
                    collapsingToolbarLayoutParam.height = (int) (screenHeight - 586 * density);
                    appBarLayout.t(false, true);
                } else {
                    appBarLayoutParam.height = (int) (screenHeight - 300 * density);
                    collapsingToolbarLayoutParam.height = (int) (screenHeight - 361 * density);
                }
            } else {
                if (dishes.size() < 3) {
                    appBarLayoutParam.height = (int) (screenHeight - 525 * density);
                    collapsingToolbarLayoutParam.height = (int) (screenHeight - 586 * density);
                    if (dishes.size() == 1) {
                        appBarLayout.t(false, true);
                    }
                } else {
                    appBarLayoutParam.height = (int) (screenHeight - 340 * density);
                    collapsingToolbarLayoutParam.height = (int) (screenHeight - 401 * density);
                }
            }
        }
        // 全屏时收起菜单，否则多于一项时显示拖动提示
        if (isFull) {
            appBarLayout.t(false, true);
        } else {
            if (dishes.size() > 1) {
                hintImage.setVisibility(View.VISIBLE);
            }
        }
        // Resets the static counter before registering, so zero-offset reports counted by an
        // earlier instance do not carry over.
        entryCount = 0;
        // The callback stores every offset. Outside full screen, the first negative offset hides
        // the drag hint and arms collapsedFlag, so an initial offset of 0 does not close the
        // screen but a return to 0 after a drag does. In full screen every report of 0 increments
        // entryCount, and the second one resets it and finishes.
        appBarLayout.d(new AppBarLayout.h_2() {
            @Override
            public void a(AppBarLayout appBarLayout, int verticalOffset) {
                LogUtils.d(TAG, "verticalOffset = " + verticalOffset);
                DishesListActivity.this.verticalOffset = verticalOffset;
                if (!isFull) {
                    if (verticalOffset < 0) {
                        hintImage.setVisibility(View.GONE);
                        collapsedFlag = 1;
                    } else {
                        if (collapsedFlag == 1 && verticalOffset == 0) {
                            finish();
                        }
                    }
                } else {
                    if (verticalOffset == 0) {
                        entryCount++;
                        LogUtils.d(TAG, "entryCount = " + entryCount);
                        if (entryCount == 2) {
                            entryCount = 0;
                            finish();
                        }
                    }
                }
            }
        });
    }

    /**
     * Rows are laid out vertically over the same dishes list read from the extras. Before handing
     * the row to startTranslate, the click handler stops any playing animation left from an
     * earlier request.
     */
    private void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        adapter = new DishAdapter(this, dishes);

        recyclerView.setAdapter(adapter);
        adapter.setOnDishClickListener(new DishAdapter.OnDishClickListener() {
            @Override
            public void onPlayClick(ImageView imageView, int position, String text) {
                //文字标记清除当前图片为暂停状态
                if (loadingAnimation != null && loadingAnimation.isRunning()) {
                    loadingAnimation.stop();
                }
                //控制TTS
                try {
                    startTranslate(text, imageView, position);
                } catch (Exception e) {
                    LogUtils.d(TAG, "e = " + e);
                }
            }
        });
    }

    /**
     * The window is made full width, content height and bottom-aligned before the views are found.
     * initLayout must run after appBarLayout, collapsingToolbarLayout and hintImage are assigned,
     * because it reads all three.
     */
    private void initView() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.BOTTOM);

        recyclerView = findViewById(R.id.rv_translate_dish_list);
        dayLayout = findViewById(R.id.include_dish_list_title);
        nightLayout = findViewById(R.id.include_dish_list_title_night);
        // In night mode the list gets forced dark turned off and its own night background, and the
        // night title replaces the day one.
        if (CommonUtils.isNightMode()) {
            CommonUtils.forbidNightMode(recyclerView, WebSettings.FORCE_DARK_OFF);
            recyclerView.setBackgroundColor(getResources().getColor(R.color.dish_bg_color_night, null));
            dayLayout.setVisibility(View.GONE);
            nightLayout.setVisibility(View.VISIBLE);
        }
        appBarLayout = findViewById(R.id.app_bar);
        collapsingToolbarLayout = findViewById(R.id.collapsingToolbarLayout);
        hintImage = findViewById(R.id.iv_drag_hand_bar);
        // A tap on the header reaches onClick, which finishes the activity.
        collapsingToolbarLayout.setOnClickListener(this);
        initLayout(fullScreen);
        initAdapter();
        // appBarLayout不使用轮廓，collapsingToolbarLayout使用边界轮廓
        appBarLayout.setOutlineProvider(null);
        collapsingToolbarLayout.setOutlineProvider(ViewOutlineProvider.BOUNDS);
    }

    /**
     * A tap on a different row stops the engine, resets the previous row through the adapter, then
     * plays the new text. A tap on the same row while the engine is playing or a request is
     * loading stops it, restores the play icon and returns. Otherwise the text is played. For
     * example: tap row 2 (-1 becomes 2, plays), tap row 2 while playing (stops), tap row 5 (row 2
     * is reset, row 5 plays).
     */
    private void startTranslate(String text, ImageView imageView, int position) {
        // On the first tap the position is adopted, so the tap falls into the same-row branch
        // below.
        if (selectedPosition == -1) {
            selectedPosition = position;
        }
        if (selectedPosition != position) {
            imageView.clearAnimation();
            if (OnlinePlayEngine.getInstance(TranslateModelApplication.getInstance().getApplication()).isPlaying()) {
                OnlinePlayEngine.getInstance(TranslateModelApplication.getInstance().getApplication()).stop();
            }
            adapter.resetPlayState(selectedPosition);
        } else {
            if (OnlinePlayEngine.getInstance(TranslateModelApplication.getInstance().getApplication()).isPlaying()) {
                imageView.clearAnimation();
                imageView.setImageResource(R.drawable.bt_recorded_play_pre);
                OnlinePlayEngine.getInstance(TranslateModelApplication.getInstance().getApplication()).stop();
                return;
            } else if (loading) {
                imageView.clearAnimation();
                imageView.setImageDrawable(getDrawable(R.drawable.bt_recorded_play_pre));
                OnlinePlayEngine.getInstance(getApplicationContext()).stop();
                return;
            }
        }
        // Updated before playing, so the next tap compares against this row.
        selectedPosition = position;
        // The loading drawable must be Animatable, or the cast on the next line throws into the
        // caller's catch.
        imageView.setImageDrawable(getDrawable(R.drawable.bt_recorded_play_loading));
        ((Animatable) imageView.getDrawable()).start();
        loading = true;
        // The language code sent to the engine comes from the R.string.auto resource through
        // LanguageUtils.
        String to = LanguageUtils.getLanguageCode(TranslateModelApplication.getInstance().getApplication(), TranslateApplication.getAppContext().getString(R.string.auto));
        // 播放tts
        OnlinePlayEngine.getInstance(TranslateModelApplication.getInstance().getApplication()).play(null, text, to, new PlaybackListener() {
            @Override
            public void onComplete(PlaybackResult result) {
                LogUtils.d(TAG, "onComplete");
                loading = false;
                imageView.clearAnimation();
                imageView.setImageResource(R.drawable.bt_recorded_play_pre);
                if (loadingAnimation != null) {
                    loadingAnimation.stop();
                }
                loadFinished = true;
            }

            @Override
            public void onNetworkError() {
                LogUtils.d(TAG, "onNetworkError");
                loading = false;
                imageView.setImageResource(R.drawable.bt_recorded_play_pre);
                // 显示在线tts错误弹框
                showErrorDialog();
            }

            @Override
            public void onError(int errorCode, String message, String isNeedMoreClear) {
                LogUtils.d(TAG, "onError");
                loading = false;
                imageView.clearAnimation();
                imageView.setImageResource(R.drawable.bt_recorded_play_pre);
                if (loadingAnimation != null) {
                    loadingAnimation.stop();
                }
                loadFinished = true;
                ToastUtils.showError(DishesListActivity.this, errorCode);
            }

            @Override
            public void onLoading() {
                LogUtils.d(TAG, "onLoading");
            }

            @Override
            public void onFailed() {
                LogUtils.d(TAG, "onFailed");
                loading = false;
                imageView.clearAnimation();
                loadFinished = true;
                imageView.setImageResource(R.drawable.bt_recorded_play_pre);
                ToastUtils.show(TranslateModelApplication.getInstance().getApplication(), getResources().getString(R.string.tts_state_failed));
            }

            @Override
            public void onPause() {
                LogUtils.d(TAG, "onPause");
                loadingAnimation.stop();
                imageView.setImageResource(R.drawable.bt_recorded_play_pre);
                loadFinished = true;
            }

            @Override
            public void onResume() {
                LogUtils.d(TAG, "onResume");
            }

            @Override
            public void onStart() {
                LogUtils.d(TAG, "onStart");
                imageView.clearAnimation();
                imageView.setImageDrawable(AnimationDrawables.getPlayingDrawable(getApplicationContext(), 0));
                loadingAnimation = (c_2) imageView.getDrawable();
                loadingAnimation.start();
                loadFinished = false;
                loading = false;
            }

            @Override
            public void onStop() {
                LogUtils.d(TAG, "onStop");
                if (!loading) {
                    imageView.clearAnimation();
                    loadingAnimation.stop();
                    imageView.setImageResource(R.drawable.bt_recorded_play_pre);
                }
                loading = false;
            }
        }, "6", "2", "0", "2");
    }

    /**
     * Keeps the dialog so onDestroy can dismiss it.
     */
    private void showErrorDialog() {
        errorDialog = ErrorDialogHelper.show(this, "6");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.collapsingToolbarLayout) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
        if (selectedPosition != -1) {
            OnlinePlayEngine.getInstance(TranslateModelApplication.getInstance().getApplication()).stop();
        }
        super.onDestroy();
    }
}
