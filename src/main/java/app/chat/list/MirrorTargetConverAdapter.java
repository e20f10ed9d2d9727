/*
 * Feeds a RecyclerView from an in-memory list of ChatBean: cards of type 0 are drawn as translated
 * text with a text-to-speech play button, and all other cards as speaker bubbles. Speech for a
 * card starts from a tap on its play area, or can start on the first bind of a newly appended
 * card, either at once or after an 800 ms delay in headphone mode. Engine events come back through
 * WeakTtsCallback, whose handlers write a per-card state into the bean and request a rebind, and
 * onBindViewHolder redraws the button from that state. playingPosition and playingType follow the
 * card that is loading or playing, and one delayedTask field holds the pending delayed start for
 * both tap and auto play. The host activity is cast to MirrorConversationActivity for its target
 * list and offline dialog, and it serves as the TtsPlayCallback when it implements that interface.
 */
package app.chat.list;

import app.translate.AddDataCallback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.AppTranslator;
import app.base.ToastHelper;
import app.listener2.AudioCallback;
import app.theme.SymbolsUtils;
import app.tts.OnlinePlayEngine;
import app.util.AccessibilityUtil;
import app.util.DataAnalytics;
import app.util.EventConstants;
import app.util.FreeformUtils;
import app.util.LogUtil2;
import app.util.ToastUtil;
import app.util.WindowUtil;
import app.util2.MainUtils;
import app.util2.TraceReporter;

import audioplayer.AudioSource;

import com.torviria.widget.components.progress.VProgressBar;
import com.vivo.translator.R;
import com.vivo.translator.TranslateApplication;
import com.vivo.translator.model.bean.ChatBean;
import com.vivo.translator.ui.custom.VivoDragTextView;
import com.vivo.translator.utils.TTSPlayUtils;
import com.vivo.translator.view.activity.MirrorConversationActivity;

import app.resources.DrawableLoader;

import feature.FontSymbolHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Rows map one to one onto beans: a bean's type picks the layout, and its curCardState, written by
 * the TTS event handlers, decides how the play button is drawn on each bind.
 */
