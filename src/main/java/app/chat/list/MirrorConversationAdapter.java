/*
 * Shows a two-sided conversation in a RecyclerView and plays each translated answer as speech.
 * User cards (bean type 0) show the source text; assistant cards (types 1 and 2, and any other
 * type) show the destination text and a sound button. Each bean stores its own play state through
 * setCurCardState, and playingIndex/playingSubIndex point at the one card that is loading or
 * playing. Playback goes through OnlinePlayEngine, whose events reach the onTranslate* handlers
 * through TtsCallback; those handlers change the card state and rebind it, and they post the work
 * to the RecyclerView while it is computing layout. addData appends a bean and marks it, so its
 * first bind starts auto-play, after an 800 ms delay in headphone mode.
 */
package app.chat.list;

import app.AppTranslator;
import app.base.ToastHelper;
import app.listener2.AudioCallback;
import app.theme.SymbolsUtils;
import app.tts.OnlinePlayEngine;
import app.translate.AddDataCallback;
import app.util.AccessibilityUtil;
import app.util.DataAnalytics;
import app.util.EventConstants;
import app.util.FreeformUtils;
import app.util.LogUtil2;
import app.util.NightModeUtil;
import app.util.ToastUtil;
import app.util.WindowUtil;
import app.util2.MainUtils;
import app.util2.TraceReporter;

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
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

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

import audioplayer.AudioSource;

public class MirrorConversationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // Play states kept in ChatBean's current card state
    private static final int CARD_STATE_IDLE = 0;
    private static final int CARD_STATE_LOADING = 1;
    private static final int CARD_STATE_PLAYING = 3;
    private static final int CARD_STATE_ABORTED = 4;
    private static final int CARD_STATE_PAUSE = 5;
    private static final int CARD_STATE_ERROR = 7;

    /**
     * Only declared here.
     */
    private final int maxLength = 100;
    /**
     * Stays null unless the activity given to the constructor implements PlaybackCallback;
     * autoPlayTtsDelayed and clickPlayTtsDelayed return early when it is null.
     */
    public PlaybackCallback playCallback;
    /**
     * Backing list, in display order; addData only appends, so a card's position never shifts once
     * it is bound.
     */
    private final ArrayList<ChatBean> chatBeans = new ArrayList<>();
    /**
     * Cast to MirrorConversationActivity wherever the recycler view or the offline dialog is
     * needed.
     */
    private final Activity context;
    /**
     * Position of the card that is loading or playing, or -1. setCardState keeps it in step, and
     * autoPlayTts and onSoundClick also set it directly.
     */
    private int playingIndex = -1;
    /**
     * The bean type that was passed along with playingIndex; it is handed back to setCardState
     * when that card is aborted or paused.
     */
    private int playingSubIndex = -1;
    /**
     * Icon whose symbol animation was last started in onBindViewHolder; onSoundClick and
     * refreshPlayIcon use it to stop or detach that animation.
     */
    private ImageView playingIcon;
    /**
     * Bound to the activity's main looper; it runs the press-feedback reset and the delayed
     * playback task, and cancelPendingCallbacks empties it.
     */
    private final Handler mainHandler;

    /**
     * Read while holders are created and bound, so a change reaches a row only when that row is
     * next bound.
     */
    private boolean darkMode;

    /**
     * The animation callback is stored so it can be registered on, and later removed from, the
     * playing icon's symbol drawable.
     */
    public MirrorConversationAdapter(Activity context, boolean darkMode, Animatable2.AnimationCallback callback) {
        this.context = context;
        this.mainHandler = new Handler(context.getMainLooper());
        if (context instanceof PlaybackCallback) {
            playCallback = (PlaybackCallback) context;
        }
        this.darkMode = darkMode;
        this.animationCallback = callback;
    }

    /**
     * Doesn't rebind anything itself; rows pick up the new mode on their next bind.
     */
    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
    }

    /**
     * Sets the assistant bubble's start margin from the display rotation: 30 dp in landscape (90
     * or 270 degrees), 24 dp otherwise. Cloning the current constraints first keeps every other
     * constraint of the row as it is, and running this on each bind fixes holders laid out under
     * an earlier rotation.
     */
    private void applyRotationMargin(ConstraintLayout cardContainer) {
        switch (context.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(cardContainer);
                constraintSet.setMargin(R.id.assistant_bubble, ConstraintSet.START, WindowUtil.dpToPx(30));
                constraintSet.applyTo(cardContainer);
                break;
            default:
                ConstraintSet constraintSet1 = new ConstraintSet();
                constraintSet1.clone(cardContainer);
                constraintSet1.setMargin(R.id.assistant_bubble, ConstraintSet.START, WindowUtil.dpToPx(24));
                constraintSet1.applyTo(cardContainer);

        }
    }

    /**
     * Same rotation rule as applyRotationMargin, applied to the end margin of the user bubble.
     */
    private void applyRotationMarginEnd(ConstraintLayout cardContainer) {
        switch (context.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(cardContainer);
                constraintSet.setMargin(R.id.user_bubble, ConstraintSet.END, WindowUtil.dpToPx(30));
                constraintSet.applyTo(cardContainer);
                break;
            default:
                ConstraintSet constraintSet1 = new ConstraintSet();
                constraintSet1.clone(cardContainer);
                constraintSet1.setMargin(R.id.user_bubble, ConstraintSet.END, WindowUtil.dpToPx(24));
                constraintSet1.applyTo(cardContainer);

        }
    }

    /**
     * Types 0, 1 and 2 map to themselves, and any other value is treated as 1; for example, a bean
     * of type 5 gets the assistant layout.
     */
    @Override
    public int getItemViewType(int position) {
        ChatBean chatBean = chatBeans.get(position);
        if (chatBean.getType() == 0) {
            return 0;
        } else if (1 == chatBean.getType()) {
            return 1;
        } else if (2 == chatBean.getType()) {
            return 2;
        }
        return 1;
    }

    /**
     * Puts the play button back to its idle look. With animated symbols it stops the running
     * animation, detaches the callback and sets the tinted symbol with its overlay; otherwise it
     * clears the view animation, stops an animated vector drawable and shows the static off icon.
     * Every assistant bind calls it first, so a recycled holder never keeps another card's
     * animation.
     */
    private void updatePlayIcon(ImageView view) {
        if (SymbolsUtils.isSupportAnimationSymbols()) {
            FontSymbolHelper.getInstance().stopAnimation(view);
            SymbolsUtils.unregisterSymbolAnimCallback(view, animationCallback);
            int color = context.getColor(R.color.symbol_dynamic_icon_color);
            int resId = R.drawable.color_vis_ic_dynamic_is_playing_overlay;
            String overlayTag = "varColor";
            SymbolsUtils.setImageSymbolStyled(view, 1073268, color, resId, overlayTag);
        } else {
            view.clearAnimation();
            if (view.getDrawable() != null && view.getDrawable() instanceof AnimatedVectorDrawableCompat) {
                ((AnimatedVectorDrawableCompat) view.getDrawable()).stop();
            }
            view.setImageDrawable(DrawableLoader.getDrawable(context, R.drawable.color_vis_ic_dynamic_off));
        }
    }

    /**
     * Supplied by the constructor; it is registered only on the drawable of a playing card's icon.
     */
    private Animatable2.AnimationCallback animationCallback;



    /**
     * Holds the view fields of both row kinds; each subclass looks up only the views in its own
     * layout, and the fields it doesn't fill stay null.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout userContainer;
        public ImageView bubbleIcon;
        public ConstraintLayout userBubble;
        public VivoDragTextView userText;
        public VivoDragTextView assistantText;

        public ConstraintLayout assistantBubble;
        public LinearLayout soundLayout;
        public ImageView playIconView;
        public VProgressBar progressBar;
        public ConstraintLayout cardContainer;

        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Styles the user row once when it is created; onBindViewHolder repeats the same styling so
     * each bind reflects the current theme state and dark mode.
     */
    public class UserViewHolder extends BaseViewHolder {
        public UserViewHolder(View itemView) {
            super(itemView);
            userContainer = itemView.findViewById(R.id.user_container);
            userText = itemView.findViewById(R.id.user_text);
            userBubble = itemView.findViewById(R.id.user_bubble);
            bubbleIcon = itemView.findViewById(R.id.bubble_icon_up);
            bubbleIcon.setBackgroundResource(R.drawable.mirror_conversation_color_vis_ic_dynamic_send_bg);

            // States 0, 2 and 3 each choose their own bubble background, and any other value gets
            // the last variant; the assistant holder and onBindViewHolder follow the same mapping.
            switch (AppTranslator.state) {
                case 0:
                    userBubble.setBackgroundResource(R.drawable.mirror_conversation_color_vis_card_android_bg);
                    break;
                case 2:
                    userBubble.setBackgroundResource(R.drawable.mirror_conversation_color_vis_card_android_g_bg);
                    break;
                case 3:
                    userBubble.setBackgroundResource(R.drawable.mirror_conversation_color_vis_card_android_y_bg);
                    break;
                default:
                    userBubble.setBackgroundResource(R.drawable.mirror_conversation_color_vis_card_android_b_bg);
            }
            // The mask is the alpha applied to the bubble colour: 0.4 in dark mode, 0.12
            // otherwise.
            float mask = 0.12f;
            if (darkMode) {
                mask = 0.4f;
            } else {
                mask = 0.12f;
            }
            // setBackgroundColor casts the background to GradientDrawable, so the resource set
            // just above must inflate to one.
            setBackgroundColor(userBubble, WindowUtil.applyAlpha(
                    mask, ContextCompat
                            .getColor(context, R.color.bg_color_primary_activated)));
            // The send-side background set on the icon above must be a VectorDrawable, because
            // setVectorAlpha casts it.
            setVectorAlpha(bubbleIcon);
            if (darkMode) {
                userText.setTextColor(ContextCompat.getColor(context, R.color.theme_text_color_primary_active_night));
            } else {
                userText.setTextColor(
                        ContextCompat.getColor(context, R.color.theme_text_color_primary_active));
            }
        }
    }


    /**
     * Assistant row: translated text, a sound button with a spinner, and a bubble tail tinted to
     * match the bubble.
     */
    public class AssistantViewHolder extends BaseViewHolder {
        public AssistantViewHolder(View itemView) {
            super(itemView);
            cardContainer = itemView.findViewById(R.id.card_container);
            assistantBubble = itemView.findViewById(R.id.assistant_bubble);
            assistantText = itemView.findViewById(R.id.assistant_text);
            userBubble = itemView.findViewById(R.id.user_bubble);
            soundLayout = itemView.findViewById(R.id.sound_ll);
            playIconView = itemView.findViewById(R.id.play_iv);
            progressBar = itemView.findViewById(R.id.progressBar);
            // Gives the sound button its spoken description plus the text read before and after
            // it.
            AccessibilityUtil.setAccessibilityText(soundLayout,
                    itemView.getContext().getString(R.string.common_play_translate_voice),
                    itemView.getContext().getString(R.string.common_play_translate_voice_before),
                    itemView.getContext().getString(R.string.common_play_translate_voice_after));
            bubbleIcon = itemView.findViewById(R.id.bubble_icon_down);
            bubbleIcon.setBackgroundResource(R.drawable.mirror_conversation_color_vis_ic_dynamic_receive_bg);

            switch (AppTranslator.state) {
                case 0:
                    assistantBubble.setBackgroundResource(R.drawable.mirror_conversation_color_vis_card_ios_bg);
                    break;
                case 2:
                    assistantBubble.setBackgroundResource(R.drawable.mirror_conversation_color_vis_card_ios_g_bg);
                    break;
                case 3:
                    assistantBubble.setBackgroundResource(R.drawable.mirror_conversation_color_vis_card_ios_y_bg);
                    break;
                default:
                    assistantBubble.setBackgroundResource(R.drawable.mirror_conversation_color_vis_card_ios_b_bg);
            }
            float maskAlpha = 0.12f;
            if (darkMode) {
                maskAlpha = 0.4f;
            }
            // Uses the app-bar colour with the same 0.4 or 0.12 alpha rule as the user bubble.
            setBackgroundColor(assistantBubble, WindowUtil.applyAlpha(maskAlpha, ContextCompat.getColor(context, R.color.bg_color_primary_app_bar)));
            setBubbleTint(bubbleIcon);
            if (darkMode) {
                // Dark mode gets its own idle play icon; updatePlayIcon replaces it on every bind.
                playIconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.color_vis_ic_dynamic_off_dark));
                assistantText.setTextColor(
                        ContextCompat.getColor(context, R.color.assistant_text_color_titlePrimary_night));
            } else {
                playIconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.color_vis_ic_dynamic_off));
                assistantText.setTextColor(
                        ContextCompat.getColor(context, R.color.assistant_text_color_titlePrimary));
            }
        }
    }

    /**
     * Loads a new receive-tail drawable on each call and tints it SRC_IN with the bubble's colour
     * and alpha, so the tail matches the assistant bubble.
     */
    private void setBubbleTint(ImageView view) {
        Drawable background = ContextCompat.getDrawable(AppTranslator.application, R.drawable.mirror_conversation_color_vis_ic_dynamic_receive_bg);
        background.setColorFilter(
                WindowUtil.applyAlpha(darkMode ? 0.4f : 0.12f, ContextCompat
                        .getColor(context, R.color.bg_color_primary_app_bar)),
                PorterDuff.Mode.SRC_IN);
        view.setBackground(background);
    }

    /**
     * Sets an integer alpha from the float factor; the cast truncates, so 255 × 0.4 gives 102 and
     * 255 × 0.12 = 30.6 gives 30.
     */
    private void setVectorAlpha(ImageView view) {
        VectorDrawable vectorDrawable = (VectorDrawable) view.getBackground();
        vectorDrawable.setAlpha(darkMode ? (int) (255 * 0.4f) : (int) (255 * 0.12f));
    }

    /**
     * Static, so it is shared by every instance. Only playTextTimed sets it; onTranslateStart and
     * onDataReceived subtract it from the current elapsed time.
     */
    private static long startTime;
    /**
     * Set by addData and cleared by the first bind of insertPosition, so each added card starts
     * auto-play once.
     */
    private boolean isInsert;
    /**
     * Index of the bean most recently appended by addData; -1 until the first append.
     */
    private int insertPosition = -1;

    /**
     * Both layouts are inflated with the application context. getItemViewType yields only 0, 1 or
     * 2, so one of the two branches always matches.
     */
    @Override
    public RecyclerView.ViewHolder
    onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 0) {
            View newView = LayoutInflater.from(AppTranslator.application)
                    .inflate(R.layout.mirror_conversation_user_item_view, parent, false);
            holder = new UserViewHolder(newView);

        } else if (viewType == 1 || viewType == 2) {
            View newView = LayoutInflater.from(AppTranslator.application)
                    .inflate(R.layout.mirror_conversation_assistant_item_view, parent, false);
            holder = new AssistantViewHolder(newView);
        }
        return holder;
    }

    /**
     * Ignores a call on an empty list or a position past the end. LOADING or PLAYING makes this
     * card the active one; any other state resets playingIndex to -1, whichever card it names. For
     * example, with card 3 playing, setting card 3 to IDLE leaves playingIndex at -1.
     */
    private void setCardState(int position, int type, int componentState) {
        if (chatBeans.size() > 0 && position < chatBeans.size()) {
            chatBeans.get(position).setCurCardState(componentState);
            if (componentState == CARD_STATE_PLAYING
                    || componentState == CARD_STATE_LOADING) {
                playingIndex = position;
                playingSubIndex = type;
            } else {
                playingIndex = -1;
                playingSubIndex = -1;
            }

        }
    }

    /**
     * Posted form of the error update in onNetworkError, run once the RecyclerView has finished
     * its layout pass.
     */
    private void finishNetworkError(int position, int type) {
        setCardState(position, type, CARD_STATE_ERROR);
        notifyItemChanged(position);
        LogUtil2.logDebug("MirrorOriginalConverAdapter", " click onNetworkError end by post");
    }

    /**
     * Posted form of the error update in onTranslateFailed.
     */
    private void setErrorState(int position, int index) {
        setCardState(position, index, CARD_STATE_ERROR);
        notifyItemChanged(position);
    }

    /**
     * Posted form of the playing update in onTranslateStart.
     */
    private void setStartState(int position, int index) {
        setCardState(position, index, CARD_STATE_PLAYING);
        notifyItemChanged(position);
        LogUtil2.logInfo("MirrorOriginalConverAdapter", " click onStart end by post");
    }

    /**
     * Posted form of the pause update in onTranslateStop; the bean is passed as the change
     * payload.
     */
    private void setStopState(int position, int index, String tag) {
        setCardState(position, index, CARD_STATE_PAUSE);
        notifyItemChanged(position, chatBeans.get(position));
        LogUtil2.logDebug("MirrorOriginalConverAdapter", tag + "onStop end by post");
    }

    /**
     * Posted form of the loading update in onTranslateLoading.
     */
    private void setLoadingState(int position, int index, String tag) {
        setCardState(position, index, CARD_STATE_LOADING);
        notifyItemChanged(position, chatBeans.get(position));
        LogUtil2.logInfo("MirrorOriginalConverAdapter", tag + "onLoading end by post");
    }

    /**
     * Posted form of the completion update. With no activity counted by TranslateApplication, the
     * card is left in PLAYING and not rebound; otherwise it returns to IDLE and is redrawn.
     */
    private void finishComplete(int position, int index, String tag) {
        if (TranslateApplication.getActivityCount() == 0) {
            setCardState(position, index, CARD_STATE_PLAYING);
        } else {
            setCardState(position, index, CARD_STATE_IDLE);
            notifyItemChanged(position);
        }
        LogUtil2.logDebug("MirrorOriginalConverAdapter", tag + "onComplete end by post");
    }

    /**
     * Posted form of the error update in onTranslateError.
     */
    private void finishError(int position, int index, String tag) {
        setCardState(position, index, CARD_STATE_ERROR);
        notifyItemChanged(position);
        LogUtil2.logDebug("MirrorOriginalConverAdapter", tag + "onError end by post");
    }


    /**
     * Runs when the engine reports a stop. It first resets the host's playback state, and tells
     * the host about a user-started stop only when the card wasn't auto-played; then it moves the
     * card to PAUSE.
     */
    private void onTranslateStop(final int position, final int index, boolean autoPlay) {
        playCallback.resetState();
        String tag = autoPlay ? " insert " : " click ";
        LogUtil2.logInfo("MirrorOriginalConverAdapter", tag + "onStop start");
        if (!autoPlay) {
            playCallback.onClickStopped();
        }
        // Calling notify methods while RecyclerView computes layout throws an
        // IllegalStateException, which is why the check below decides between posting and updating
        // now.
        RecyclerView recyclerView = ((MirrorConversationActivity) context).originalRecyclerView;
        if (recyclerView == null) {
            return;
        }
        // When recyclerView.isComputingLayout() is true, the update is posted to the RecyclerView and applied
        // later. Otherwise it is applied and redrawn now. The same rule is used by every other
        // event handler below.
        if (recyclerView.isComputingLayout()) {
            recyclerView.post(() -> setStopState(position, index, tag));
        } else {
            setCardState(position, index, CARD_STATE_PAUSE);
            notifyItemChanged(position, chatBeans.get(position));
            LogUtil2.logInfo("MirrorOriginalConverAdapter", tag + "onStop end");
        }
    }

    /**
     * Runs when audio starts. For a click, the latency is the elapsed time since playTextTimed
     * recorded startTime; for example, a click at 10,000 ms and a start at 10,450 ms reports 450.
     * Auto-play only logs.
     */
    private void onTranslateStart(final int position, final int index, boolean autoPlay) {
        playCallback.prepareStart();
        long playDurationTime = SystemClock.elapsedRealtime() - startTime;
        if (autoPlay) {
            LogUtil2.logInfo("MirrorOriginalConverAdapter", " insert onStart start");
        } else {
            LogUtil2.logInfo("MirrorOriginalConverAdapter", " click onStart start");
            playCallback.reportLatency(playDurationTime);
        }
        RecyclerView recyclerView = ((MirrorConversationActivity) context).originalRecyclerView;
        MirrorConversationAdapter adapter = (MirrorConversationAdapter) recyclerView.getAdapter();
        if (recyclerView.isComputingLayout()) {
            recyclerView.post(() -> setStartState(position, index));
        } else {
            setCardState(position, index, CARD_STATE_PLAYING);
            notifyItemChanged(position, chatBeans.get(position));
            LogUtil2.logInfo("MirrorOriginalConverAdapter", " click onStart end");
        }
    }

    /**
     * Runs on the engine's cancel event. It shows the activity's offline dialog and then puts the
     * card into the error state.
     */
    private void onNetworkError(final int position, final int index) {
        LogUtil2.logInfo("MirrorOriginalConverAdapter", " click onNetworkError start"
                + Thread.currentThread());

        ((MirrorConversationActivity) context).showOfflineDialog();
        RecyclerView recyclerView = ((MirrorConversationActivity) context).originalRecyclerView;
        if (recyclerView == null) {
            return;
        }
        if (recyclerView.isComputingLayout()) {
            recyclerView.post(() -> finishNetworkError(position, index));
        } else {
            setCardState(position, index, CARD_STATE_ERROR);
            notifyItemChanged(position);
            LogUtil2.logDebug("MirrorOriginalConverAdapter", " click onNetworkError end");
        }
    }

    /**
     * Handles an engine error report. After resetting the host and telling it about click-started
     * failures, the card goes to the error state, and a toast shows the error code. The early
     * return on a missing recycler view skips the toast too.
     */
    private void onTranslateError(final int position, final int index, int ret,
                                  boolean autoPlay) {
        playCallback.resetState();
        String tag = autoPlay ? " insert " : " click ";
        LogUtil2.logInfo("MirrorOriginalConverAdapter", tag + "onError start code: " + ret);
        if (!autoPlay) {
            playCallback.onClickError();
        }
        RecyclerView recyclerView = ((MirrorConversationActivity) context).originalRecyclerView;
        if (recyclerView == null) {
            return;
        }
        if (recyclerView.isComputingLayout()) {
            recyclerView.post(() -> finishError(position, index, tag));
        } else {
            setCardState(position, index, CARD_STATE_ERROR);
            notifyItemChanged(position);
            LogUtil2.logDebug("MirrorOriginalConverAdapter", tag + "onError end");
        }
        ToastHelper.showErrorToast(context, ret);
    }

    /**
     * Shared by the data-received and release events, so it can run twice for one playback; both
     * runs end in the same state.
     */
    private void onTranslateComplete(final int position, final int index, boolean autoPlay) {
        playCallback.resetState();
        String tag = autoPlay ? " insert " : " click ";
        if (!autoPlay) {
            playCallback.onClickComplete();
        }
        LogUtil2.logInfo("MirrorOriginalConverAdapter", tag + "onComplete start");
        RecyclerView recyclerView = ((MirrorConversationActivity) context).originalRecyclerView;
        if (recyclerView == null) {
            return;
        }
        if (recyclerView.isComputingLayout()) {
            recyclerView.post(() -> finishComplete(position, index, tag));
        } else {
            // With no activity counted by TranslateApplication, the card keeps PLAYING and isn't
            // redrawn; with one or more, it goes back to IDLE and is rebound.
            if (TranslateApplication.getActivityCount() == 0) {
                setCardState(position, index, CARD_STATE_PLAYING);
            } else {
                setCardState(position, index, CARD_STATE_IDLE);
                notifyItemChanged(position, chatBeans.get(position));
            }
            LogUtil2.logDebug("MirrorOriginalConverAdapter", tag + "onComplete end");
        }
    }

    /**
     * Turns engine events into the adapter's handlers for one card; the position, type and
     * autoPlay flag are fixed when playback starts. Each handler does nothing once the referenced
     * adapter has been collected, and pause and resume are ignored.
     */
    class TtsCallback implements AudioCallback {
        private final WeakReference<MirrorConversationAdapter> adapterRef;
        private final int position;
        private final int index;
        private final boolean autoPlay;

        TtsCallback(MirrorConversationAdapter adapter, int position, int index, boolean autoPlay) {
            this.adapterRef = new WeakReference<>(adapter);
            this.position = position;
            this.index = index;
            this.autoPlay = autoPlay;
        }

        @Override
        public void onPause() {

        }

        @Override
        public void onResume() {

        }


        @Override
        public void onStart() {
            MirrorConversationAdapter adapter = adapterRef.get();
            if (adapter != null) {
                adapter.onTranslateStart(position, index, autoPlay);
            }
        }

        /**
         * Sends a playback trace for the bean at the given position and skips an index outside the
         * list. The text length counts as 0 for null or empty destination text, the channel is "1"
         * only for bean type 1, and the style flag is "2" in freeform mode and "1" otherwise.
         */
        private void reportComplete(int position, int status, long duration) {
            if (position >= 0 && position < chatBeans.size()) {
                ChatBean chatBean = chatBeans.get(position);
                if (chatBean != null) {
                    String destText = chatBean.getDest();
                    int destLength = TextUtils.isEmpty(destText) ? 0 : destText.length();
                    int speakerChannel = chatBean.getType();
                    String toLanCode = chatBean.getAnswerLan();
                    LogUtil2.logDebug("MirrorOriginalConverAdapter", "onComplete toLanCode:" + toLanCode);
                    String isFreeFormStyle = "1";
                    if (FreeformUtils.isInFreeformMode(context)) {
                        isFreeFormStyle = "2";
                    }
                    TraceReporter.traceTransBroadcast2("8",
                            (speakerChannel == 1) ? "1" : "2",
                            toLanCode, "0", status, 1, String.valueOf(destLength),
                            String.valueOf(duration), isFreeFormStyle);
                }
            }
        }

        /**
         * Completion path that also traces status 200 and the time since startTime.
         */
        @Override
        public void onDataReceived(AudioSource audioSource) {
            MirrorConversationAdapter adapter = adapterRef.get();
            if (adapter != null) {
                adapter.onTranslateComplete(position, index, autoPlay);
                reportComplete(position, 200, SystemClock.elapsedRealtime() - startTime);
            }
        }

        /**
         * The engine's cancel event is handled as a network error and traced with status 7 and
         * zero duration.
         */
        @Override
        public void onCancel() {
            MirrorConversationAdapter adapter = adapterRef.get();
            if (adapter != null) {
                adapter.onNetworkError(position, index);
                reportComplete(position, 7, 0);
            }
        }

        /**
         * The engine's reset event moves the card into its loading state.
         */
        @Override
        public void onReset() {
            MirrorConversationAdapter adapter = adapterRef.get();
            if (adapter != null) {
                adapter.onTranslateLoading(position, index, autoPlay);
            }
        }

        /**
         * Passes the engine's code both to the error handler, which shows it in a toast, and to
         * the trace.
         */
        @Override
        public void onReport(int code, String errorMsg, String detail) {
            MirrorConversationAdapter adapter = adapterRef.get();
            if (adapter != null) {
                adapter.onTranslateError(position, index, code, autoPlay);
                reportComplete(position, code, 0);
            }
        }

        @Override
        public void onStop() {
            MirrorConversationAdapter adapter = adapterRef.get();
            if (adapter != null) {
                adapter.onTranslateStop(position, index, autoPlay);
            }
        }

        /**
         * The engine's finish event is handled as a failure, not as completion.
         */
        @Override
        public void onFinish() {
            MirrorConversationAdapter adapter = adapterRef.get();
            if (adapter != null) {
                adapter.onTranslateFailed(position, index, autoPlay);
            }
        }

        /**
         * Completes the card the same way onDataReceived does, but sends no trace.
         */
        @Override
        public void onRelease() {
            MirrorConversationAdapter adapter = adapterRef.get();
            if (adapter != null) {
                adapter.onTranslateComplete(position, index, autoPlay);
            }
        }
    }

    /**
     * Moves the card to LOADING without touching the host's playback state; the spinner comes from
     * the rebind.
     */
    private void onTranslateLoading(final int position, final int index, boolean autoPlay) {
        String tag = autoPlay ? " insert " : " click ";
        LogUtil2.logInfo("MirrorOriginalConverAdapter", tag + "onLoading start" + Thread.currentThread());
        RecyclerView recyclerView = ((MirrorConversationActivity) context).originalRecyclerView;
        if (recyclerView == null) {
            return;
        }
        if (recyclerView.isComputingLayout()) {
            recyclerView.post(() -> setLoadingState(position, index, tag));
        } else {
            setCardState(position, index, CARD_STATE_LOADING);
            notifyItemChanged(position, this.chatBeans.get(position));
            LogUtil2.logInfo("MirrorOriginalConverAdapter", tag + "onLoading end");
        }
    }

    /**
     * Only detaches the animation callback from the last playing icon; it doesn't stop the
     * animation or rebind the row.
     */
    public void refreshPlayIcon() {
        SymbolsUtils.unregisterSymbolAnimCallback(playingIcon, animationCallback);
    }

    /**
     * Handles the engine's finish event as a failed translation. The toast and the host's failure
     * hook fire only for clicks; the card goes to ERROR, and an analytics event is sent for both
     * click and auto-play as long as the recycler view exists.
     */
    private void onTranslateFailed(final int position, final int index, boolean autoPlay) {
        playCallback.resetState();
        if (autoPlay) {
            LogUtil2.logInfo("MirrorOriginalConverAdapter", " insert onFailed start");
        } else {
            LogUtil2.logInfo("MirrorOriginalConverAdapter", " click onFailed start");
            ToastUtil.showToast(AppTranslator.application
                    .getResources().getString(R.string.exception_tips));
            playCallback.onClickFailed();
        }

        RecyclerView recyclerView = ((MirrorConversationActivity) context).originalRecyclerView;
        if (recyclerView == null) {
            return;
        }
        if (recyclerView.isComputingLayout()) {
            recyclerView.post(() -> setErrorState(position, index));
        } else {
            setCardState(position, index, CARD_STATE_ERROR);
            notifyItemChanged(position);
        }
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("source", "14");
        dataMap.put("errmsg", "translate text fail");
        DataAnalytics.getInstance().onTrace("003|001|02|086", dataMap);
        if (autoPlay) {
            LogUtil2.logDebug("MirrorOriginalConverAdapter", " insert onFailed end");
        } else {
            LogUtil2.logDebug("MirrorOriginalConverAdapter", " click onFailed end");
        }
    }

    /**
     * Auto-play path: it calls the engine directly, without playTextTimed, so startTime keeps the
     * value from the last click. playingIndex is set right away, before any engine event arrives.
     */
    private void autoPlayTts(int position, int index, ChatBean bean) {
        if (context == null) {
            LogUtil2.logError("MirrorOriginalConverAdapter", "autoPlayTTS mContext is null");
            return;
        }
        RecyclerView recyclerView = ((MirrorConversationActivity) context).originalRecyclerView;
        if (recyclerView == null) {
            LogUtil2.logError("MirrorOriginalConverAdapter", "autoPlayTTS recyclerView is null");
            return;
        }
        // The callback's adapter is taken from the recycler view and created with autoPlay true,
        // so its events skip the host's click hooks.
        AudioCallback callback = new TtsCallback((MirrorConversationAdapter) recyclerView.getAdapter(), position, index, true);
        playingIndex = position;
        OnlinePlayEngine.getInstance().play(null, bean.getDest(), bean.getAnswerLan(), callback, "14", "2", "0", "2");
    }

    /**
     * Click path: playTextTimed records startTime and starts the engine, and only then is the same
     * callback handed to the host through playWithCallback.
     */
    private void clickPlayTts(ChatBean bean, int position, int index) {
        if (context == null || playCallback == null) {
            LogUtil2.logError("MirrorOriginalConverAdapter", "clickPlayTTS: mContext or playTextCallback is null");
            return;
        }
        RecyclerView recyclerView = ((MirrorConversationActivity) context).originalRecyclerView;
        AudioCallback callback = new TtsCallback((MirrorConversationAdapter) recyclerView.getAdapter(), position, index, false);
        playTextTimed(bean, callback);
        playCallback.playWithCallback(callback);

    }

    /**
     * In headphone mode, playback starts 800 ms later from a single pending task: a newer request,
     * clicked or automatic, removes the older one before it runs. Otherwise playback starts at
     * once.
     */
    public void autoPlayTtsDelayed(int position, int index, ChatBean bean) {
        if (playCallback == null || mainHandler == null) {
            LogUtil2.logError("MirrorOriginalConverAdapter", "executeAutoPlayTTSDelay() playTextCallback or mainHandler is null");
            return;
        }
        if (playCallback.isHeadphoneMode()) {
            LogUtil2.logDebug("MirrorOriginalConverAdapter", "in headphone mode");
            if (mDelayedTask != null) {
                LogUtil2.logError("MirrorOriginalConverAdapter", "清空引用");
                mainHandler.removeCallbacks(mDelayedTask);
            }
            mDelayedTask = new Runnable() {
                @Override
                public void run() {
                    LogUtil2.logInfo("MirrorOriginalConverAdapter", "mDelayedTask run startPlayText");
                    autoPlayTts(position, index, bean);
                    // Cleared after running, so the next request doesn't try to remove a task that
                    // already ran.
                    mDelayedTask = null;
                }
            };
            mainHandler.postDelayed(mDelayedTask, 800);

        } else {
            LogUtil2.logDebug("MirrorOriginalConverAdapter", "not headphone mode");
            autoPlayTts(position, index, bean);
        }
    }

    /**
     * 播放入口
     */
    public void clickPlayTtsDelayed(ChatBean bean, int position, int index) {
        if (playCallback == null || mainHandler == null) {
            LogUtil2.logError("MirrorOriginalConverAdapter", "executeClickPlayTTSDelay() playTextCallback or mainHandler is null");
            return;
        }
        if (playCallback.isHeadphoneMode()) {
            LogUtil2.logDebug("MirrorOriginalConverAdapter", "in headphone mode");
            if (mDelayedTask != null) {
                LogUtil2.logError("MirrorOriginalConverAdapter", "清空引用");
                mainHandler.removeCallbacks(mDelayedTask);
            }
            mDelayedTask = new Runnable() {
                @Override
                public void run() {
                    LogUtil2.logInfo("MirrorOriginalConverAdapter", "mDelayedTask run startPlayText");
                    clickPlayTts(bean, position, index);
                    mDelayedTask = null;
                }
            };
            mainHandler.postDelayed(mDelayedTask, 800);
        } else {
            LogUtil2.logDebug("MirrorOriginalConverAdapter", "not headphone mode");
            clickPlayTts(bean, position, index);
        }
    }

    /**
     * Undoes the 0.3 press dimming that onSoundClick applies for 100 ms.
     */
    private static void restoreAlpha(AssistantViewHolder holder) {
        holder.playIconView.setAlpha(1.0f);
    }

    /**
     * Reads the stored state of a card; an empty list or a position past the end counts as IDLE.
     */
    public int getPlayState(int position) {
        int playState = CARD_STATE_IDLE;
        if (chatBeans.size() > 0 && position < chatBeans.size()) {
            playState = chatBeans.get(position).getCurCardState();
            LogUtil2.logDebug("MirrorOriginalConverAdapter", " getItemChatBeanPlayState playState: " + playState);
        }
        return playState;
    }

    /**
     * Filled from the sound button's tag, which onBindViewHolder sets to the bound position.
     */
    private int clickPosition;
    /**
     * Last dialog returned by showOfflineDialog; while it is showing, taps don't start playback.
     */
    private Dialog dialog;


    /**
     * Handles a tap on a card's sound button. If another card is active, its playback is stopped
     * and that card moves to ABORTED or PAUSE before this one starts. If this card is active, a
     * tap while loading aborts it and a tap while playing pauses it, and neither starts anything.
     * In any other state the card starts again from loading. For example, with card 2 playing and
     * card 5 tapped, card 2 becomes PAUSE and card 5 becomes LOADING.
     */
    private void onSoundClick(AssistantViewHolder holder, int position, ChatBean chatBean, View view) {
        clickPosition = (int) view.getTag();
        LogUtil2.logDebug("MirrorOriginalConverAdapter", " in click sound_ll");
        holder.playIconView.setAlpha(0.3f);
        // Dims the icon briefly as press feedback; the restore runs on mainHandler 100 ms later.
        mainHandler.postDelayed(() -> restoreAlpha(holder), 100);
        dialog = ((MirrorConversationActivity) context).showOfflineDialog();
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        TraceReporter.traceContent(EventConstants.broadcastType);
        int type = chatBeans.get(position).getType();
        // Neither branch below calls notifyItemChanged, so the previously active card's row keeps
        // its look until it is bound again.
        if (playingIndex != -1) {
            int state = getPlayState(playingIndex);
            if (playingIndex != position) {
                LogUtil2.logInfo("MirrorOriginalConverAdapter", " in_playing_sound_card_index: "
                        + playingIndex + " position: " + position);
                TTSPlayUtils.stopTts();
                if (state == CARD_STATE_LOADING) {
                    OnlinePlayEngine.getInstance().abortLoading();
                    setCardState(playingIndex, playingSubIndex, CARD_STATE_ABORTED);
                } else if (state == CARD_STATE_PLAYING) {
                    if (SymbolsUtils.isSupportAnimationSymbols() && playingIcon != null) {
                        FontSymbolHelper.getInstance().stopAnimation(playingIcon);
                        SymbolsUtils.unregisterSymbolAnimCallback(
                                playingIcon, animationCallback);
                    }
                    OnlinePlayEngine.getInstance().pausePlay();
                    setCardState(playingIndex, playingSubIndex, CARD_STATE_PAUSE);
                }
            } else {
                if (SymbolsUtils.isSupportAnimationSymbols()) {
                    FontSymbolHelper.getInstance().stopAnimation(holder.playIconView);
                    SymbolsUtils.unregisterSymbolAnimCallback(
                            holder.playIconView, animationCallback);
                }
                if (state == CARD_STATE_LOADING) {
                    LogUtil2.logInfo("MirrorOriginalConverAdapter", " will abort while loading");
                    OnlinePlayEngine.getInstance().abortLoading();
                    TTSPlayUtils.stopTts();
                    setCardState(position, type, CARD_STATE_ABORTED);
                    return;
                } else if (state == CARD_STATE_PLAYING) {
                    LogUtil2.logInfo("MirrorOriginalConverAdapter", " will abort playing or loading");
                    TTSPlayUtils.stopTts();
                    setCardState(position, type, CARD_STATE_PAUSE);
                    return;
                }
            }
        }
        // The spinner is shown directly on the holder because no rebind is requested for this
        // card.
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.playIconView.setVisibility(View.GONE);
        playingIndex = position;
        setCardState(position, type, CARD_STATE_LOADING);
        // onBeanReady gives the host the bean before playback is requested, which may happen after
        // the headphone delay.
        if (context instanceof MirrorConversationActivity) {
            playCallback.onBeanReady(chatBean);
            clickPlayTtsDelayed(chatBean, position, type);
        }
    }

    /**
     * Restyles the whole row on every bind, so recycled holders don't keep another card's colours.
     * A null bean returns early and leaves the holder's previous content. For assistant rows it
     * resets the play icon, shows the stored play state, and, for a card just added by addData,
     * starts auto-play.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 @SuppressLint("RecyclerView") int position) {
        ChatBean chatBean = chatBeans.get(position);
        if (chatBean == null) {
            return;
        }
        LogUtil2.logInfo("MirrorOriginalConverAdapter", "onBindViewHolder");
        int viewType = holder.getItemViewType();
        if (viewType == 0) {
            UserViewHolder userHolder = (UserViewHolder) holder;
            // The source text is also used as the drag label.
            userHolder.userText.setText(chatBean.getSource());
            userHolder.userText.setDragLabel(chatBean.getSource());
            switch (AppTranslator.state) {
                case 0:
                    userHolder.userBubble.setBackgroundResource(R.drawable.mirror_conversation_color_vis_card_android_bg);
                    break;
                case 2:
                    userHolder.userBubble.setBackgroundResource(R.drawable.mirror_conversation_color_vis_card_android_g_bg);
                    break;
                case 3:
                    userHolder.userBubble.setBackgroundResource(R.drawable.mirror_conversation_color_vis_card_android_y_bg);
                    break;
                default:
                    userHolder.userBubble.setBackgroundResource(R.drawable.mirror_conversation_color_vis_card_android_b_bg);
            }
            float alpha = 0.12f;
            if (darkMode) {
                alpha = 0.4f;
            }
            setBackgroundColor(
                    userHolder.userBubble,
                    WindowUtil.applyAlpha(alpha, ContextCompat.getColor(
                            context, R.color.bg_color_primary_activated)));
            // As in UserViewHolder, the icon background must be a VectorDrawable.
            setVectorAlpha(userHolder.bubbleIcon);

            if (darkMode) {
                userHolder.userText.setTextColor(
                        ContextCompat.getColor(context, R.color.theme_text_color_primary_active_night));
            } else {
                userHolder.userText.setTextColor(
                        ContextCompat.getColor(context, R.color.theme_text_color_primary_active));
            }
            // The user container is passed to applyRotationMarginEnd, which sets the margin of the
            // user bubble inside it.
            applyRotationMarginEnd(userHolder.userContainer);
        } else {
            AssistantViewHolder assistantHolder = (AssistantViewHolder) holder;
            applyRotationMargin(assistantHolder.cardContainer);
            assistantHolder.assistantText.setText(chatBean.getDest());
            assistantHolder.assistantText.setDragLabel(chatBean.getDest());
            switch (AppTranslator.state) {
                case 0:
                    assistantHolder.assistantBubble.setBackgroundResource(R.drawable.mirror_conversation_color_vis_card_ios_bg);
                    break;
                case 2:
                    assistantHolder.assistantBubble.setBackgroundResource(R.drawable.mirror_conversation_color_vis_card_ios_g_bg);
                    break;
                case 3:
                    assistantHolder.assistantBubble.setBackgroundResource(R.drawable.mirror_conversation_color_vis_card_ios_y_bg);
                    break;
                default:
                    assistantHolder.assistantBubble.setBackgroundResource(R.drawable.mirror_conversation_color_vis_card_ios_b_bg);
            }
            float alpha = 0.12f;
            if (darkMode) {
                alpha = 0.4f;
            }
            setBackgroundColor(
                    assistantHolder.assistantBubble,
                    WindowUtil.applyAlpha(alpha, ContextCompat.getColor(
                            context, R.color.bg_color_primary_app_bar)));
            setBubbleTint(assistantHolder.bubbleIcon);
            // Resets the icon before the state checks below, so only a card that is loading or
            // playing shows anything else.
            updatePlayIcon(assistantHolder.playIconView);
            // The tag carries the bound position, which onSoundClick reads back; positions stay
            // valid because addData only appends.
            assistantHolder.soundLayout.setTag(position);
            assistantHolder.soundLayout.setOnClickListener(view ->
                    onSoundClick(assistantHolder, position, chatBean, view));

            // LOADING shows the spinner. PLAYING shows the icon with a running animation and, on
            // the symbol path, records the icon as playingIcon. IDLE, ABORTED, PAUSE and ERROR
            // show the static icon.
            if (chatBean.getCurCardState() == CARD_STATE_LOADING
                    || chatBean.getCurCardState() == CARD_STATE_PLAYING) {
                if (chatBean.getCurCardState() == CARD_STATE_LOADING) {
                    LogUtil2.logInfo("MirrorOriginalConverAdapter", "current card is in loading");
                    assistantHolder.playIconView.setVisibility(View.GONE);
                    assistantHolder.progressBar.setVisibility(View.VISIBLE);
                } else if (chatBean.getCurCardState() == CARD_STATE_PLAYING) {
                    LogUtil2.logDebug("MirrorOriginalConverAdapter", "current card is in playing");
                    assistantHolder.progressBar.setVisibility(View.GONE);
                    assistantHolder.playIconView.setVisibility(View.VISIBLE);

                    if (SymbolsUtils.isSupportAnimationSymbols()) {

                        this.playingIcon = assistantHolder.playIconView;
                        Drawable drawable = playingIcon.getDrawable();
                        SymbolsUtils.registerSymbolAnimCallback(drawable, animationCallback);
                        FontSymbolHelper.getInstance().startAnimation(assistantHolder.playIconView.getDrawable());
                    } else {
                        if (NightModeUtil.isNightModeOn()) {
                            assistantHolder.playIconView.setImageDrawable(MainUtils.getVectorIcon(context, 5));
                        } else {
                            assistantHolder.playIconView.setImageDrawable(MainUtils.getVectorIcon(context, 4));
                        }
                        Drawable drawable = assistantHolder.playIconView.getDrawable();
                        if (drawable instanceof AnimatedVectorDrawableCompat) {
                            ((AnimatedVectorDrawableCompat) drawable).start();
                        }
                    }

                }
            } else {
                LogUtil2.logInfo("MirrorOriginalConverAdapter", "current card is in idle state");
                assistantHolder.progressBar.setVisibility(View.GONE);
                assistantHolder.playIconView.setVisibility(View.VISIBLE);
                updatePlayIcon(assistantHolder.playIconView);
            }

            // Runs once for the card just added: the flag is cleared first, so later binds of the
            // same position don't start it again. Any current speech is stopped.
            if (position == insertPosition && isInsert) {
                LogUtil2.logInfo("MirrorOriginalConverAdapter", " in insert one new card");
                isInsert = false;
                if (insertCallback != null) {
                    insertCallback.onInsertSuccess();
                }
                TTSPlayUtils.stopTts();
                int type = chatBeans.get(position).getType();
                int state = getPlayState(position);
                // If the new bean already carries a loading or playing state, that playback is
                // aborted or paused and the bind ends without auto-play.
                if (state == CARD_STATE_LOADING) {
                    LogUtil2.logDebug("MirrorOriginalConverAdapter", " will abort while loading");
                    OnlinePlayEngine.getInstance().abortLoading();
                    assistantHolder.progressBar.setVisibility(View.GONE);
                    assistantHolder.playIconView.setVisibility(View.VISIBLE);
                    setCardState(position, type, CARD_STATE_ABORTED);
                    return;
                } else if (state == CARD_STATE_PLAYING) {
                    LogUtil2.logDebug("MirrorOriginalConverAdapter", " will abort playing or loading");
                    TTSPlayUtils.stopTts();
                    if (SymbolsUtils.isSupportAnimationSymbols()) {
                        FontSymbolHelper.getInstance().stopAnimation(assistantHolder.playIconView);
                        SymbolsUtils.unregisterSymbolAnimCallback(
                                assistantHolder.playIconView, animationCallback);
                    }
                    assistantHolder.progressBar.setVisibility(View.GONE);
                    assistantHolder.playIconView.setVisibility(View.VISIBLE);
                    setCardState(position, type, CARD_STATE_PAUSE);
                    return;
                }
                // The spinner is shown first and reverted below when auto-play can't start.
                assistantHolder.playIconView.setVisibility(View.GONE);
                assistantHolder.progressBar.setVisibility(View.VISIBLE);
                // Auto-play is skipped when the engine isn't initialized and headphone mode is
                // off, or when the answer language is not allowed; the card then shows its idle
                // icon.
                if ((!AppTranslator.initialized && !playCallback.isHeadphoneMode())
                        || !MainUtils.isLanguageAllowed(chatBean.getAnswerLan())) {
                    assistantHolder.playIconView.setVisibility(View.VISIBLE);
                    assistantHolder.progressBar.setVisibility(View.GONE);
                    FontSymbolHelper.getInstance().stopAnimation(assistantHolder.playIconView);
                    SymbolsUtils.unregisterSymbolAnimCallback(assistantHolder.playIconView, animationCallback);
                } else {
                    if (context instanceof MirrorConversationActivity) {
                        playCallback.onBeanReady(chatBean);
                        autoPlayTtsDelayed(position, type, chatBean);
                    }
                }
            }
        }
    }

    /**
     * Removes every task queued on mainHandler, including a delayed playback start and a pending
     * press-feedback reset. mDelayedTask keeps its reference, and a later removeCallbacks on it
     * simply finds nothing.
     */
    public void cancelPendingCallbacks() {
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * Casts the view's background to GradientDrawable, so it applies only to views whose
     * background is a GradientDrawable.
     */
    public void setBackgroundColor(View view, int color) {
        Drawable drawable = view.getBackground();
        ((GradientDrawable) drawable).setColor(color);
    }


    /**
     * Records startTime before asking the engine to play, so onTranslateStart can measure latency.
     * A null bean returns before either step.
     */
    public void playTextTimed(ChatBean bean, AudioCallback callback) {
        if (bean == null) {
            return;
        }
        startTime = SystemClock.elapsedRealtime();
        OnlinePlayEngine.getInstance().play(null, bean.getDest(), bean.getAnswerLan(),
                callback, "14", "2", "0", "2");
    }


    /**
     * Equals the size of chatBeans, since each bean is one row.
     */
    @Override
    public int getItemCount() {
        return chatBeans.size();
    }

    /**
     * Callback from the latest addData; a later addData replaces it. It is told once when the
     * inserted card is first bound.
     */
    private AddDataCallback insertCallback;
    /**
     * The single delayed playback start shared by the auto-play and click paths; null when nothing
     * is pending.
     */
    private Runnable mDelayedTask;

    /**
     * Appends the bean at the end, stamps it with the current time, and marks it for auto-play on
     * its first bind. For example, with 4 beans, the new one goes to index 4 and insertPosition
     * becomes 4. If addData runs twice before a bind, only the last bean is auto-played.
     */
    public void addData(ChatBean chatBean, AddDataCallback callback) {
        insertCallback = callback;
        isInsert = true;
        LogUtil2.logInfo("MirrorOriginalConverAdapter", "addData : " + chatBean);
        chatBean.setTime(System.currentTimeMillis());
        if (chatBeans != null) {
            chatBeans.add(Math.max(chatBeans.size(), 0), chatBean);
            if (chatBeans.size() > 0) {
                insertPosition = chatBeans.size() - 1;
                notifyItemInserted(chatBeans.size() - 1);
            }
        }
    }

    /**
     * Implemented by the host activity, which the constructor picks up as the callback. The click
     * hooks fire only for playback started by a tap.
     */
    public interface PlaybackCallback {
        /**
         * Called first by the stop, error, completion and failure handlers.
         */
        void resetState();

        /**
         * Receives the time from a click to the start of audio, in milliseconds.
         */
        void reportLatency(long duration);

        /**
         * Called first when the engine reports that audio started, for both click and auto-play.
         */
        void prepareStart();

        void onClickStopped();

        void onClickComplete();

        void onClickFailed();

        void onClickError();

        /**
         * Called with the bean just before its playback is requested.
         */
        void onBeanReady(ChatBean chatBean);

        /**
         * Receives the click path's callback after the engine has already been asked to play.
         */
        void playWithCallback(AudioCallback audioCallback);

        /**
         * True means playback starts after the 800 ms delay, and auto-play may go ahead even while
         * the engine is uninitialized.
         */
        boolean isHeadphoneMode();
    }
}