public class MirrorTargetConverAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "MirrorTargetConverAdapter";

    /**
     * Icon most recently bound while its card was playing with symbol animation; refreshPlayIcon
     * unregisters the animation callback from it.
     */
    private ImageView playIconView;
    /**
     * Set by addBean and cleared by the first bind of newItemPosition, so auto play is attempted
     * at most once per appended card.
     */
    private boolean hasPendingInsert; // 是否有新数据要插入
    private final Activity activity;
    /**
     * Index of the card in LOADING or PLAYING state, or -1 when there is none; setCardState keeps
     * it in step with what it writes into the bean.
     */
    private int playingPosition = -1;
    /**
     * View type of the card at playingPosition, or -1; it is passed back to setCardState when that
     * card is paused or stopped by a tap on another card.
     */
    private int playingType = -1;
    private final ArrayList<ChatBean> beans = new ArrayList<>();
    /**
     * Index of the most recently appended bean; onBindViewHolder compares each bound position with
     * it to find the card to auto-play.
     */
    private int newItemPosition = -1;

    private final int handlerDelayMs = 100;

    /**
     * Dialog returned by the activity's showOfflineDialog; while it is showing, a tap does not
     * start speech.
     */
    private Dialog loadingDialog;
    /**
     * Row position of the last tapped play area, read from the view tag; it starts at 0, and a tap
     * on a different row first rebinds the row stored here.
     */
    private int lastClickedTag;
    /**
     * Chooses the tint alpha factor, 0.4 in dark mode and 0.12 otherwise; a change through
     * setDarkMode reaches only holders created or rebound afterwards.
     */
    private boolean darkMode;
    /**
     * Registered on the symbol drawable while a card plays, and unregistered each time the play
     * icon is reset.
     */
    private Animatable2.AnimationCallback animationCallback;

    /**
     * Only this type gets a TargetViewHolder with a play button; onCreateViewHolder inflates every
     * other view type, including 2, as a speaker bubble.
     */
    private static final int TRANSLATION_TYPE = 0;
    private static final int SPEAKER_TYPE = 1;

    // 卡片播放状态
    private static final int STATE_IDLE = 0;
    /**
     * Only LOADING and PLAYING count as active. PAUSE marks an aborted load, STOP a halted
     * playback and ERROR any failure, and the bind code draws every non-active state as an idle
     * button.
     */
    private static final int STATE_LOADING = 1;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSE = 4;
    private static final int STATE_STOP = 5;
    private static final int STATE_ERROR = 7;

    /**
     * Main-looper handler for the icon alpha reset and the delayed headphone starts;
     * cancelPendingTasks clears everything queued on it.
     */
    private final Handler mainHandler;
    /**
     * The single pending delayed start, shared by tap and auto play, so scheduling either one
     * replaces whatever was pending.
     */
    private Runnable delayedTask;
    /**
     * The host activity when it implements TtsPlayCallback, else null; executeClickPlayDelay and
     * executeAutoPlayDelay return early when it is null.
     */
    public TtsPlayCallback playTextCallback;
    /**
     * Elapsed-realtime stamp set by playTts and set to 0 by the error, failure and network-error
     * handlers. It is static, so all adapter instances share it. Start latency and the success
     * trace are both measured from it.
     */
    private static long lastRequestTime;
    /**
     * Listener from the latest addBean call; it is told once, when the appended card is first
     * bound.
     */
    private AddDataCallback insertCallback;

    public MirrorTargetConverAdapter(Activity activity, boolean isDarkMode, Animatable2.AnimationCallback animationCallback) {
        this.activity = activity;
        // The handler runs its tasks on the activity's main looper, so the delayed starts and the
        // alpha reset always touch views on the UI thread.
        mainHandler = new Handler(activity.getMainLooper());
        // Without this match, playTextCallback stays null and the tap and auto-play entry points
        // log an error and return.
        if (activity instanceof TtsPlayCallback) {
            this.playTextCallback = (TtsPlayCallback) activity;
        }
        this.darkMode = isDarkMode;
        this.animationCallback = animationCallback;
    }

    /**
     * Hooks the adapter calls on its host: onBeanReady before a start, playWithCallback after a
     * tap start, the onClick methods only for tapped playback, resetState on completion, error,
     * failure and stop, and prepareStart together with reportLatency when playback starts.
     */
    public interface TtsPlayCallback {

        /**
         * 点击 TTS 播放接口回调
         * */
        void onBeanReady(ChatBean bean);
        /**
         * Receives the same callback that playTts has already handed to the engine for the tapped
         * card.
         */
        void playWithCallback(AudioCallback callback);
        void onClickStopped();
        void onClickFailed();
        void onClickError();
        void onClickComplete();
        boolean isHeadphoneMode();
        void prepareStart();
        void reportLatency(long duration);
        void resetState();
    }

    // 封装设置播放图标的逻辑，用于点击与蓝牙连接时
    private void setPlayIcon(ImageView playIcon) {
        // Both branches first halt any running play animation, so a recycled holder never keeps
        // animating; the symbol branch also drops the animation callback before it installs the
        // static symbol.
        if (SymbolsUtils.isSupportAnimationSymbols()) {
            FontSymbolHelper.getInstance().stopAnimation(playIcon);
            SymbolsUtils.unregisterSymbolAnimCallback(playIcon, animationCallback);
            SymbolsUtils.setImageSymbolStyled(playIcon, 1073268, activity.getColor(R.color.c_7_1_text_selector), R.drawable.font_animation, "varColor");
        } else {
            playIcon.clearAnimation();
            Drawable drawable = playIcon.getDrawable();
            // Only the compat animated vector needs an explicit stop, because clearAnimation
            // affects view animations and not a drawable's own animation.
            if (drawable != null && drawable instanceof androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat) {
                androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat animatedVectorDrawableCompat = (androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat) drawable;
                animatedVectorDrawableCompat.stop();
            }
            playIcon.setImageDrawable(DrawableLoader.getDrawable(activity, R.drawable.minelin_ic_sound));
        }
    }

    // 封装设置说话人背景的逻辑
    private void applySpeakerBackground(ImageView backgroundView) {
        // The shape is tinted with SRC_IN, which keeps its alpha mask and replaces its color with
        // the hint color passed through WindowUtil.applyAlpha, using 0.4 in dark mode and 0.12
        // otherwise.
        Drawable bg = ContextCompat.getDrawable(AppTranslator.application, R.drawable.long_background_shape);
        bg.setColorFilter(WindowUtil.applyAlpha(darkMode ? 0.4f : 0.12f, ContextCompat.getColor(activity, R.color.material_c_4_hint)), PorterDuff.Mode.SRC_IN);
        backgroundView.setBackground(bg);
    }

    // 封装设置图标透明度的逻辑
    private void applyIconAlpha(ImageView icon) {
        // The icon's background must be a VectorDrawable or the cast throws. The alphas work out
        // as (int)(0.4 * 255) = 102 and (int)(0.12 * 255) = 30, because 30.6 is truncated.
        VectorDrawable iconBackground = (VectorDrawable) icon.getBackground();
        if (darkMode) {
            iconBackground.setAlpha((int) (0.4f * 255));
        } else {
            iconBackground.setAlpha((int) (0.12f * 255));
        }
    }

    // 封装设置卡片状态的逻辑（通用状态设置）
    private void setCardState(int position, int type, int state) {
        // Positions past the end are ignored, so an event for a row that no longer exists changes
        // nothing; callers pass non-negative positions.
        if (beans.size() <= 0 || position >= beans.size()) return;
        beans.get(position).setCurCardState(state);
        // Writing an active state claims the playing slot, and any other state frees it, even for
        // a card that did not hold the slot. For example, setCardState(3, t, STATE_ERROR) while
        // playingPosition is 5 leaves playingPosition at -1.
        if (state == STATE_LOADING || state == STATE_PLAYING) {
            playingPosition = position;
            playingType = type;
        } else {
            playingPosition = -1;
            playingType = -1;
        }
    }

    /**
     * Turns engine AudioCallback events into the adapter's state handlers for one card, fixed at
     * creation by position, view type and whether it is auto play. Each event reads the adapter
     * through the weak reference and does nothing when it is empty.
     */
    class WeakTtsCallback implements AudioCallback {

        private final WeakReference<MirrorTargetConverAdapter> adapterRef;
        private final int position;
        private final int viewType;
        private final boolean isAutoPlay;

        WeakTtsCallback(MirrorTargetConverAdapter adapter, int position, int viewType, boolean isAutoPlay) {
            this.adapterRef = new WeakReference<>(adapter);
            this.position = position;
            this.viewType = viewType;
            this.isAutoPlay = isAutoPlay;
        }

        @Override
        public void onDataReceived(AudioSource audioSource) {
            // Example duration: a request stamped at 10000 ms of elapsed realtime whose audio
            // arrives at 10640 ms is traced as 640.
            MirrorTargetConverAdapter adapter = adapterRef.get();
            if (adapter != null) {
                adapter.onTtsComplete(position, viewType, isAutoPlay);
                // A successful result is reported with code 200. The duration argument is the
                // time elapsed since lastRequestTime.
                reportTtsResult(position, 200, SystemClock.elapsedRealtime() - lastRequestTime);
            }
        }

        /**
         * Release ends the card the same way as received audio, but sends no trace.
         */
        @Override
        public void onRelease() {
            MirrorTargetConverAdapter adapter = adapterRef.get();
            if (adapter != null) {
                adapter.onTtsComplete(position, viewType, isAutoPlay);
            }
        }

        /**
         * Routed to the failure path, which marks the card ERROR and shows the no-audio toast when
         * the card was tapped.
         */
        @Override
        public void onFinish() {
            MirrorTargetConverAdapter adapter = adapterRef.get();
            if (adapter != null) {
                adapter.onTtsFailed(position, viewType, isAutoPlay);
            }
        }

        /**
         * Routed to the loading path, which marks the card LOADING and rebinds it to show the
         * spinner.
         */
        @Override
        public void onReset() {
            MirrorTargetConverAdapter adapter = adapterRef.get();
            if (adapter != null) {
                adapter.onTtsLoading(position, viewType, isAutoPlay);
            }
        }

        /**
         * Treated as a network error: the offline dialog is requested, the card is marked ERROR
         * and the result is traced with code 7 and zero duration.
         */
        @Override
        public void onCancel() {
            MirrorTargetConverAdapter adapter = adapterRef.get();
            if (adapter != null) {
                adapter.onTtsNetworkError(position, viewType);
                reportTtsResult(position, 7, 0);
            }
        }

        /**
         * Engine error: the card is marked ERROR, a toast for the code is shown, and the same code
         * is traced with zero duration.
         */
        @Override
        public void onReport(int code, String msg, String description) {
            MirrorTargetConverAdapter adapter = adapterRef.get();
            if (adapter != null) {
                adapter.onTtsError(position, viewType, code, isAutoPlay);
                reportTtsResult(position, code, 0);
            }
        }

        /**
         * Playback has begun: the card switches to PLAYING and, for taps, the start latency goes
         * to the host.
         */
        @Override
        public void onStart() {
            MirrorTargetConverAdapter adapter = adapterRef.get();
            if (adapter != null) {
                adapter.onTtsStart(position, viewType, isAutoPlay);
            }
        }

        /**
         * Stopped playback marks the card STOP, so its next bind shows the idle button.
         */
        @Override
        public void onStop() {
            MirrorTargetConverAdapter adapter = adapterRef.get();
            if (adapter != null) {
                adapter.onTtsStop(position, viewType, isAutoPlay);
            }
        }

        @Override
        public void onPause() {

        }

        @Override
        public void onResume() {

        }
    }

    /**
     * Sends one broadcast trace for the card: text length, card kind ("1" for bean type 1, "2" for
     * any other), target language, result code, duration, and "2" for a freeform window or "1"
     * otherwise. Out-of-range positions and null beans send nothing.
     */
    private void reportTtsResult(int position, int resultCode, long duration) {
        if (position < 0 || position >= beans.size()) {
            return;
        }
        ChatBean chatBean = beans.get(position);
        if (chatBean == null) {
            return;
        }
        String target = chatBean.getDest();
        // Counts the UTF-16 chars of the translated text, so "Hello" is sent as "5" and a null or
        // empty text as "0".
        int textLength = (TextUtils.isEmpty(target) ? 0 : target.length());
        int type = chatBean.getType();
        String toLanCode = chatBean.getAnswerLan();
        LogUtil2.logDebug(TAG, "onComplete toLanCode:" + toLanCode);
        String broadcastTypes = FreeformUtils.isInFreeformMode(activity) ? "2" : "1";
        TraceReporter.traceTransBroadcast2("8", (type == 1 ? "1" : "2"),
                toLanCode, "0", resultCode, 1, String.valueOf(textLength), String.valueOf(duration),
                broadcastTypes);
    }

    /**
     * Undoes the 0.3 dimming that onPlayClick applies as tap feedback, 100 ms after the tap.
     */
    private static void resetPlayAlpha(TargetViewHolder holder) {
        holder.playIcon.setAlpha(1.0f);
    }

    /**
     * A tap on the same active card stops it, a tap on another card halts the active one first,
     * and otherwise the card is put into LOADING and speech starts. Example: card 2 playing and
     * card 5 tapped, so card 2 is paused in the engine and marked STOP, then card 5 becomes
     * LOADING with playingPosition 5.
     */
    private void onPlayClick(TargetViewHolder holder, int position, ChatBean bean, View v) {
        // The tag is the row position set in onBindViewHolder; rebinding the previously tapped row
        // refreshes its button before this card takes over.
        if (lastClickedTag != (Integer) v.getTag()) {
            notifyItemChanged(lastClickedTag);
        }
        LogUtil2.logDebug(TAG, " in click sound_ll");

        lastClickedTag = (Integer) v.getTag();  //记录这一次点击的值
        holder.playIcon.setAlpha(0.3f);
        mainHandler.postDelayed(() -> resetPlayAlpha(holder), 100);
        // The activity decides whether an offline dialog appears; if one is up, the tap ends here
        // and the icon is only dimmed for a moment.
        loadingDialog = ((MirrorConversationActivity) activity).showOfflineDialog();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        TraceReporter.traceContent(EventConstants.broadcastType);
        int type = beans.get(position).getType();
        if (playingPosition != -1) {  // 要播的音检查状态。当前是空闲状态默认值是-1
            // The state is read before any change, because the setCardState calls below free
            // playingPosition.
            int curState = getCardState(playingPosition);
            if (playingPosition != position) {  // 两者不相等
                LogUtil2.logInfo(TAG, " in_playing_sound_card_index: " + playingPosition
                        + " position: " + position);
                // 停止之前的说话
                TTSPlayUtils.stopTts();
                // A request still loading is aborted and marked PAUSE, and a playing one is paused
                // in the engine and marked STOP; either write sets playingPosition to -1 before
                // the tapped card claims it.
                if (curState == STATE_LOADING) {
                    OnlinePlayEngine.getInstance().abortLoading();
                    //开始时,设置原来的状态
                    setCardState(playingPosition, playingType, STATE_PAUSE);
                } else if (curState == STATE_PLAYING) {
                    // 更改播放样式
                    if (SymbolsUtils.isSupportAnimationSymbols()) {
                        // This stops the animation on the tapped card's icon; the holder of the
                        // previously playing card is not touched here.
                        FontSymbolHelper.getInstance().stopAnimation(holder.playIcon);
                        SymbolsUtils.unregisterSymbolAnimCallback(holder.playIcon, animationCallback);
                    }
                    OnlinePlayEngine.getInstance().pausePlay();
                    setCardState(playingPosition, playingType, STATE_STOP);
                }
            } else {
                // The same card was tapped again, so its animation is stopped first, whatever its
                // state.
                if (SymbolsUtils.isSupportAnimationSymbols()) {
                    FontSymbolHelper.getInstance().stopAnimation(holder.playIcon);
                    SymbolsUtils.unregisterSymbolAnimCallback(holder.playIcon, animationCallback);
                }
                // 当前的说话或等待，可能会快速点击，要快速停
                if (curState == STATE_LOADING) {
                    LogUtil2.logInfo(TAG, " will abort while loading");
                    // Returns without restarting, so a second tap during loading acts as a stop;
                    // PAUSE also frees playingPosition.
                    OnlinePlayEngine.getInstance().abortLoading();
                    TTSPlayUtils.stopTts();
                    setCardState(position, type, STATE_PAUSE);
                    return;
                } else if (curState == STATE_PLAYING) {
                    LogUtil2.logInfo(TAG, " will abort playing or loading");
                    TTSPlayUtils.stopTts();
                    if (SymbolsUtils.isSupportAnimationSymbols()) {
                        FontSymbolHelper.getInstance().stopAnimation(holder.playIcon);
                        SymbolsUtils.unregisterSymbolAnimCallback(holder.playIcon, animationCallback);
                    }
                    // STOP frees the slot, and the return keeps this tap from starting the same
                    // card again.
                    setCardState(position, type, STATE_STOP);
                    return;
                }
            }
        }
        // Reached when no card is active, when another card was just halted, or when this card is
        // in a non-active state such as ERROR; the spinner replaces the icon until the engine
        // reports back.
        holder.loadingIndicator.setVisibility(View.VISIBLE);
        holder.playIcon.setVisibility(View.GONE);
        playingPosition = position;
        setCardState(position, type, STATE_LOADING);

        // 是否延时播报
        if (activity instanceof MirrorConversationActivity) {
            // 更新数据列表信息
            playTextCallback.onBeanReady(bean);
            // Runs only when the host is a MirrorConversationActivity, and only after onBeanReady
            // has received the bean.
            executeClickPlayDelay(holder.playIcon,bean,position, type);
        }
    }

    /**
     * 操作 handler 执行延时点击播报任务
     *
     * @param playIcon 播放图标
     * @param bean     数据
     * @param position 当前位置
     * @param viewType view 的类型
     */
    public void executeClickPlayDelay(final ImageView playIcon, final ChatBean bean, final int position, final int viewType) {
        // Without a host callback nothing plays, and the card keeps the LOADING state its caller
        // set.
        if (playTextCallback == null || mainHandler == null) {
            LogUtil2.logError(TAG, "executeClickPlayTTSDelay() -> playTextCallback or mainHandler is null");
            return;
        }
        boolean mIsHeadphoneMode = playTextCallback.isHeadphoneMode();
        // In headphone mode speech waits 800 ms, and any earlier pending start, tap or auto, is
        // removed first, so only the last request in that window plays.
        if (mIsHeadphoneMode) {
            LogUtil2.logDebug(TAG, "in headphone mode");
            if (delayedTask != null) {
                LogUtil2.logError(TAG, "清空引用");
                mainHandler.removeCallbacks(delayedTask);
            }
            delayedTask = new Runnable() {
                @Override
                public void run() {
                    LogUtil2.logInfo(TAG, "mDelayedTask run startPlayText");
                    clickPlayTts(bean, position, viewType);
                    // Cleared once run, which marks that no delayed start is pending.
                    delayedTask = null;
                }
            };
            mainHandler.postDelayed(delayedTask, 800L);
        } else {
            LogUtil2.logDebug(TAG, "not headphone mode");
            clickPlayTts(bean, position, viewType);
        }
    }

    // 点击播放 TTS
    private void clickPlayTts(ChatBean bean, int position, int viewType) {
        // The callback is bound to the adapter attached to the activity's targetRecyclerView, with
        // isAutoPlay false so the tap-only host hooks fire.
        if (activity == null || playTextCallback == null) {
            LogUtil2.logError(TAG, "clickPlayTTS: mContext or playTextCallback is null");
            return;
        }
        RecyclerView recyclerView = ((MirrorConversationActivity) activity).targetRecyclerView;
        WeakTtsCallback audioCallback = new WeakTtsCallback((MirrorTargetConverAdapter) recyclerView.getAdapter(),
                position, viewType, false);
        // playTts stamps lastRequestTime and asks the engine, then the same callback is handed to
        // the host.
        playTts(bean, audioCallback);
        playTextCallback.playWithCallback(audioCallback);
    }


    // 开始合成播放 TTS
    public void playTts(ChatBean chatBean, AudioCallback audioCallback) {
        // Speaks the bean's translated text in its answer language through the shared
        // OnlinePlayEngine; a null bean is ignored and no stamp is taken.
        if (null == chatBean) {
            return;
        }
        // Only this method sets lastRequestTime; onTtsStart and the success trace subtract it from
        // the current elapsed time.
        lastRequestTime = SystemClock.elapsedRealtime();
        String from = "2";
        OnlinePlayEngine.getInstance().play(null, chatBean.getDest(),
                chatBean.getAnswerLan(), audioCallback, "14", "2",
                "0", from);
    }

    // 自动播报 TTS
    public void executeAutoPlayDelay(final int position, final int viewType, final ChatBean bean) {
        // Auto-play counterpart of executeClickPlayDelay, with the same 800 ms headphone delay and
        // the same delayedTask field, so a tap cancels a pending auto start and an auto start
        // cancels a pending tap.
        if (playTextCallback == null || mainHandler == null) {
            LogUtil2.logError(TAG, "executeAutoPlayTTSDelay playTextCallback or mainHandler is null");
            return;
        }
        boolean mIsHeadphoneMode = playTextCallback.isHeadphoneMode();
        if (mIsHeadphoneMode) {
            LogUtil2.logDebug(TAG, "in headphone mode");
            if (delayedTask != null) {
                LogUtil2.logError(TAG, "清空引用");
                mainHandler.removeCallbacks(delayedTask);
            }
            delayedTask = new Runnable() {
                @Override
                public void run() {
                    LogUtil2.logInfo(TAG, "mDelayedTask run startPlayText");
                    autoPlayTts(position, viewType, bean);
                    delayedTask = null;
                }
            };
            mainHandler.postDelayed(delayedTask, 800L);
        } else {
            LogUtil2.logDebug(TAG, "not headphone mode");
            autoPlayTts(position, viewType, bean);
        }
    }

    /**
     * Starts speech for a newly appended card with an auto-play callback, so the host's tap hooks
     * and latency report are skipped.
     */
    private void autoPlayTts(int position, int viewType, ChatBean bean) {
        if (null == activity) {
            LogUtil2.logError(TAG, "autoPlayTTS mContext is null");
            return;
        }
        RecyclerView recyclerView = ((MirrorConversationActivity) activity).targetRecyclerView;
        if (recyclerView == null) {
            LogUtil2.logError(TAG, "autoPlayTTS recyclerView is null");
            return;
        }
        AudioCallback audioCallback = new MirrorTargetConverAdapter.WeakTtsCallback((MirrorTargetConverAdapter) recyclerView.getAdapter(),
                position, viewType, true);
        // Claims the playing slot directly; playingType stays as it was, and the card state
        // changes only when engine events arrive.
        playingPosition = position;
        OnlinePlayEngine.getInstance().play(null, bean.getDest(), bean.getAnswerLan(),
                audioCallback, "14", "2", "0", "2");
    }

    /**
     * Bean types 0, 1 and 2 map to the same numbers, and any other type maps to SPEAKER_TYPE.
     */
    @Override
    public int getItemViewType(int position) {
        ChatBean bean = beans.get(position);
        if (bean.getType() == 0) {
            return TRANSLATION_TYPE;
        } else if (1 == bean.getType()) {
            return SPEAKER_TYPE;
        } else if (2 == bean.getType()) {
            return 2;
        }
        return SPEAKER_TYPE;
    }

    /**
     * Positions past the end read as idle instead of throwing, for example position 4 in a list of
     * four beans.
     */
    public int getCardState(int position) {
        if (beans.size() <= 0 || position >= beans.size()) {
            return STATE_IDLE;
        }
        int state = beans.get(position).getCurCardState();
        LogUtil2.logDebug(TAG, " getItemChatBeanPlayState playState: " + state);
        return state;
    }

    /**
     * Shared view slots; each subclass fills only the ones its layout has and leaves the rest
     * null, so code casts to the right holder before using them.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout container;
        public VivoDragTextView sourceText;
        public VivoDragTextView destText;
        public ImageView soundIcon;
        public ImageView playIcon;
        public VProgressBar loadingIndicator;
        public LinearLayout soundLayout;

        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class SpeakerViewHolder extends BaseViewHolder {

        /**
         * Picks the bubble shape from AppTranslator.state (0, 2, 3 or any other value) and then
         * recolors it, which requires the chosen drawable to be a GradientDrawable;
         * onBindViewHolder repeats this styling on every bind.
         */
        public SpeakerViewHolder(View itemView) {
            super(itemView);
            sourceText = itemView.findViewById(R.id.speaker_chat_origin);
            container = itemView.findViewById(R.id.speaker_chat);
            soundIcon = itemView.findViewById(R.id.image_loudspeaker3);
            int state = AppTranslator.state;
            switch (state) {
                case 0:
                    container.setBackgroundResource(R.drawable.speaker_chat_normal);
                    break;
                case 2:
                    container.setBackgroundResource(R.drawable.speaker_chat_normal_green);
                    break;
                case 3:
                    container.setBackgroundResource(R.drawable.speaker_chat_normal_purple);
                    break;
                default:
                    container.setBackgroundResource(R.drawable.speaker_chat_normal_blue);
            }
            LogUtil2.logInfo(TAG, "TargetSpeakerViewHolder");
            setBackgroundColor(container, WindowUtil.applyAlpha(darkMode ? 0.4f : 0.12f, ContextCompat.getColor(activity, R.color.material_c_4_hint)));
            applySpeakerBackground(soundIcon);
            sourceText.setTextColor(ContextCompat.getColor(activity, R.color.material_c_2_btn_default));
        }
    }

    public class TargetViewHolder extends BaseViewHolder {
        /**
         * Also sets the accessibility text on the play area and picks a dark or light play
         * drawable, which the bind later replaces through setPlayIcon.
         */
        public TargetViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.target_chat);
            destText = itemView.findViewById(R.id.target_chat_trans);
            soundIcon = itemView.findViewById(R.id.image_loudspeaker);
            playIcon = itemView.findViewById(R.id.image_loudspeaker2);
            loadingIndicator = itemView.findViewById(R.id.center_loading);
            soundLayout = itemView.findViewById(R.id.sound_ll);
            AccessibilityUtil.setAccessibilityText(soundLayout,
                    itemView.getContext().getString(R.string.bubble_description),
                    itemView.getContext().getString(R.string.description_click_print),
                    itemView.getContext().getString(R.string.word_tts));
            int state = AppTranslator.state;
            switch (state) {
                case 0:
                    container.setBackgroundResource(R.drawable.target_chat_shape_host1);
                    break;
                case 2:
                    container.setBackgroundResource(R.drawable.target_chat_shape_host3);
                    break;
                case 3:
                    container.setBackgroundResource(R.drawable.target_chat_shape_host4);
                    break;
                default:
                    container.setBackgroundResource(R.drawable.target_chat_shape_host2);
            }
            setBackgroundColor(container, WindowUtil.applyAlpha(darkMode ? 0.4f : 0.12f, ContextCompat.getColor(activity, R.color.material_c_4_card_black)));
            applyIconAlpha(soundIcon);
            if (darkMode) {
                playIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.minelin_ic_sound_play_dark));
            } else {
                playIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.minelin_ic_sound));
            }
            destText.setTextColor(ContextCompat.getColor(activity, R.color.material_c_2_btn_default_color));
        }
    }

    /**
     * Rows already on screen keep their colors until they are rebound.
     */
    public void setDarkMode(boolean isDarkMode) {
        darkMode = isDarkMode;
    }


    /**
     * Casts the view's background to GradientDrawable and sets its fill, so any other background
     * type throws ClassCastException.
     */
    public void setBackgroundColor(View child, int color) {
        ((GradientDrawable) child.getBackground()).setColor(color);
    }

    /**
     * Affects only the last icon stored by a playing bind; that field is null until some card has
     * been drawn playing with symbol animation.
     */
    public void refreshPlayIcon() {
        SymbolsUtils.unregisterSymbolAnimCallback(playIconView, animationCallback);
    }

    /**
     * Appends the bean stamped with the current wall-clock time and marks it as the pending
     * insert; insertCallback and auto play fire later, when onBindViewHolder first binds that row.
     */
    public void addBean(ChatBean bean, AddDataCallback insertCallback) {

        LogUtil2.logInfo(TAG, "addData : " + bean);
        this.insertCallback = insertCallback;
        hasPendingInsert = true;
        bean.setTime(System.currentTimeMillis());
        if (beans != null) {
            // Index size means the bean is appended at the end, and newItemPosition then points at
            // it, for example 3 for the fourth bean.
            beans.add(Math.max(beans.size(), 0), bean);
            if (beans.size() > 0) {
                newItemPosition = beans.size() - 1;
                notifyItemInserted(beans.size() - 1);
            }
        }
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        // Redraws a card entirely from its bean; the notifyItemChanged calls in this class pass
        // either no payload or one that no bind override reads, so each ends in this full bind.
        ChatBean bean = beans.get(position);
        if (bean == null) {
            return;
        }
        // Uses the holder's own type, so a speaker holder is never cast to TargetViewHolder.
        int intType = holder.getItemViewType();

        switch (intType) {
            case TRANSLATION_TYPE:
                final TargetViewHolder userHolder = (TargetViewHolder) holder;
                userHolder.destText.setText(bean.getDest());
                userHolder.destText.setDragLabel(bean.getDest());

                // onPlayClick reads this tag to learn which row was tapped last.
                userHolder.soundLayout.setTag(position);

                //背景
                int state = AppTranslator.state;
                switch (state) {
                    case 0:
                        userHolder.container.setBackgroundResource(R.drawable.target_chat_shape_host1);
                        break;
                    case 2:
                        userHolder.container.setBackgroundResource(R.drawable.target_chat_shape_host3);
                        break;
                    case 3:
                        userHolder.container.setBackgroundResource(R.drawable.target_chat_shape_host4);
                        break;
                    default:
                        userHolder.container.setBackgroundResource(R.drawable.target_chat_shape_host2);
                }
                setBackgroundColor(userHolder.container, WindowUtil.applyAlpha(darkMode ? 0.4f : 0.12f, ContextCompat.getColor(activity, R.color.material_c_4_card_black)));
                applyIconAlpha(userHolder.soundIcon);
                // The icon is reset before the state is applied, so a recycled holder does not
                // keep an earlier card's animation.
                setPlayIcon(userHolder.playIcon);

                userHolder.destText.setTextColor(ContextCompat.getColor(activity, R.color.material_c_2_btn_default_color));
                // The listener captures this bind's position and bean, and the next bind replaces
                // it.
                userHolder.soundLayout.setOnClickListener(v -> onPlayClick(userHolder, position, bean, v));

                // Only LOADING shows the spinner and only PLAYING animates; PAUSE, STOP, ERROR and
                // IDLE all get the idle look below.
                if (bean.getCurCardState() == STATE_LOADING || bean.getCurCardState() == STATE_PLAYING) {
                    if (bean.getCurCardState() == STATE_LOADING) {
                        LogUtil2.logInfo(TAG, "current card is in loading");
                        userHolder.playIcon.setVisibility(View.GONE);
                        userHolder.loadingIndicator.setVisibility(View.VISIBLE);
                    } else if (bean.getCurCardState() == STATE_PLAYING) {
                        LogUtil2.logDebug(TAG, "current card is in playing");
                        userHolder.loadingIndicator.setVisibility(View.GONE);
                        userHolder.playIcon.setVisibility(View.VISIBLE);
                        //TTS正在合成/播放时，播放按钮显示播放动画
                        if (!SymbolsUtils.isSupportAnimationSymbols()) {
                            // Without animation symbols, a compat animated vector is loaded by
                            // index from MainUtils and started, and the cast expects that type.
                            if (darkMode) {
                                userHolder.playIcon.setImageDrawable(MainUtils.getVectorIcon(activity, 5));
                            } else {
                                userHolder.playIcon.setImageDrawable(MainUtils.getVectorIcon(activity, 4));
                            }
                            androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat animatedVectorDrawableCompat = (androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat) userHolder.playIcon.getDrawable();
                            animatedVectorDrawableCompat.start();
                        } else {
                            // Kept so refreshPlayIcon can later remove the animation callback from
                            // this icon.
                            playIconView = userHolder.playIcon;
                            Drawable drawable = playIconView.getDrawable();
                            SymbolsUtils.registerSymbolAnimCallback(drawable, animationCallback);
                            FontSymbolHelper.getInstance().startAnimation(userHolder.playIcon.getDrawable());
                        }
                    }
                } else {
                    LogUtil2.logInfo(TAG, "current card is in idle state");
                    userHolder.loadingIndicator.setVisibility(View.GONE);
                    userHolder.playIcon.setVisibility(View.VISIBLE);
                    setPlayIcon(userHolder.playIcon);
                }

                // Runs once per addBean: the flag is cleared first, so later binds of the same row
                // skip auto play.
                if (position == newItemPosition && hasPendingInsert) {
                    LogUtil2.logInfo(TAG, " in insert one new card");
                    hasPendingInsert = false;
                    if (insertCallback != null) {
                        insertCallback.onInsertSuccess();
                    }
                    // Any speech already running is stopped before the new card is considered.
                    TTSPlayUtils.stopTts();
                    int type = beans.get(position).getType();
                    int curState = getCardState(position);
                    // A new card that is already active, such as one tapped before its first bind,
                    // is stopped rather than restarted: LOADING is aborted and marked PAUSE, and
                    // PLAYING is marked STOP.
                    if (curState == STATE_LOADING) {
                        // 当前的说话或等待，可能会快速点击，要快速停
                        LogUtil2.logDebug(TAG, " will abort while loading");
                        OnlinePlayEngine.getInstance().abortLoading();
                        userHolder.loadingIndicator.setVisibility(View.GONE);
                        userHolder.playIcon.setVisibility(View.VISIBLE);
                        setCardState(position, type, STATE_PAUSE);
                        return;
                    } else if (curState == STATE_PLAYING) {
                        // 当前的说话或等待，可能会快速点击，要快速停
                        LogUtil2.logDebug(TAG, " will abort playing or loading");
                        TTSPlayUtils.stopTts();
                        userHolder.loadingIndicator.setVisibility(View.GONE);
                        userHolder.playIcon.setVisibility(View.VISIBLE);
                        setCardState(position, type, STATE_STOP);
                        return;
                    }

                    // The spinner is shown ahead of time and is swapped back for the icon when
                    // auto play is not allowed.
                    userHolder.playIcon.setVisibility(View.GONE);
                    userHolder.loadingIndicator.setVisibility(View.VISIBLE);
                    // While AppTranslator.initialized is false, auto play also needs headphone
                    // mode; once it is true, only MainUtils.isLanguageAllowed must accept the
                    // answer language.
                    if (!AppTranslator.initialized) {
                        if (playTextCallback.isHeadphoneMode() && MainUtils.isLanguageAllowed(bean.getAnswerLan())) {
                            if (activity instanceof MirrorConversationActivity) {
                                // 更新数据列表信息
                                playTextCallback.onBeanReady(bean);
                                executeAutoPlayDelay(position, type, bean);
                            }
                        } else {
                            userHolder.playIcon.setVisibility(View.VISIBLE);
                            userHolder.loadingIndicator.setVisibility(View.GONE);
                        }
                    } else {
                        if (MainUtils.isLanguageAllowed(bean.getAnswerLan())) {
                            // 是否延时播报
                            if (activity instanceof MirrorConversationActivity) {
                                // 更新数据列表信息
                                playTextCallback.onBeanReady(bean);
                                executeAutoPlayDelay(position, type, bean);
                            }
                        } else {
                            userHolder.playIcon.setVisibility(View.VISIBLE);
                            userHolder.loadingIndicator.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            default:
                // Every other view type is a speaker bubble showing the source text, styled the
                // same way as in SpeakerViewHolder.
                final SpeakerViewHolder speakerViewHolder = (SpeakerViewHolder) holder;
                speakerViewHolder.sourceText.setText(bean.getSource());
                speakerViewHolder.sourceText.setDragLabel(bean.getSource());
                //背景
                int factor = AppTranslator.state;
                switch (factor) {
                    case 0:
                        speakerViewHolder.container.setBackgroundResource(R.drawable.speaker_chat_normal);
                        break;
                    case 2:
                        speakerViewHolder.container.setBackgroundResource(R.drawable.speaker_chat_normal_green);
                        break;
                    case 3:
                        speakerViewHolder.container.setBackgroundResource(R.drawable.speaker_chat_normal_purple);
                        break;
                    default:
                        speakerViewHolder.container.setBackgroundResource(R.drawable.speaker_chat_normal_blue);
                }
                setBackgroundColor(speakerViewHolder.container, WindowUtil.applyAlpha(darkMode ? 0.4f : 0.12f, ContextCompat.getColor(activity, R.color.material_c_4_hint)));
                applySpeakerBackground(speakerViewHolder.soundIcon);
                speakerViewHolder.sourceText.setTextColor(ContextCompat.getColor(activity, R.color.material_c_2_btn_default));
                break;
        }
    }

    /**
     * Inflates from the application context rather than the activity, so the rows take the
     * application's theme.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        if (viewType == TRANSLATION_TYPE) {
            view = LayoutInflater.from(AppTranslator.application).inflate(R.layout.target_chat_live_item, parent, false);
            holder = new TargetViewHolder(view);
        } else {
            view = LayoutInflater.from(AppTranslator.application).inflate(R.layout.target_speaker_live_item, parent, false);
            holder = new SpeakerViewHolder(view);
        }

        return holder;
    }

    /**
     * Acts only when there are two or more beans, and changes the last bean's visible state and
     * loading type without notifying the list.
     */
    public void resetLastItem() {
        if (beans.size() > 1) {
            beans.get(beans.size() - 1).setVisibleState(0);
            beans.get(beans.size() - 1).setLoadingType(-1);
        }
    }


    /**
     * 处理TTS完成状态的UI更新
     */
    private void onTtsComplete(int position, int viewType, boolean isAutoPlay) {
        // Handles both received audio and release. It reports to the host first; while the list is
        // computing a layout, the state update is posted to the list, because RecyclerView rejects
        // notify calls during layout.
        playTextCallback.resetState();
        String type = isAutoPlay ? " insert " : " click ";
        if (!isAutoPlay) {
            playTextCallback.onClickComplete();
        }
        LogUtil2.logInfo(TAG, type + "onComplete start");
        RecyclerView recyclerView = ((MirrorConversationActivity) activity).targetRecyclerView;
        if (recyclerView == null) {
            return;
        }
        if (recyclerView.isComputingLayout()) {
            recyclerView.post(() -> finishCompletePosted( position, viewType, type));
        } else {
            if (TranslateApplication.getActivityCount() == 0) {
                setCardState(position, viewType, STATE_PLAYING);
            } else {
                setCardState(position, viewType, STATE_IDLE);
                notifyItemChanged(position, beans.get(position));
            }
            LogUtil2.logDebug(TAG, type + "onComplete end");
        }
    }

    /**
     * Posted version of onTtsComplete's direct branch, run after the layout pass; it notifies
     * without a payload, which leads to the same full bind.
     */
    private void finishCompletePosted( int position, int viewType, String type) {
        if (TranslateApplication.getActivityCount() == 0) {
            setCardState(position, viewType, STATE_PLAYING);
        } else {
            setCardState(position, viewType, STATE_IDLE);
            notifyItemChanged(position);
        }
        LogUtil2.logDebug(TAG, type + "onComplete end by post");
    }

    /**
     * 处理TTS错误状态的UI更新
     */
    private void onTtsError(int position, int viewType, int errCode, boolean isAutoPlay) {
        // Sets the stamp to 0, resets the host, and shows an error toast for errCode every time,
        // even when the state update is deferred.
        lastRequestTime = 0;
        playTextCallback.resetState();
        String type = isAutoPlay ? " insert " : " click ";
        LogUtil2.logInfo(TAG, type + "onError start code: " + errCode);
        if (!isAutoPlay) {
            playTextCallback.onClickError();
        }
        RecyclerView recyclerView = ((MirrorConversationActivity) activity).targetRecyclerView;
        if (recyclerView == null) {
            return;
        }
        if (recyclerView.isComputingLayout()) {
            recyclerView.post(() -> finishErrorPosted( position, viewType, type));
        } else {
            setCardState(position, viewType, STATE_ERROR);
            notifyItemChanged(position, beans.get(position));
            LogUtil2.logDebug(TAG, type + "onError end");
        }
        ToastHelper.showErrorToast(activity, errCode);
    }

    /**
     * Deferred error update, run once the layout pass is over.
     */
    private void finishErrorPosted( int position, int viewType, String type) {
        setCardState(position, viewType, STATE_ERROR);
        notifyItemChanged(position);
        LogUtil2.logDebug(TAG, type + "onError end by post");
    }

    /**
     * 处理TTS失败状态的UI更新
     */
    private void onTtsFailed(int position, int viewType, boolean isAutoPlay) {

        // Unlike an error, a failure shows the no-audio toast and calls onClickFailed only for
        // taps, while auto play only logs; the analytics event below is sent in both cases.
        lastRequestTime = 0;
        playTextCallback.resetState();
        if (isAutoPlay) {
            LogUtil2.logInfo(TAG, " insert onFailed start");
        } else {
            LogUtil2.logInfo(TAG, " click onFailed start");
            ToastUtil.showToast(AppTranslator.application.getResources().getString(R.string.tts_no_audio));
            playTextCallback.onClickFailed();
        }
        RecyclerView recyclerView = ((MirrorConversationActivity) activity).targetRecyclerView;
        if (recyclerView == null) {
            return;
        }
        if (recyclerView.isComputingLayout()) {
            recyclerView.post(() -> finishFailedPosted( position, viewType));
        } else {
            setCardState(position, viewType, STATE_ERROR);
            notifyItemChanged(position, beans.get(position));
        }

        // Fixed analytics payload, sent even when the state update was posted instead of applied.
        Map<String, String> map = new HashMap<>();
        map.put("source", "14");
        map.put("errmsg", "translate text fail");
        DataAnalytics.getInstance().onTrace("003|001|02|086", map);
        if (isAutoPlay) {
            LogUtil2.logDebug(TAG, " insert onFailed end");
        } else {
            LogUtil2.logDebug(TAG, " click onFailed end");
        }
    }

    /**
     * Deferred failure update; like the direct branch, it leaves the card as ERROR.
     */
    private void finishFailedPosted( int position, int viewType) {
        setCardState(position, viewType, STATE_ERROR);
        notifyItemChanged(position);
    }

    /**
     * 处理TTS加载中状态的UI更新
     */
    private void onTtsLoading(int position, int viewType, boolean isAutoPlay) {

        // Loading does not reset the host or touch the stamp; it only marks the card LOADING and
        // rebinds it to show the spinner.
        String type = isAutoPlay ? " insert " : " click ";
        if (isAutoPlay) {
            LogUtil2.logInfo(TAG, " insert onLoading start" + Thread.currentThread());
        } else {
            LogUtil2.logInfo(TAG, " click onLoading start" + Thread.currentThread());
        }
        RecyclerView recyclerView = ((MirrorConversationActivity) activity).targetRecyclerView;
        if (recyclerView == null) {
            return;
        }
        if (recyclerView.isComputingLayout()) {
            recyclerView.post(() -> finishLoadingPosted( position, viewType, type));
        } else {
            setCardState(position, viewType, STATE_LOADING);
            notifyItemChanged(position, beans.get(position));
            LogUtil2.logInfo(TAG, type + "onLoading end");
        }
    }

    /**
     * Deferred loading update, with the same payload rebind as the direct branch.
     */
    private void finishLoadingPosted( int position, int viewType, String type) {
        setCardState(position, viewType, STATE_LOADING);
        notifyItemChanged(position, beans.get(position));
        LogUtil2.logInfo(TAG, type + "onLoading end by post");
    }

    /**
     * 处理TTS网络错误状态的UI更新
     */
    private void onTtsNetworkError(int position, int viewType) {
        // Takes no auto-play flag, so taps and auto play are handled alike; the offline dialog is
        // requested before the state update, and resetState is not called on this path.
        LogUtil2.logInfo(TAG, " click onNetworkError start" + Thread.currentThread());
        lastRequestTime = 0;
        ((MirrorConversationActivity) activity).showOfflineDialog();
        RecyclerView recyclerView = ((MirrorConversationActivity) activity).targetRecyclerView;
        if (recyclerView == null) {
            return;
        }
        if (recyclerView.isComputingLayout()) {
            recyclerView.post(() -> finishNetworkErrorPosted(position, viewType));
        } else {
            setCardState(position, viewType, STATE_ERROR);
            notifyItemChanged(position);
            LogUtil2.logDebug(TAG, " click onNetworkError end");
        }
    }

    /**
     * Deferred network-error update, marking the card ERROR after layout.
     */
    private void finishNetworkErrorPosted(int position, int viewType) {
        setCardState(position, viewType, STATE_ERROR);
        notifyItemChanged(position);
        LogUtil2.logDebug(TAG, " click onNetworkError end by post");
    }

    /**
     * 处理TTS开始状态的UI更新
     */
    private void onTtsStart(int position, int viewType, boolean isAutoPlay) {
        // Latency is now minus lastRequestTime, for example 12300 − 11800 = 500 ms, and the host
        // receives it only for taps.
        playTextCallback.prepareStart();
        long latency = SystemClock.elapsedRealtime() - lastRequestTime;
        if (isAutoPlay) {
            LogUtil2.logInfo(TAG, " insert onStart start");
        } else {
            LogUtil2.logInfo(TAG, " click onStart start");
            playTextCallback.reportLatency(latency);
        }
        RecyclerView recyclerView = ((MirrorConversationActivity) activity).targetRecyclerView;
        if (recyclerView == null) {
            return;
        }
        //更新布局
        if (recyclerView.isComputingLayout()) {
            recyclerView.post(() -> finishStartPosted( position, viewType));
        } else {
            setCardState(position, viewType, STATE_PLAYING);
            notifyItemChanged(position, beans.get(position));
            LogUtil2.logInfo(TAG, " click onStart end");
        }
    }

    /**
     * Deferred start update; the card becomes PLAYING once the layout pass is over.
     */
    private void finishStartPosted( int position, int viewType) {
        setCardState(position, viewType, STATE_PLAYING);
        notifyItemChanged(position);
        LogUtil2.logInfo(TAG, " click onStart end by post");
    }

    /**
     * 处理TTS停止状态的UI更新
     */
    private void onTtsStop(int position, int viewType, boolean isAutoPlay) {
        // Stop resets the host in both modes, but only tapped playback calls onClickStopped.
        playTextCallback.resetState();
        String type = isAutoPlay ? " insert " : " click ";
        LogUtil2.logInfo(TAG, type + "onStop start");
        if (!isAutoPlay) {
            playTextCallback.onClickStopped();
        }
        RecyclerView recyclerView = ((MirrorConversationActivity) activity).targetRecyclerView;
        if (recyclerView == null) {
            return;
        }
        if (recyclerView.isComputingLayout()) {
            recyclerView.post(() -> finishStopPosted( position, viewType, type));
        } else {
            setCardState(position, viewType, STATE_STOP);
            notifyItemChanged(position, beans.get(position));
            LogUtil2.logDebug(TAG, type + "onStop end");
        }
    }

    /**
     * Deferred stop update, rebinding the row with the bean as payload like the direct branch.
     */
    private void finishStopPosted( int position, int viewType, String type) {
        setCardState(position, viewType, STATE_STOP);
        notifyItemChanged(position, beans.get(position));
        LogUtil2.logDebug(TAG, type + "onStop end by post");
    }

    /**
     * 取消所有待处理的任务
     */
    public void cancelPendingTasks() {
        // A null token removes every callback and message on the handler, including a pending
        // delayed start and the icon alpha reset; delayedTask still refers to the removed
        // runnable.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
    }


}
