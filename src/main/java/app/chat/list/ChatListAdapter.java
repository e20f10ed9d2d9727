/*
 * Drives a RecyclerView of translated chat cards plus a trailing loading-bubble row, and ties each
 * card's speaker button to online text-to-speech playback. Cards live in the chatBeans list and
 * are mirrored to DataManager on insert, edit and delete; each bean's card state (1 loading, 3
 * playing, other values idle) decides how its sound icon is drawn on bind. A tap, or the first
 * bind of a newly added card, goes through scheduleClickPlay or scheduleAutoPlay, which wait 800
 * ms in headphone mode. OnlinePlayEngine then reports back through a TtsCallback whose events land
 * in the handle* methods, which update the card state and rebind the row, posting the work when
 * the RecyclerView is mid-layout. displayMode switches rows between normal use and a selection
 * mode that fills checkedItems for deletion.
 */
package app.chat.list;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import app.translate.AddDataCallback;
import app.AppTranslator;
import ui.view.ViewController;
import app.util.KeyboardUtils;
import app.util.LogUtil2;
import app.util.AccessibilityUtil;
import app.util.NetworkUtil2;
import app.util.NightModeUtil;
import app.util.ToastUtil;
import app.util.DataAnalytics;
import app.util.CornerHelper;
import app.util.WindowUtil;
import app.util.FreeformUtils;
import app.util.MiscUtil;
import app.base.DialogHelper;
import app.base.ToastHelper;
import app.base.ResultCallback;
import dialog2.DialogFactory;
import app.tts.OnlinePlayEngine;
import app.tts.TranslateEngine;
import data.store.DataManager;
import feature.FontSymbolHelper;
import app.theme.SymbolsUtils;
import app.util2.MainUtils;
import app.util2.TraceReporter;
import app.listener2.AudioCallback;
import audioplayer.AudioSource;
import app.resources.DrawableLoader;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Handler;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.torviria.vbaseres.token.SymbolType;
import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.edittext.VEditText;
import com.torviria.widget.selection.VCheckBox;
import com.vivo.translator.R;
import com.vivo.translator.TranslateApplication;
import com.vivo.translator.model.bean.ChatBean;
import com.vivo.translator.ui.custom.VivoDragTextView;
import com.vivo.translator.utils.TTSPlayUtils;
import com.vivo.translator.view.activity.conversation.ConversationActivity;
import com.vivo.translator.view.activity.conversation.FullscreenPreviewActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Row order matters here: addMessageAndScroll appends a bean followed by a type-2 placeholder, and
 * addData inserts one place before the last row, so new cards land above that placeholder. Click
 * lambdas capture the row position at bind time, so any change to the list has to be followed by a
 * notify call that rebinds the rows after it.
 */
public class ChatListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int MSG_LIMIT = 100;

    /**
     * Wait before a play starts when PlaybackController.isHeadphoneMode() is true; both
     * scheduleAutoPlay and scheduleClickPlay use it.
     */
    private static final long PLAY_DELAY_TIME = 800;

    private static final String TAG = "ChatListAdapter";

    /**
     * Static, so every adapter instance shares it. It holds the last measured duration, written
     * from translateStartTime by the edit-translation callbacks and from startTime by handleStart,
     * and reportTtsResult sends whichever value was written last.
     */
    private static long elapsedMillis;

    /**
     * Given to addData and told onInsertSuccess when the new card is first bound, not when
     * DataManager finishes the insert.
     */
    private AddDataCallback addCallback;

    private final Activity activity;

    /**
     * The one pending delayed play. Scheduling another removes it first, and stopPlay and the
     * Runnable itself null it, so at most one delayed play is queued at a time.
     */
    private Runnable delayedTask;

    /**
     * Set by setLayoutType; onBindViewHolder gives the selection checkbox a 24dp start margin when
     * it is 4 and 12dp otherwise.
     */
    private int layoutType = -1;

    /**
     * Built on the activity's main looper; it carries the delayed plays and the 100 ms alpha
     * resets, and clearData and release remove everything queued on it.
     */
    private final Handler mainHandler;

    /**
     * Network tag for trace reports: "2" while the activity is in freeform mode, "1" otherwise,
     * recomputed at each step of an edit translation.
     */
    private String netType;

    /**
     * Set together with newCardPosition by addData and by a successful edit; the next bind of that
     * position clears it and runs the auto-play block once.
     */
    private boolean newCardPending;

    /**
     * Taken from SystemClock.elapsedRealtime() in playChatTts; handleStart subtracts it to get the
     * time until audio starts, and the error, failure and prepare paths reset it to 0.
     */
    private long startTime;

    private long translateStartTime;

    /**
     * Supplied by the caller; after an edited card is retranslated it is sent message 109 ten
     * milliseconds later.
     */
    private final Handler uiHandler;

    /**
     * Compared in setHighlightPosition so that setting the same position twice does not rebind
     * every row.
     */
    private int highlightPosition = -1;

    /**
     * Curve for the 200 ms checkbox fades in slideOpen and slideClose.
     */
    private final PathInterpolator easeInOutInterpolator = new PathInterpolator(0.33F, 0.00F, 0.67F, 1.00F);

    /**
     * Curve for the 300 ms slides of the checkbox, bubble and avatar.
     */
    private final PathInterpolator decelerateInterpolator = new PathInterpolator(0.20F, 0.15F, 0.00F, 1.00F);

    /**
     * X offset of a hidden checkbox, 100dp to the left; it is computed once when the adapter is
     * built.
     */
    private final int hiddenOffset = -WindowUtil.dpToPx(100);

    /**
     * 0 is normal use with every row button enabled; any other value turns rows into selection
     * targets, and 1 also draws icons in the delete-mode color and makes a long press consume the
     * event.
     */
    public int displayMode;

    /**
     * The handle* methods and the new-card block call it without a null check, so it has to be set
     * before cards are bound or played.
     */
    public PlaybackController playbackController;

    private VivoDragTextView.OnVivoDragListener dragListener;

    /**
     * Replaced wholesale by clearData; getChatBeans hands out this same list object.
     */
    private ArrayList<ChatBean> chatBeans = new ArrayList<>();

    /**
     * Network-error dialog, created once by showNetworkTipDialog and reused; callers check
     * isShowing() right after to abandon an action while offline.
     */
    private Dialog dialog;

    /**
     * The edit-source dialog opened by showEditDialog; release and dismissEditDialog close it.
     */
    private Dialog editDialog;

    /**
     * Its getMode() drives checkbox layout on bind and in resetPosition: 1 shows the selection
     * column, 0 hides it.
     */
    private ViewController swipeHelper;

    /**
     * Selected beans keyed by the row position at the time they were checked; deleteSelectedItems
     * looks them up in the list by object, not by key.
     */
    private final SparseArray<ChatBean> checkedItems = new SparseArray<>();

    SelectionListener selectionListener;

    private ItemActionListener actionListener;

    private Runnable editModeListener;

    private int bottomButtonHeight;

    /**
     * Only when set do taps toggle selection. onCheckedCountChanged gets the size of checkedItems
     * after each toggle, and onItemLongClicked takes precedence over editModeListener on a long
     * press.
     */
    public interface SelectionListener {
        void onCheckedCountChanged(int count);

        void onItemLongClicked();
    }

    /**
     * onPlayRequested is called just before a play is scheduled, onPlayStart when audio starts,
     * and onPlayEnd on every error, failure, completion and stop. The onClick* variants fire only
     * for plays started by a tap, not for auto-play; isHeadphoneMode selects the 800 ms delay.
     */
    public interface PlaybackController {
        void onClickPlayStarted(long costTime);

        void onPlayStart();

        void onClickPlayStopped();

        void onPlayEnd();

        void onPlayRequested(ChatBean chatBean);

        void onPlayFailed();

        void onClickPlayCompleted();

        boolean isHeadphoneMode();

        void onClickPlayError();
    }

    /**
     * Registered on the sound icon's symbol drawable when playback starts and unregistered
     * wherever the icon is reset to idle.
     */
    private Animatable2.AnimationCallback animationCallback;

    /**
     * Row index of a card waiting for its first bind to start auto-play; -1 until addData or an
     * edit sets it.
     */
    private int newCardPosition = -1;

    /**
     * Row of the card currently loading or playing, or -1; updateCardState keeps it and
     * playingType in step with the card state.
     */
    private int playingPosition = -1;

    private int playingType = -1;

    /**
     * Sound icon of the row last bound as playing when animated symbols are supported;
     * refreshPlayingIcon detaches the animation callback from it.
     */
    private ImageView playingView;

    /**
     * Receives failures of the edit retranslation: onServiceError("1") when MiscUtil classes the
     * code as a service error, onTranslateError("1", null) otherwise.
     */
    public interface ItemActionListener {
        void onTranslateError(String reason, View.OnClickListener retryListener);

        void onServiceError(String reason);
    }

    /**
     * mainHandler is built on the activity's main looper so delayed plays and alpha resets run on
     * the UI thread; uiHandler and the animation callback are kept as given.
     */
    public ChatListAdapter(Activity activity, Handler uiHandler, Animatable2.AnimationCallback animationCallback) {
        this.activity = activity;
        swipeHelper = new ViewController();
        mainHandler = new Handler(activity.getMainLooper());
        this.uiHandler = uiHandler;
        this.animationCallback = animationCallback;
    }

    /**
     * Swaps in a new empty list rather than clearing the old one, so a list already returned by
     * getChatBeans keeps its rows; queued plays and alpha resets are dropped as well.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void clearData() {
        chatBeans = new ArrayList<>();
        notifyDataSetChanged();
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setDragListener(VivoDragTextView.OnVivoDragListener dragListener) {
        this.dragListener = dragListener;
    }

    /**
     * Inserts one place before the last row so the trailing placeholder stays last: with [A, B, L]
     * the bean goes to index 2, giving [A, B, C, L], newCardPosition 2 and notifyItemInserted(2).
     * On an empty list it goes to index 0 and newCardPosition keeps its old value. newCardPending
     * makes the next bind of that row auto-play it.
     */
    public void addData(ChatBean chatBean, AddDataCallback addedCallback) {
        LogUtil2.logDebug(TAG, "addData : " + chatBean);
        addCallback = addedCallback;
        newCardPending = true;
        chatBean.setTime(System.currentTimeMillis());
        if (chatBeans != null) {
            if (chatBeans.size() > 0) {
                chatBeans.add(chatBeans.size() - 1, chatBean);
            } else {
                chatBeans.add(0, chatBean);
            }
            if (chatBeans.size() > 1) {
                newCardPosition = chatBeans.size() - 2;
            }

            notifyItemInserted(Math.max(chatBeans.size() - 2, 0));
        }
        // The store is given the result of clone(), not the bean held in the list; both store
        // callbacks do nothing, so a failed insert still leaves the row on screen.
        try {
            ChatBean destBean = (ChatBean) chatBean.clone();
            DataManager.getInstance().insertChat(destBean, new DataManager.InsertCallback() {
                @Override
                public <T> void onDataAdded(T chatBean) {
                }

                @Override
                public void onDataAddFail() {
                }
            });
        } catch (CloneNotSupportedException e) {
            LogUtil2.logError(TAG, "CloneNotSupportedException:" + e.getMessage());
        }

    }

    /**
     * The view's background must be a GradientDrawable or the cast throws ClassCastException; the
     * color replaces that drawable's fill.
     */
    public void setBubbleColor(View view, int color) {
        GradientDrawable drawable = (GradientDrawable) view.getBackground();
        drawable.setColor(color);
    }

    /**
     * Unlike addData, rows are added only after DataManager reports the insert, so a failed insert
     * shows nothing. The bean is followed by a fresh bean of type 2, which getItemViewType turns
     * into a loading row.
     */
    public void addMessageAndScroll(ChatBean chatBean, RecyclerView recyclerView) {
        if (chatBeans != null) {
            chatBean.setTime(System.currentTimeMillis());
            DataManager.getInstance().insertChat(chatBean, new DataManager.InsertCallback() {
                @Override
                public <T> void onDataAdded(T record) {
                    chatBeans.add(chatBean);
                    ChatBean loadingView = new ChatBean(null, null, 2, 0, -1, null, null);
                    loadingView.setTime(System.currentTimeMillis());
                    chatBeans.add(loadingView);

                    // Example: four rows become six, so the inserted range starts at index 4 with
                    // count 2, and scrolling then targets the new placeholder at index 5.
                    notifyItemRangeInserted(chatBeans.size() - 2, 2);
                    recyclerView.smoothScrollToPosition(getItemCount() - 1);
                }

                @Override
                public void onDataAddFail() {
                }
            });
        }
    }

    /**
     * Each checked bean is found by identity in the current list, so removals earlier in the same
     * loop do not change which row is found.
     */
    public void deleteSelectedItems() {
        if (checkedItems.size() > 0) {
            ChatBean chatItemBean;
            for (int i = 0; i < checkedItems.size(); i++) {
                chatItemBean = checkedItems.valueAt(i);
                // The index is read before the removal so notifyItemRemoved gets the position the
                // row had.
                int position = chatBeans.indexOf(chatItemBean);
                LogUtil2.logDebug(TAG, "deleteChoosedItems: index = " + position);
                chatBeans.remove(chatItemBean);
                notifyItemRemoved(position);
                // Rows from the removed index onward are rebound so their click lambdas capture
                // new positions. The call is skipped when that index equals the new last index:
                // removing index 2 from [A, B, C, L] leaves size 3 and 2 == 2, while removing
                // index 0 rebinds rows 0 to 2.
                if (position != chatBeans.size() - 1) {
                    notifyItemRangeChanged(position, chatBeans.size() - position);
                }
                // Each bean is deleted from the store as it leaves the list; checkedItems is
                // emptied once the loop ends.
                DataManager.getInstance().deleteChatMessage(chatItemBean);
            }
            checkedItems.clear();
        }
    }

    /**
     * Only detaches animationCallback from the icon last bound as playing; no card state changes.
     */
    public void refreshPlayingIcon() {
        SymbolsUtils.unregisterSymbolAnimCallback(playingView, animationCallback);
    }

    /**
     * In headphone mode the play is deferred by PLAY_DELAY_TIME through delayedTask, replacing any
     * delayed play still queued, whether auto or tap; otherwise it plays at once. Without a
     * controller or handler nothing plays.
     */
    public void scheduleAutoPlay(ImageView iconView, Context context, int position, ChatBean bean, int cardType) {
        if (playbackController == null || mainHandler == null) {
            LogUtil2.logError(TAG, "executeAutoPlayTTSDelay() playTextCallback or mainHandler is null !!!!!");
            return;
        }
        if (playbackController.isHeadphoneMode()) {
            LogUtil2.logDebug(TAG, "in headphone mode");
            if (delayedTask != null) {
                LogUtil2.logError(TAG, "清空引用");
                mainHandler.removeCallbacks(delayedTask);
            }
            delayedTask = new Runnable() {
                @Override
                public void run() {
                    autoPlayTts(iconView, context, position, bean, cardType);
                    delayedTask = null;
                }
            };
            mainHandler.postDelayed(delayedTask, PLAY_DELAY_TIME);
        } else {
            autoPlayTts(iconView, context, position, bean, cardType);
        }
    }

    /**
     * context must be the ConversationActivity that hosts the list, since it is cast to reach its
     * recyclerView. The callback gets autoPlay true, so the onClick* controller hooks are skipped,
     * and play type 7, which becomes the card state if the engine calls onCancel.
     */
    private void autoPlayTts(ImageView iconView, Context context, int position, ChatBean bean, int cardType) {
        if (context == null || bean == null) {
            LogUtil2.logError(TAG, "autoPlayTTS() mContext or finalChatBean is null");
            return;
        }
        RecyclerView recyclerView = ((ConversationActivity) context).recyclerView;
        if (recyclerView == null) {
            LogUtil2.logError(TAG, "autoPlayTTS() recyclerView is null");
            return;
        }
        // playingPosition is set before the request so a tap on another card while this one loads
        // knows which card to abort.
        playingPosition = position;
        String text = bean.getDest();
        String answerLang = bean.getAnswerLan();
        ChatListAdapter chatListAdapter = (ChatListAdapter) recyclerView.getAdapter();
        OnlinePlayEngine.getInstance().play(null, text, answerLang, new TtsCallback(iconView, chatListAdapter,
                position, cardType, 7, true), "14",
                "2", "0", "2");
    }

    /**
     * Rows with empty source text, such as a placeholder built with a null source, are skipped.
     * Beans are marked and stored in checkedItems keyed by index, but rows are not rebound and
     * selectionListener is not called.
     */
    public void selectAll() {
        if (chatBeans != null && chatBeans.size() > 0) {
            for (int i = 0; i < chatBeans.size(); i++) {
                ChatBean chatItemBean = chatBeans.get(i);
                if (TextUtils.isEmpty(chatItemBean.getSource())) {
                    continue;
                }

                chatItemBean.setCheckedState(1);
                checkedItems.put(i, chatItemBean);
            }
            LogUtil2.logDebug(TAG, "choosed Items size:" + getCheckedCount());
        }
    }

    /**
     * Resets every bean to unchecked and card state 0, which through updateCardState also sets
     * playingPosition and playingType to -1. Rows are not rebound here, and any speech is stopped.
     */
    public void clearSelection() {
        checkedItems.clear();
        LogUtil2.logDebug(TAG, "choosed Items size:" + getCheckedCount());
        if (chatBeans != null && chatBeans.size() > 0) {
            for (int i = 0; i < chatBeans.size(); i++) {
                ChatBean chatItemBean = chatBeans.get(i);
                chatItemBean.setCheckedState(0);
                updateCardState(i, chatItemBean.getType(), 0);
            }
        }
        TTSPlayUtils.stopTts();
    }

    /**
     * Tap counterpart of scheduleAutoPlay; it shares delayedTask with it, so in headphone mode a
     * tap cancels a pending auto-play and the reverse.
     */
    public void scheduleClickPlay(ImageView iconView, ChatBean bean, int position, int type) {
        if (playbackController == null || mainHandler == null) {
            LogUtil2.logError(TAG, "executeClickPlayTTSDelay playTextCallback is null");
            return;
        }
        if (playbackController.isHeadphoneMode()) {
            LogUtil2.logDebug(TAG, "in headphone mode");
            if (delayedTask != null) {
                LogUtil2.logError(TAG, "清空引用");
                mainHandler.removeCallbacks(delayedTask);
            }
            delayedTask = new Runnable() {
                @Override
                public void run() {
                    LogUtil2.logInfo(TAG, "mDelayedTask run startPlayText");
                    startTextPlayback(iconView, bean, position, type);
                    delayedTask = null;
                }
            };
            mainHandler.postDelayed(delayedTask, PLAY_DELAY_TIME);
        } else {
            startTextPlayback(iconView, bean, position, type);

        }
    }

    /**
     * Uses the activity field, which must be a ConversationActivity. The callback has autoPlay
     * false, so start, completion, stop and error also reach the controller's onClick* hooks.
     */
    private void startTextPlayback(ImageView iconView, ChatBean bean, int position, int cardType) {
        if (activity == null) {
            LogUtil2.logError(TAG, "context is null");
            return;
        }

        RecyclerView recyclerView = ((ConversationActivity) activity).recyclerView;
        if (recyclerView == null) {
            LogUtil2.logError(TAG, "recyclerView is null");
            return;
        }
        ChatListAdapter chatListAdapter = (ChatListAdapter) recyclerView.getAdapter();
        TtsCallback callback = new TtsCallback(iconView, chatListAdapter, position, cardType,
                7, false);
        playChatTts(bean, callback);
    }

    /**
     * Each dot shrinks and fades from full to zero over 600 ms and repeats without end (repeat
     * count -1); the caller's start delays of 0, 200 and 400 ms stagger the three dots into a
     * wave. A new AnimatorSet starts on every bind of a visible loading row.
     */
    private void playLoadingAnimation(View view, long startDelay) {
        ValueAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0.0f);
        ValueAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.0f);
        scaleX.setRepeatCount(-1);
        scaleY.setRepeatCount(-1);
        ValueAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
        alpha.setRepeatCount(-1);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleX).with(scaleY).with(alpha);
        animatorSet.setDuration(600);
        animatorSet.setStartDelay(startDelay);
        animatorSet.start();
    }

    /**
     * Hides the trailing placeholder by flagging its bean (visible state 0, loading type -1) and
     * rebinding it directly through leftLoadingHolder, the holder cached by the last bind of a
     * loading row, with no notify call. A list of one row or none is left alone.
     */
    public void clearLastLoading() {
        if (chatBeans != null && chatBeans.size() > 1) {
            chatBeans.get(chatBeans.size() - 1).setVisibleState(0);
            chatBeans.get(chatBeans.size() - 1).setLoadingType(-1);
            onBindViewHolder(leftLoadingHolder, chatBeans.size() - 1);
        }
    }

    /**
     * A null bean is ignored. startTime marks the request so handleStart can measure the delay
     * until audio starts; the text and language come from the bean's answer fields.
     */
    public void playChatTts(ChatBean finalChatBean, AudioCallback callback) {
        if (finalChatBean == null) {
            return;
        }

        startTime = SystemClock.elapsedRealtime();
        OnlinePlayEngine.getInstance().play(null,
                finalChatBean.getDest(), finalChatBean.getAnswerLan(), callback, "14",
                "2", "0", "2");
    }

    /** Stops the card playing now and drops a pending delayed play. */
    public void stopPlay() {
        if (delayedTask != null) {
            mainHandler.removeCallbacks(delayedTask);
            delayedTask = null;
        }
        TTSPlayUtils.stopTts();
    }

    /** The screen is going: its dialogs close and queued work is dropped. */
    public void release() {
        dismissEditDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
        mainHandler.removeCallbacksAndMessages(null);
    }

    /** Height of the screen's bottom record buttons; rows are rebound with it. */
    public void setBottomButtonHeight(int height) {
        bottomButtonHeight = height;
        notifyDataSetChanged();
    }

    /** Told on a long press that asks for edit mode when no selection listener is set. */
    public void setEditModeListener(Runnable editModeListener) {
        this.editModeListener = editModeListener;
    }

    /**
     * Does nothing when no edit dialog has been created.
     */
    public void dismissEditDialog() {
        if (editDialog != null) {
            editDialog.dismiss();
        }
    }

    /**
     * Maps OnlinePlayEngine events for one card onto the adapter's handle* methods, keeping the
     * position, card type, play type and auto/tap flag from when the play was requested. Each
     * event first reads the weak adapter reference and does nothing once it is cleared;
     * reportTtsResult reads the enclosing adapter's chatBeans directly.
     */
    public class TtsCallback implements AudioCallback {
        /**
         * true for plays started by a new-card bind, false for taps, which also notify the
         * controller's onClick* hooks.
         */
        private boolean autoPlay;

        private WeakReference<ChatListAdapter> adapterRef;

        /**
         * State written by handlePrepare when onCancel arrives; both places that build this
         * callback pass 7.
         */
        private int playType;

        /**
         * Captured when the play is requested and not updated afterwards.
         */
        private int position;

        private int itemType;

        private ImageView iconView;

        public TtsCallback(ImageView iconView, ChatListAdapter adapter, int position, int itemType, int playType, boolean autoPlay) {
            adapterRef = new WeakReference<>(adapter);
            this.position = position;
            this.itemType = itemType;
            this.playType = playType;
            this.autoPlay = autoPlay;
            this.iconView = iconView;
        }

        /**
         * Out-of-range indexes and null beans are dropped. It reports the answer length (0 when
         * empty), "1" for a bean of type 1 and "2" otherwise, and "2" or "1" for a freeform or
         * normal window; a type-0 card with answer "Hola" in a normal window reports type "2",
         * length "4", network "1".
         */
        private void reportTtsResult(int index, int code, long duration) {
            if (index < 0 || index >= chatBeans.size()) {
                return;
            }
            ChatBean chatBean = chatBeans.get(index);
            if (chatBean == null) {
                return;
            }
            String answerText = chatBean.getDest();
            int textLength = TextUtils.isEmpty(answerText) ? 0 : answerText.length();
            int isVoice = chatBean.getType();
            String toLanCode = chatBean.getAnswerLan();
            LogUtil2.logDebug(TAG, "onComplete toLanCode:" + toLanCode);
            String networkType = FreeformUtils.isInFreeformMode(activity) ? "2" : "1";
            TraceReporter.traceTransBroadcast2("8",
                    isVoice == 1 ? "1" : "2",
                    toLanCode, "0", code, 1, String.valueOf(textLength), String.valueOf(duration), networkType);

        }

        /**
         * Reports code 200 with the shared elapsedMillis, then treats the event as completion.
         */
        @Override
        public void onDataReceived(AudioSource audioSource) {
            ChatListAdapter chatListAdapter = adapterRef.get();
            if (chatListAdapter != null) {
                reportTtsResult(position, 200, elapsedMillis);
                chatListAdapter.handleComplete(position, itemType, autoPlay);
            }
        }

        /**
         * Sets the card state to playType through handlePrepare and reports playType as the code
         * with a duration of 0.
         */
        @Override
        public void onCancel() {
            ChatListAdapter chatListAdapter = adapterRef.get();
            if (chatListAdapter != null) {
                chatListAdapter.handlePrepare(position, itemType, playType);
                reportTtsResult(position, playType, 0);
            }
        }

        /**
         * Shows the card as loading (state 1).
         */
        @Override
        public void onReset() {
            ChatListAdapter chatListAdapter = adapterRef.get();
            if (chatListAdapter != null) {
                chatListAdapter.handleLoading(position, itemType);
            }
        }

        /**
         * Reports the engine's code, then shows state 7 and an error toast for that code through
         * handleError.
         */
        @Override
        public void onReport(int code, String response, String networkType) {
            ChatListAdapter chatListAdapter = adapterRef.get();
            if (chatListAdapter != null) {
                reportTtsResult(position, code, 0);
                chatListAdapter.handleError(position, itemType, code, autoPlay);
            }
        }

        /**
         * Goes to handleFailed, which shows the fixed failure message and state 7.
         */
        @Override
        public void onFinish() {
            ChatListAdapter chatListAdapter = adapterRef.get();
            if (chatListAdapter != null) {
                chatListAdapter.handleFailed(position, itemType);
            }
        }

        /**
         * Same completion handling as onDataReceived, without a trace report.
         */
        @Override
        public void onRelease() {
            ChatListAdapter chatListAdapter = adapterRef.get();
            if (chatListAdapter != null) {
                chatListAdapter.handleComplete(position, itemType, autoPlay);
            }
        }

        /**
         * Pause and resume leave the card state and icon unchanged.
         */
        @Override
        public void onPause() {
        }

        @Override
        public void onResume() {
        }

        /**
         * Passes the icon captured at request time so its symbol animation can start.
         */
        @Override
        public void onStart() {
            ChatListAdapter chatListAdapter = adapterRef.get();
            if (chatListAdapter != null) {
                chatListAdapter.handleStart(iconView, position, itemType, autoPlay);
            }
        }

        /**
         * Marks the card stopped (state 5).
         */
        @Override
        public void onStop() {
            ChatListAdapter chatListAdapter = adapterRef.get();
            if (chatListAdapter != null) {
                chatListAdapter.handleStop(position, itemType, autoPlay);
            }
        }
    }

    public int getCheckedCount() {
        return checkedItems.size();
    }

    public ArrayList<ChatBean> getChatBeans() {
        return chatBeans;
    }

    public int getLayoutType() {
        return layoutType;
    }

    /**
     * Returns 0 for an empty list or an index past the end; otherwise the bean's stored card
     * state, e.g. 3 while playing.
     */
    public int getPlayState(int index) {
        if (chatBeans == null || chatBeans.size() <= 0 || index >= chatBeans.size()) {
            return 0;
        }
        int playState = chatBeans.get(index).getCurCardState();
        LogUtil2.logDebug(TAG, " getItemChatBeanPlayState playState: " + playState);
        return playState;
    }

    /**
     * Counts rows with non-empty source text, which leaves out placeholder rows.
     */
    public int getSourceItemCount() {
        if (chatBeans == null || chatBeans.size() == 0) {
            return 0;
        }
        List<ChatBean> sourceItems = chatBeans.stream()
                .filter(chatBean -> hasSourceText(chatBean))
                .collect(Collectors.toList());
        if (sourceItems != null) {
            return sourceItems.size();
        } else {
            return 0;
        }
    }

    private static boolean hasSourceText(ChatBean chatBean) {
        return !TextUtils.isEmpty(chatBean.getSource());
    }

    public int getPlayingPosition() {
        return playingPosition;
    }

    @Override
    public int getItemCount() {
        return chatBeans == null ? 0 : chatBeans.size();
    }

    /**
     * Bean type 0 maps to the right-hand layout, 1 to the left-hand one and 2 to the loading row;
     * any other type falls back to 1.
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

    private static void showKeyboard(VEditText e) {
        KeyboardUtils.showSoftInput2(e);
    }

    /**
     * A full rebind happens only when the value changes.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setHighlightPosition(int position) {
        if (highlightPosition == position) {
            return;
        }

        highlightPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Chat rows get text, listeners, accessibility state and a sound icon that matches the card
     * state, and the row at newCardPosition also starts auto-play once. Loading rows get their
     * bubble and dot animations from the bean's visible state and loading type.
     */
    @SuppressLint("UseCompatLoadingForDrawables, RecyclerView")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChatBean currentItem = chatBeans.get(position);
        if (currentItem == null) {
            return;
        }

        // The cast relies on every holder coming from onCreateViewHolder, which builds only
        // BaseViewHolder subclasses.
        BaseViewHolder baseHolder = (BaseViewHolder) holder;
        if (baseHolder instanceof LeftViewHolder || baseHolder instanceof RightViewHolder) {
            // resetPosition runs first so a recycled holder drops translations left by an earlier
            // slide.
            baseHolder.resetPosition();
            baseHolder.sourceText.setText(currentItem.getSource());
            baseHolder.destText.setText(currentItem.getDest());
            baseHolder.destText.setDragLabel(currentItem.getDest());
            baseHolder.destText.setOnVivoDragListener(() -> onDragStarted());
            baseHolder.answerLang = currentItem.getAnswerLan();
            baseHolder.sourceLang = currentItem.getSourceLan();
            // A space is appended and then covered by the voice icon span: for source "Hi" the
            // text becomes "Hi " of length 3 and the span covers index 2 to 3.
            SpannableString sb = new SpannableString(new StringBuilder(baseHolder.sourceText.getText()).append(" "));
            Drawable drawable = activity.getResources().getDrawable(R.drawable.chat_list_voice);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            ImageSpan imageSpan = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
            try {
                int len = sb.length();
                sb.setSpan(imageSpan, len - 1, len, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                baseHolder.sourceText.setText(sb);
                // Where font symbols are supported, FontSymbolHelper also applies a symbol span to
                // the same one-character range.
                if (SymbolsUtils.isSymbolsSupported(activity)) {
                    FontSymbolHelper.getInstance().applyFontSymbolSpan(baseHolder.sourceText,
                        new FontSymbolHelper.FontSymbolParams()
                            .setSymbolType(SymbolType.VTABLAYOUT_SUBTITLE_ICON)
                            .setSymbolCode(1050748)
                            .setSizeUnit(-1)
                            .setFixedDrawableSize(true)
                            .putColorRes(0, activity.getColor(R.color.item_source_icon_stroke_color))
                            .setSpan(sb, len - 1, len, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    );
                }
            } catch (IndexOutOfBoundsException e) {
                // A span failure is logged and binding carries on with the rest of the row.
                LogUtil2.logError(TAG, "IndexOutOfBoundsException onBindViewHolder: " + e.getMessage());
            } catch (Exception e) {
                LogUtil2.logError(TAG, "IndexOutOfBoundsException onBindViewHolder: " + e.getMessage());
            }

            // isChecked is read once and captured by the click lambdas; a toggle calls
            // notifyItemChanged, so the row is rebound with the new value.
            boolean isChecked = currentItem.getCheckedState() == 1;
            int swipeMode = swipeHelper.getMode();
            // In swipe mode 1 the checkbox is inflated on demand, and its start margin depends on
            // layoutType.
            if (swipeMode == 1) {
                baseHolder.inflateCheckBox();
                if (layoutType == 4) {
                    ((ViewGroup.MarginLayoutParams) baseHolder.checkBox.getLayoutParams()).setMarginStart(WindowUtil.dpToPx(24));
                } else {
                    ((ViewGroup.MarginLayoutParams) baseHolder.checkBox.getLayoutParams()).setMarginStart(WindowUtil.dpToPx(12));
                }
                baseHolder.checkBox.setChecked(isChecked);
            }

            // In any non-zero display mode the row announces its selected state and the action a
            // tap will take.
            if (displayMode != 0) {
                if (isChecked) {
                    AccessibilityUtil.setAccessibilityByType(holder.itemView, 1001,
                            activity.getString(R.string.accessibility_selected));
                    AccessibilityUtil.setAccessibilityByType(holder.itemView, 1005,
                            activity.getString(R.string.accessibility_unselect_tip));
                } else {
                    AccessibilityUtil.setAccessibilityByType(holder.itemView, 1001,
                            activity.getString(R.string.accessibility_unselected));
                    AccessibilityUtil.setAccessibilityByType(holder.itemView, 1005,
                            activity.getString(R.string.accessibility_select_tip));
                }
            }

            // Outside mode 0, a tap on the row or on the translated text toggles selection; in
            // mode 0 both listeners are cleared.
            baseHolder.itemView.setOnClickListener(displayMode == 0 ?
                    null : view -> onSpeakerChecked(isChecked, currentItem, position, view));

            baseHolder.destText.setOnClickListener(displayMode == 0 ?
                    null : view -> onItemToggled(currentItem, isChecked, position, view));

            // Long press is wired in every mode; onItemLongClick decides per mode whether to
            // consume it.
            baseHolder.itemView.setOnLongClickListener(view -> onItemLongClick(view));

            // Child controls are exposed to accessibility only in mode 0, so in selection mode the
            // row is read as one item.
            if (displayMode == 0) {
                baseHolder.previewIcon.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                baseHolder.sourceText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                baseHolder.soundIcon.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                baseHolder.soundLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                baseHolder.destText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                baseHolder.copyIcon.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            } else {
                baseHolder.previewIcon.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                baseHolder.sourceText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                baseHolder.soundIcon.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                baseHolder.soundLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                baseHolder.destText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                baseHolder.copyIcon.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            }
            // The per-control listeners are set in every mode but take effect only in mode 0,
            // where the controls are enabled.
            baseHolder.previewIcon.setEnabled(displayMode == 0);
            baseHolder.previewIcon.setOnClickListener(v -> onPreviewClick(baseHolder, currentItem, v));
            baseHolder.sourceText.setEnabled(displayMode == 0);
            baseHolder.sourceText.setOnClickListener(v -> showEditDialog(currentItem, baseHolder, position, v));
            baseHolder.soundIcon.setEnabled(displayMode == 0);
            baseHolder.soundLayout.setEnabled(displayMode == 0);
            baseHolder.soundLayout.setOnClickListener(v -> onSoundClicked(baseHolder, position, currentItem, v));
            baseHolder.copyIcon.setEnabled(displayMode == 0);
            baseHolder.copyIcon.setOnClickListener(v -> copyDestText(currentItem, v));
            // Any state other than 1 (loading) and 3 (playing), including 0, 4, 5 and 7, is drawn
            // as idle.
            int playState = currentItem.getCurCardState();
            if (playState != 1 && playState != 3) {
                LogUtil2.logDebug(TAG, "current card is in idle state");
                baseHolder.loadingProgress.setVisibility(View.GONE);
                baseHolder.soundIcon.setVisibility(View.VISIBLE);
                // With animated symbols the icon's animation is stopped and the static symbol
                // redrawn, in the delete-mode color for mode 1; otherwise the animated vector is
                // stopped and the plain drawable restored.
                if (SymbolsUtils.isSupportAnimationSymbols()) {
                    FontSymbolHelper.getInstance().stopAnimation(baseHolder.soundIcon.getDrawable());
                    SymbolsUtils.unregisterSymbolAnimCallback(baseHolder.soundIcon, animationCallback);
                    if (displayMode == 1) {
                        SymbolsUtils.drawableFitSymbolText(baseHolder.soundIcon, 1073268,
                                activity.getColor(R.color.item_dest_icon_stroke_color_delete), R.drawable.conversation_sound_symbol,
                                "varColor");
                    } else {
                        SymbolsUtils.drawableFitSymbolText(baseHolder.soundIcon, 1073268,
                                activity.getColor(R.color.item_dest_icon_stroke_color), R.drawable.conversation_sound_symbol,
                                "varColor");
                    }
                } else {
                    baseHolder.soundIcon.clearAnimation();
                    Drawable itemDrawable = baseHolder.soundIcon.getDrawable();
                    if (null != itemDrawable && itemDrawable instanceof AnimatedVectorDrawableCompat) {
                        ((AnimatedVectorDrawableCompat) itemDrawable).stop();
                    }
                    baseHolder.soundIcon.setImageDrawable(
                            DrawableLoader.getDrawable(activity, R.drawable.conversation_sound_normal));
                }
            } else if (playState == 1) {
                LogUtil2.logDebug(TAG, "current card is in loading");
                baseHolder.soundIcon.setVisibility(View.GONE);
                baseHolder.loadingProgress.setVisibility(View.VISIBLE);
                // The spinner replaces the icon, and any running symbol animation is stopped.
                if (SymbolsUtils.isSupportAnimationSymbols()) {
                    FontSymbolHelper.getInstance().stopAnimation(baseHolder.soundIcon.getDrawable());
                    SymbolsUtils.unregisterSymbolAnimCallback(baseHolder.soundIcon, animationCallback);
                }
            } else if (playState == 3) {
                LogUtil2.logDebug(TAG, "current card is in playing");
                baseHolder.loadingProgress.setVisibility(View.GONE);
                baseHolder.soundIcon.setVisibility(View.VISIBLE);
                // With animated symbols the icon is only remembered in playingView, and
                // handleStart starts its animation; without them a day or night animated vector is
                // set and started here.
                if (SymbolsUtils.isSupportAnimationSymbols()) {
                    playingView = baseHolder.soundIcon;
                } else {
                    if (NightModeUtil.isNightModeOn()) {
                        baseHolder.soundIcon.setImageDrawable(MainUtils.getVectorIcon(activity, 5));
                    } else {
                        baseHolder.soundIcon.setImageDrawable(MainUtils.getVectorIcon(activity, 4));
                    }
                    ((AnimatedVectorDrawableCompat) baseHolder.soundIcon.getDrawable()).start();
                }

            }

            // Runs once per addData or edit because newCardPending is cleared at once; the card's
            // stored state decides whether to cut short its current load or playback or to start
            // auto-play.
            if (position == newCardPosition && newCardPending) {
                LogUtil2.logDebug(TAG, " in insert one new card");
                newCardPending = false;
                if (addCallback != null) {
                    addCallback.onInsertSuccess();
                }
                // Speech of any other card is stopped before deciding.
                TTSPlayUtils.stopTts();
                int autoPlayCardType = chatBeans.get(position).getType();
                int autoPlayState = getPlayState(position);
                // If this card was already loading or playing, that is stopped and it is marked 4
                // or 5 instead of being replayed.
                if (autoPlayState == 1) {
                    LogUtil2.logDebug(TAG, " will abort while loading");
                    OnlinePlayEngine.getInstance().abortLoading();
                    baseHolder.loadingProgress.setVisibility(View.GONE);
                    baseHolder.soundIcon.setVisibility(View.VISIBLE);
                    updateCardState(position, autoPlayCardType, 4);
                } else if (autoPlayState == 3) {
                    LogUtil2.logDebug(TAG, " will abort playing or loading");
                    if (SymbolsUtils.isSupportAnimationSymbols()) {
                        FontSymbolHelper.getInstance().stopAnimation(baseHolder.soundIcon);
                        SymbolsUtils.unregisterSymbolAnimCallback(baseHolder.soundIcon, animationCallback);
                    }
                    TTSPlayUtils.stopTts();
                    baseHolder.loadingProgress.setVisibility(View.GONE);
                    baseHolder.soundIcon.setVisibility(View.VISIBLE);
                    updateCardState(position, autoPlayCardType, 5);
                } else {
                    // While offline the network dialog appears and the row keeps its idle icon
                    // without playing.
                    showNetworkTipDialog();
                    if (dialog != null && dialog.isShowing()) {
                        return;
                    }
                    baseHolder.soundIcon.setVisibility(View.GONE);
                    baseHolder.loadingProgress.setVisibility(View.VISIBLE);
                    // Auto-play runs when AppTranslator is initialized or headphone mode is on,
                    // and the answer language is allowed; otherwise the spinner shown above is
                    // swapped back to the idle icon. Example: not initialized and no headphones
                    // gives !(true && true), which is false, so nothing plays.
                    if (!(!AppTranslator.initialized && !playbackController.isHeadphoneMode()) && MainUtils.isLanguageAllowed(currentItem.getAnswerLan())) {
                        playbackController.onPlayRequested(currentItem);
                        scheduleAutoPlay(baseHolder.soundIcon, activity, position, currentItem, autoPlayCardType);
                    } else {
                        baseHolder.soundIcon.setVisibility(View.VISIBLE);
                        baseHolder.loadingProgress.setVisibility(View.GONE);
                        FontSymbolHelper.getInstance().stopAnimation(baseHolder.soundIcon);
                        SymbolsUtils.unregisterSymbolAnimCallback(baseHolder.soundIcon, animationCallback);
                    }
                }

            }
        } else if (baseHolder instanceof LoadingViewHolder) {
            // The holder is cached so clearLastLoading can rebind it directly.
            leftLoadingHolder = (LoadingViewHolder) baseHolder;
            // Visible state 1 shows one bubble: loading type 0 the left one with its dots, 1 the
            // right one with its dots; other loading types change nothing.
            if (currentItem.getVisibleState() == 1) {
                if (currentItem.getLoadingType() == 0) {
                    LogUtil2.logDebug(TAG, " in onBindViewHolder LEFT_LOADING show");
                    leftLoadingHolder.loadingRoot.setVisibility(View.VISIBLE);
                    leftLoadingHolder.leftBubble.setVisibility(View.VISIBLE);
                    leftLoadingHolder.rightBubble.setVisibility(View.GONE);
                    playLoadingAnimation(leftLoadingHolder.leftDot1, 0);
                    playLoadingAnimation(leftLoadingHolder.leftDot2, 200);
                    playLoadingAnimation(leftLoadingHolder.leftDot3, 400);
                } else if (currentItem.getLoadingType() == 1) {
                    LogUtil2.logDebug(TAG, " in onBindViewHolder RIGHT_LOADING show");
                    leftLoadingHolder.loadingRoot.setVisibility(View.VISIBLE);
                    leftLoadingHolder.leftBubble.setVisibility(View.GONE);
                    leftLoadingHolder.rightBubble.setVisibility(View.VISIBLE);
                    playLoadingAnimation(leftLoadingHolder.rightDot1, 0);
                    playLoadingAnimation(leftLoadingHolder.rightDot2, 200);
                    playLoadingAnimation(leftLoadingHolder.rightDot3, 400);
                }
            }
            // Visible state 0 hides the whole loading root; other values leave it as it is.
            if (currentItem.getVisibleState() == 0) {
                leftLoadingHolder.hideLoadingRoot();
            }
        }
    }

    /**
     * Last holder bound for a loading row; null until one has been bound.
     */
    LoadingViewHolder leftLoadingHolder;

    private final int defaultLimit = MSG_LIMIT;

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public void setActionListener(ItemActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Layouts are inflated with AppTranslator's application context rather than the activity. View
     * type 0 gives RightViewHolder, 1 LeftViewHolder and 2 LoadingViewHolder; any other value
     * returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 0) {
            View chatView = LayoutInflater.from(AppTranslator.application).inflate(R.layout.item_right, parent, false);
            holder = new RightViewHolder(chatView);
        } else if (viewType == 1) {
            View chatView = LayoutInflater.from(AppTranslator.application).inflate(R.layout.item_left, parent, false);
            holder = new LeftViewHolder(chatView);
        } else if (viewType == 2) {
            View chatView = LayoutInflater.from(AppTranslator.application).inflate(R.layout.item_loading, parent, false);
            holder = new LoadingViewHolder(chatView);
        }
        return holder;
    }

    /**
     * One holder type carries the fields of both chat and loading rows; each subclass fills only
     * those its layout has and leaves the rest null, so callers must know the row kind. The slide
     * and inflate hooks do nothing here.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout loadingRoot;

        public RelativeLayout leftBubble;

        public View leftDot1;

        public View leftDot2;

        public View leftDot3;

        public RelativeLayout rightBubble;

        public View rightDot1;

        public View rightDot2;

        public View rightDot3;

        public VCheckBox checkBox;

        public ConstraintLayout contentLayout;

        public ImageView avatarView;

        public View divider;

        public ViewStub checkBoxStub;

        public FrameLayout soundLayout;

        public TextView sourceText;

        public VivoDragTextView destText;

        public ImageView soundIcon;

        public VProgressBar loadingProgress;

        public ImageView copyIcon;

        public ImageView previewIcon;

        /**
         * Copied from the bean on every bind.
         */
        public String answerLang = "";

        public String sourceLang = "";

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        protected void inflateCheckBox() {
        }

        public void slideClose() {
        }

        public void resetPosition() {
        }

        public void slideOpen() {
        }
    }

    /**
     * Built for view type 1. The bubble shape follows AppTranslator.state (0, 2, 3 or any other
     * value), read once when the holder is created, so a recycled holder keeps that shape.
     */
    public class LeftViewHolder extends BaseViewHolder {
        public LeftViewHolder(View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.content_layout_left);
            sourceText = itemView.findViewById(R.id.tv_msg_text_left);
            destText = itemView.findViewById(R.id.tv_msg_trans_text_Ieft);
            soundIcon = itemView.findViewById(R.id.sound_image);
            soundLayout = itemView.findViewById(R.id.sound_ll);
            loadingProgress = itemView.findViewById(R.id.sound_progress);
            copyIcon = itemView.findViewById(R.id.copy_view_left);
            previewIcon = itemView.findViewById(R.id.preview_view_left);
            checkBoxStub = itemView.findViewById(R.id.speaker_checkbox_stub);
            divider = itemView.findViewById(R.id.divider);
            avatarView = itemView.findViewById(R.id.avatar_face_left);
            switch (AppTranslator.state) {
                case 0:
                    contentLayout.setBackgroundResource(R.drawable.bubble_left_shape_halfscreen);
                    break;
                case 2:
                    contentLayout.setBackgroundResource(R.drawable.bubble_left_shape_midscreen);
                    break;
                case 3:
                    contentLayout.setBackgroundResource(R.drawable.bubble_left_shape_smallscreen);
                    break;
                default:
                    contentLayout.setBackgroundResource(R.drawable.bubble_left_shape);
                    break;
            }
            // The fill is the item color passed through applyAlpha with 0.4 at night and 0.12 by
            // day.
            setBubbleColor(contentLayout, WindowUtil.applyAlpha(NightModeUtil.isNightModeOn() ? 0.4f : 0.12f,
                    ContextCompat.getColor(activity, R.color.conversation_right_item_bg_color)));
            CornerHelper.INSTANCE.applyCorners(true, true, false, true, contentLayout);
            applyBubbleTheme(sourceText, destText, soundIcon, copyIcon,
                    previewIcon, avatarView, divider);
            AccessibilityUtil.setAccessibilityByType(soundLayout, 1005
                    , activity.getString(R.string.top_nav_sound));
            AccessibilityUtil.setAccessibilityByType(copyIcon, 1005
                    , activity.getString(R.string.conversation_copy));
            AccessibilityUtil.setAccessibilityByType(previewIcon, 1005
                    , activity.getString(R.string.full_screen_word));
            // displayMode is read at creation, so this description follows the mode in force when
            // the holder was built.
            if (displayMode == 0) {
                AccessibilityUtil.setAccessibilityByType(sourceText, 1005
                        , activity.getString(R.string.ocr_accessibility_edit));
            } else {
                sourceText.setContentDescription(activity.getString(R.string.ocr_accessibility_edit));
            }

            // The row's click action is reported to accessibility only in mode 0; the check runs
            // each time node info is built, so it follows the current mode.
            ViewCompat.setAccessibilityDelegate(itemView, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    if (displayMode == 0) {
                        info.setClickable(true);
                    } else {
                        info.setClickable(false);
                        info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                    }
                }
            });
            // The translated text never reports click or long click, so those actions are removed
            // from its node info.
            ViewCompat.setAccessibilityDelegate(destText, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.setLongClickable(false);
                    info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_LONG_CLICK);
                    info.setClickable(false);
                    info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                }
            });
        }

        /**
         * A ViewStub can be inflated only once, so the checkBox null check keeps later calls away
         * from it; the left layout uses a different checkbox id from the right one.
         */
        @Override
        protected void inflateCheckBox() {
            if (checkBox == null) {
                checkBoxStub.inflate();
                checkBox = itemView.findViewById(R.id.left_speaker_checkbox);
            }
        }

        /**
         * Fades the checkbox out over 200 ms and slides it to hiddenOffset over 300 ms; unlike the
         * right row, the bubble and avatar are not moved.
         */
        @Override
        public void slideClose() {
            LogUtil2.logDebug(TAG, "LeftViewHolder:close");
            inflateCheckBox();
            checkBox.animate().alpha(0f).setDuration(200).setInterpolator(easeInOutInterpolator);
            checkBox.animate().translationX((float) hiddenOffset).setDuration(300).setInterpolator(decelerateInterpolator);
            ViewPropertyAnimatorCompat cb = ViewCompat.animate(checkBox);
            swipeHelper.attachView(cb, null);
        }

        /**
         * Puts views at the rest positions for the current mode without animation; mode 1 shows
         * the checkbox fully, and modes other than 0 and 1 leave everything as it is.
         */
        @Override
        public void resetPosition() {
            switch (swipeHelper.getMode()) {
                case 0:
                    contentLayout.setTranslationX(0f);
                    avatarView.setTranslationX(0f);
                    break;
                case 1:
                    inflateCheckBox();
                    checkBox.setAlpha(1f);
                    checkBox.setTranslationX(0f);
                    contentLayout.setTranslationX(0f);
                    avatarView.setTranslationX(0f);
                    break;
            }
        }

        /**
         * Reverse of slideClose: the checkbox fades in and slides back to 0, and its animator goes
         * to attachOverlay rather than attachView.
         */
        @Override
        public void slideOpen() {
            LogUtil2.logDebug(TAG, "LeftViewHolder:open");
            inflateCheckBox();
            checkBox.animate().alpha(1f).setDuration(200).setInterpolator(easeInOutInterpolator);
            checkBox.animate().translationX(0f).setDuration(300).setInterpolator(decelerateInterpolator);
            ViewPropertyAnimatorCompat cb = ViewCompat.animate(checkBox);
            swipeHelper.attachOverlay(cb, null);
        }
    }

    /**
     * Holds both bubbles, and bind shows one of them. forbidViewNightMode is applied to each
     * bubble before its color is set, and the fill uses the same 0.4 or 0.12 alpha rule as the
     * chat bubbles.
     */
    private class LoadingViewHolder extends BaseViewHolder {
        public LoadingViewHolder(View itemView) {
            super(itemView);
            loadingRoot = itemView.findViewById(R.id.loading_root);
            leftBubble = itemView.findViewById(R.id.bubble_loading_left);
            leftDot1 = itemView.findViewById(R.id.left_progress_dot1);
            leftDot2 = itemView.findViewById(R.id.left_progress_dot2);
            leftDot3 = itemView.findViewById(R.id.left_progress_dot3);
            NightModeUtil.forbidViewNightMode(leftBubble, View.SCROLLBARS_INSIDE_OVERLAY);
            setBubbleColor(leftBubble, WindowUtil.applyAlpha(NightModeUtil.isNightModeOn() ? 0.4f : 0.12f,
                    ContextCompat.getColor(activity, R.color.conversation_left_item_bg_color)));
            rightBubble = itemView.findViewById(R.id.bubble_loading_right);
            rightDot1 = itemView.findViewById(R.id.right_progress_dot1);
            rightDot2 = itemView.findViewById(R.id.right_progress_dot2);
            rightDot3 = itemView.findViewById(R.id.right_progress_dot3);
            NightModeUtil.forbidViewNightMode(rightBubble, View.SCROLLBARS_INSIDE_OVERLAY);

            setBubbleColor(rightBubble, WindowUtil.applyAlpha(!NightModeUtil.isNightModeOn() ? 0.12f : 0.4f,
                    ContextCompat.getColor(activity, R.color.conversation_right_item_bg_color)));
        }

        /**
         * Looks the root up again by id rather than using the loadingRoot field; both refer to
         * R.id.loading_root.
         */
        public void hideLoadingRoot() {
            itemView.findViewById(R.id.loading_root).setVisibility(View.GONE);
        }
    }

    /**
     * Built for view type 0; set up like LeftViewHolder with right-hand ids, shapes and corners,
     * and a bubble fill taken from the left item color.
     */
    public class RightViewHolder extends BaseViewHolder {
        public RightViewHolder(View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.content_layout_right);
            sourceText = itemView.findViewById(R.id.tv_msg_text_right);
            destText = itemView.findViewById(R.id.tv_msg_trans_text_right);
            soundIcon = itemView.findViewById(R.id.right_sound_image);
            soundLayout = itemView.findViewById(R.id.sound_ll);
            loadingProgress = itemView.findViewById(R.id.sound_progress2);
            copyIcon = itemView.findViewById(R.id.copy_view_right);
            previewIcon = itemView.findViewById(R.id.preview_view_right);
            checkBoxStub = itemView.findViewById(R.id.speaker_checkbox_stub);
            divider = itemView.findViewById(R.id.divider);
            avatarView = itemView.findViewById(R.id.avatar_face_right);
            switch (AppTranslator.state) {
                case 0:
                    contentLayout.setBackgroundResource(R.drawable.bubble_right_shape_halfscreen);
                    break;
                case 2:
                    contentLayout.setBackgroundResource(R.drawable.bubble_right_shape_midscreen);
                    break;
                case 3:
                    contentLayout.setBackgroundResource(R.drawable.bubble_right_shape_smallscreen);
                    break;
                default:
                    contentLayout.setBackgroundResource(R.drawable.bubble_right_shape);
                    break;
            }
            setBubbleColor(contentLayout, WindowUtil.applyAlpha(NightModeUtil.isNightModeOn() ? 0.4f : 0.12f,
                    ContextCompat.getColor(activity, R.color.conversation_left_item_bg_color)));
            CornerHelper.INSTANCE.applyCorners(true, true, true, false, contentLayout);
            applyBubbleTheme(sourceText, destText, soundIcon, copyIcon,
                    previewIcon, avatarView, divider);
            AccessibilityUtil.setAccessibilityByType(soundLayout, 1005
                    , activity.getString(R.string.top_nav_sound));
            AccessibilityUtil.setAccessibilityByType(copyIcon, 1005
                    , activity.getString(R.string.conversation_copy));
            AccessibilityUtil.setAccessibilityByType(previewIcon, 1005
                    , activity.getString(R.string.full_screen_word));
            if (displayMode == 0) {
                AccessibilityUtil.setAccessibilityByType(sourceText, 1005
                        , activity.getString(R.string.ocr_accessibility_edit));
            } else {
                sourceText.setContentDescription(activity.getString(R.string.ocr_accessibility_edit));
            }

            ViewCompat.setAccessibilityDelegate(itemView, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    if (displayMode == 0) {
                        info.setClickable(true);
                    } else {
                        info.setClickable(false);
                        info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                    }
                }
            });
            ViewCompat.setAccessibilityDelegate(destText, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.setLongClickable(false);
                    info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_LONG_CLICK);
                    info.setClickable(false);
                    info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                }
            });
        }

        @Override
        protected void inflateCheckBox() {
            if (checkBox == null) {
                checkBoxStub.inflate();
                checkBox = itemView.findViewById(R.id.speaker_checkbox);
            }
        }

        /**
         * Besides the checkbox, the bubble and avatar slide back to 0 so the row returns to its
         * normal place.
         */
        @Override
        public void slideClose() {
            LogUtil2.logDebug(TAG, "RightViewHolder:close");
            inflateCheckBox();
            checkBox.animate().alpha(0f).setDuration(200).setInterpolator(easeInOutInterpolator);
            checkBox.animate().translationX((float) hiddenOffset).setDuration(300).setInterpolator(decelerateInterpolator);
            ViewPropertyAnimatorCompat cb = ViewCompat.animate(checkBox);
            contentLayout.animate().translationX(0f).setDuration(300).setInterpolator(decelerateInterpolator).start();
            avatarView.animate().translationX(0f).setDuration(300).setInterpolator(decelerateInterpolator).start();
            swipeHelper.attachView(cb, null);
        }

        /**
         * In mode 1 the bubble and avatar sit 30dp to the right to make room for the checkbox, the
         * same place slideOpen animates them to.
         */
        @Override
        public void resetPosition() {
            switch (swipeHelper.getMode()) {
                case 0:
                    contentLayout.setTranslationX(0f);
                    avatarView.setTranslationX(0f);
                    break;
                case 1:
                    inflateCheckBox();
                    checkBox.setAlpha(1f);
                    checkBox.setTranslationX(0f);
                    contentLayout.setTranslationX(WindowUtil.dpToPx(30));
                    avatarView.setTranslationX(WindowUtil.dpToPx(30));
                    break;
            }
        }

        /**
         * Slides the bubble and avatar 30dp right over 300 ms while the checkbox fades and slides
         * in.
         */
        @Override
        public void slideOpen() {
            LogUtil2.logDebug(TAG, "RightViewHolder:open");
            inflateCheckBox();
            checkBox.animate().alpha(1f).setDuration(200).setInterpolator(easeInOutInterpolator);
            checkBox.animate().translationX(0f).setDuration(300).setInterpolator(decelerateInterpolator);
            ViewPropertyAnimatorCompat cb = ViewCompat.animate(checkBox);
            contentLayout.animate().translationX(WindowUtil.dpToPx(30)).setDuration(300).setInterpolator(decelerateInterpolator).start();
            avatarView.animate().translationX(WindowUtil.dpToPx(30)).setDuration(300).setInterpolator(decelerateInterpolator).start();
            swipeHelper.attachOverlay(cb, null);
        }
    }

    /**
     * Resets one icon to the idle speaker: it stops and detaches any symbol animation and redraws
     * the static symbol, or sets the plain drawable when animated symbols are unsupported.
     */
    private void setSoundImage(ImageView soundImage) {
        LogUtil2.logDebug(TAG, "setSoundImg: ---");
        if (SymbolsUtils.isSupportAnimationSymbols()) {
            FontSymbolHelper.getInstance().stopAnimation(soundImage.getDrawable());
            SymbolsUtils.unregisterSymbolAnimCallback(soundImage, animationCallback);
            SymbolsUtils.drawableFitSymbolText(soundImage, 1073268,
                    activity.getColor(R.color.item_dest_icon_stroke_color), R.drawable.conversation_sound_symbol,
                    "varColor");
        } else {
            soundImage.setImageDrawable(DrawableLoader.getDrawable(activity, R.drawable.conversation_sound_normal));
        }
    }

    /**
     * Ignores empty lists and positions past the end, leaving playingPosition untouched. Values
     * written elsewhere are 0 after completion or clearSelection, 4 after an aborted load, 5 after
     * a stop and 7 after an error or failure, and each of these sets the active-card fields to -1.
     */
    private void updateCardState(int position, int cardType, int state) {
        if (chatBeans == null || chatBeans.size() <= 0) {
            return;
        }
        if (position >= chatBeans.size()) {
            return;
        }
        chatBeans.get(position).setCurCardState(state);
        // loading (1) and playing (3) mark the card as the active one
        if (state == 1 || state == 3) {
            playingPosition = position;
            playingType = cardType;
        } else {
            playingPosition = -1;
            playingType = -1;
        }
    }

    /**
     * Called from both chat holder constructors, so it reads night mode and displayMode once per
     * holder. The avatar background must be a VectorDrawable for the cast; its alpha is 102 of 255
     * (40%) at night and 30 (about 12%) by day.
     */
    private void applyBubbleTheme(TextView sourceText, TextView destText, ImageView soundIcon,
                                  ImageView copyIcon, ImageView previewIcon, ImageView avatarView, View divider) {
        VectorDrawable avatarDrawable = (VectorDrawable) avatarView.getBackground();
        if (NightModeUtil.isNightModeOn()) {
            soundIcon.setImageDrawable(
                    DrawableLoader.getDrawable(activity, R.drawable.conversation_sound_night));
            sourceText.setTextColor(ContextCompat.getColor(activity, R.color.source_text_color_night));
            destText.setTextColor(ContextCompat.getColor(activity, R.color.dest_text_color_night));
            copyIcon.setImageResource(R.drawable.conversation_copy_night);
            previewIcon.setImageResource(R.drawable.conversation_preview_night);
            avatarDrawable.setAlpha(102);
            divider.setBackgroundColor(ContextCompat.getColor(activity, R.color.conversation_all_divider_night));
        } else {
            soundIcon.setImageDrawable(
                    DrawableLoader.getDrawable(activity, R.drawable.conversation_sound_normal));
            sourceText.setTextColor(ContextCompat.getColor(activity, R.color.tv_source_text_color));
            destText.setTextColor(ContextCompat.getColor(activity, R.color.tv_trans_text_color));
            copyIcon.setImageResource(R.drawable.conversation_copy_normal);
            previewIcon.setImageResource(R.drawable.conversation_preview_normal);
            avatarDrawable.setAlpha(30);
            divider.setBackgroundColor(ContextCompat.getColor(activity, R.color.conversation_all_divider));
        }

        // Mode 1 uses the delete-mode stroke color for the copy and preview symbols; other modes
        // use the normal stroke color.
        if (displayMode == 1) {
            SymbolsUtils.fitSymbolByType(copyIcon, 1073304, SymbolType.VLISTITEM_ICON,
                    activity.getColor(R.color.item_dest_icon_stroke_color_delete), R.drawable.conversation_copy_normal);
            SymbolsUtils.fitSymbolByType(previewIcon, 1073355, SymbolType.VLISTITEM_ICON,
                    activity.getColor(R.color.item_dest_icon_stroke_color_delete), R.drawable.conversation_preview_normal);
        } else {
            SymbolsUtils.fitSymbolByType(copyIcon, 1073304, SymbolType.VLISTITEM_ICON,
                    activity.getColor(R.color.item_dest_icon_stroke_color), R.drawable.conversation_copy_normal);
            SymbolsUtils.fitSymbolByType(previewIcon, 1073355, SymbolType.VLISTITEM_ICON,
                    activity.getColor(R.color.item_dest_icon_stroke_color), R.drawable.conversation_preview_normal);
        }
    }

    /**
     * Forwards to the drag listener if one is set; it is attached to the translated text on every
     * bind.
     */
    private void onDragStarted() {
        if (dragListener != null) {
            dragListener.onDragStarted();
        }
    }

    /**
     * Logs a trace event with source "14" and text type "2", then opens the full-screen view of
     * the translated text.
     */
    private void openFullscreenPreview(ChatBean chatItemBean) {
        Map<String, String> params = new HashMap<>();
        params.put("source", "14");
        params.put("text_type", "2");
        DataAnalytics.getInstance().onTrace("007|003|01|086", params);
        FullscreenPreviewActivity.start(activity, chatItemBean.getDest());
    }

    /**
     * Restores the press feedback set by onPreviewClick.
     */
    private static void resetPreviewAlpha(View v) {
        v.setAlpha(1f);
    }

    /**
     * Restores the dimming applied by showEditDialog.
     */
    private static void resetTextAlpha(View v) {
        v.setAlpha(1f);
    }

    /**
     * Only the positive button retranslates and closes the dialog; other buttons do nothing here.
     */
    private void onEditDialogButton(BaseViewHolder holder, ChatBean chatItemBean, VEditText editText, int position,
                                    DialogInterface dialogInterface, int which) {
        if (which == Dialog.BUTTON_POSITIVE) {
            String sourceText = editText.getText().toString();
            retranslateEdited(holder, chatItemBean, sourceText, position);
            dialogInterface.dismiss();
        }
    }

    /**
     * Dims the tapped text for 100 ms as press feedback, then stops if the network dialog ends up
     * showing or the source is empty.
     */
    private void showEditDialog(ChatBean chatItemBean, BaseViewHolder holder, int position, View it) {
        it.setAlpha(0.3f);
        mainHandler.postDelayed(() -> resetTextAlpha(it), 100);
        showNetworkTipDialog();
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        DataAnalytics.getInstance().onTrace("007|001|02|086", null);
        if (TextUtils.isEmpty(chatItemBean.getSource())) {
            return;
        }

        View dialogView = LayoutInflater.from(activity).inflate(R.layout.edit_dialog, null);
        VEditText editText = dialogView.findViewById(R.id.ocr_dialog_text);
        if (editText != null) {
            editText.requestFocus();
        }

        // The edit box starts with the current source and the cursor after its last character,
        // e.g. at index 5 for "Hello".
        if (!TextUtils.isEmpty(chatItemBean.getSource())) {
            editText.setText(chatItemBean.getSource());
            editText.setSelection(chatItemBean.getSource().length());
        }
        // 如果正在显示对话框，则直接退出
        if (editDialog != null && editDialog.isShowing()) {
            return;
        }

        // The positive button hands the edited text, the holder and the bound position to
        // retranslateEdited; the keyboard is requested on the edit box 100 ms later.
        editDialog = DialogFactory.showViewDialog(activity, activity.getString(R.string.conversation_edit_dialog_title), dialogView,
                (dialogInterface, which) -> onEditDialogButton(holder, chatItemBean, editText, position, dialogInterface, which));
        // keyboard always visible, window layout not adjusted
        editDialog.getWindow().setSoftInputMode(53);
        editText.postDelayed(() -> showKeyboard(editText), 100);
    }

    /**
     * Does nothing while connected or while the activity is finishing or destroyed. The dialog is
     * built once and then only re-shown, so callers can test dialog.isShowing() right after to
     * abandon the action.
     */
    private void showNetworkTipDialog() {
        if (!NetworkUtil2.isNetworkConnected() && !activity.isFinishing() && !activity.isDestroyed()) {
            if (dialog == null) {
                dialog = DialogHelper.showNetworkErrorDialogWithReport(activity, "1");
            }

            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /**
     * Empty or unchanged text just closes the dialog. Otherwise translateText runs from the card's
     * source language to its answer language; onStatus carries an error code and onFailure carries
     * the new source and translation, and only onFailure changes the card.
     */
    private void retranslateEdited(BaseViewHolder holder, ChatBean chatItemBean, String editedSource, int position) {
        if (TextUtils.isEmpty(editedSource) || editedSource.equals(chatItemBean.getSource())) {
            editDialog.dismiss();
            return;
        }
        // translateStartTime is the start point for elapsedMillis in both callbacks.
        translateStartTime = SystemClock.elapsedRealtime();
        String fromLan = chatItemBean.getSourceLan();
        String toLan = chatItemBean.getAnswerLan();
        Map<String, String> params = new HashMap<>();
        params.put("source", "14");
        DataAnalytics.getInstance().onTrace("007|004|01|086", params);
        LogUtil2.logDebug(TAG, "after edited will call translate text source: " + editedSource);
        netType = FreeformUtils.isInFreeformMode(activity) ? "2" : "1";

        TranslateEngine.getInstance().translateText(netType, "14", editedSource,
                fromLan, toLan, new ResultCallback() {
                    // Error path: reports the elapsed time and code, logs a failure trace, then
                    // picks onServiceError or onTranslateError by MiscUtil.isServiceErrorCode.
                    @Override
                    public void onStatus(int code) {
                        netType = FreeformUtils.isInFreeformMode(activity) ? "2" : "1";
                        elapsedMillis = SystemClock.elapsedRealtime() - translateStartTime;
                        TraceReporter.traceTransResult("8", fromLan, toLan, code,
                                1, "0", "0", "0", String.valueOf(elapsedMillis), netType);
                        Map<String, String> errorParams = new HashMap<>();
                        errorParams.put("source", "14");
                        errorParams.put("errmsg", "translate text fail");
                        DataAnalytics.getInstance().onTrace("003|001|02|086", errorParams);
                        LogUtil2.logInfo(TAG, " conversation edit translated onError code: " + code);
                        if (MiscUtil.isServiceErrorCode(code)) {
                            if (actionListener != null) {
                                actionListener.onServiceError("1");
                            }
                        } else {
                            if (actionListener != null) {
                                actionListener.onTranslateError("1", null);
                            }
                        }
                    }

                    // Receives the new words: the views and the bean take them, and the store
                    // receives both an old copy and the updated bean.
                    @Override
                    public void onFailure(String originalWord, String translatedWord) {
                        holder.sourceText.setText(originalWord);
                        holder.destText.setText(translatedWord);
                        holder.destText.setDragLabel(translatedWord);
                        ChatBean originBean = null;
                        // The clone is taken before the bean is changed so the store sees the
                        // values before and after; if cloning fails, null is passed as the old
                        // bean.
                        try {
                            originBean = (ChatBean) chatItemBean.clone();
                        } catch (CloneNotSupportedException e) {
                            LogUtil2.logError(TAG, "CloneNotSupportedException:" + e.getMessage());
                        }
                        chatItemBean.setSource(originalWord);
                        chatItemBean.setDest(translatedWord);
                        chatItemBean.setTime(System.currentTimeMillis());

                        elapsedMillis = SystemClock.elapsedRealtime() - translateStartTime;
                        netType = FreeformUtils.isInFreeformMode(activity) ? "2" : "1";
                        TraceReporter.traceTransResult("8", fromLan, toLan, 200,
                                1, "0", "0", "0", String.valueOf(elapsedMillis), netType);
                        DataManager.getInstance().updateChatMessage(originBean, chatItemBean, new DataManager.UpdateCallback(){
                            @Override
                            public <T> void onDataUpdated(T updatedRows) {
                            }

                            @Override
                            public void onDataUpdateFail(int errorCode) {
                            }
                        });
                        // Marking the row as a new card makes its rebind stop other speech and
                        // auto-play the new translation, as after addData.
                        newCardPending = true;
                        newCardPosition = holder.getLayoutPosition();
                        // The bean is passed as the change payload.
                        notifyItemChanged(position, chatBeans.get(position));
                        uiHandler.sendEmptyMessageDelayed(109, 10);
                    }
                }, "14");
    }

    /**
     * Ends playback on the controller, then sets state 7, shows a toast for the code and rebinds
     * the row. While the RecyclerView is computing layout the same steps run later through
     * applyErrorState, since notifying the adapter during layout makes RecyclerView throw.
     */
    private void handleError(int position, int cardType, int errorCode, boolean autoPlay) {
        LogUtil2.logDebug(TAG, " click onError start code: " + errorCode);
        startTime = 0;
        playbackController.onPlayEnd();
        RecyclerView recyclerView = ((ConversationActivity) activity).recyclerView;
        if (recyclerView == null) {
            return;
        }
        if (recyclerView.isComputingLayout()) {
            recyclerView.post(() -> applyErrorState(autoPlay, position, cardType, errorCode));
        } else {
            if (!autoPlay) {
                playbackController.onClickPlayError();
            }
            updateCardState(position, cardType, 7);
            ToastHelper.showErrorToast(activity, errorCode);
            LogUtil2.logDebug(TAG, " click onError start");
            notifyItemChanged(position, chatBeans.get(position));
        }
    }

    /**
     * Posted form of handleError's direct branch, run once layout has finished.
     */
    private void applyErrorState(boolean autoPlay, int position, int cardType, int errorCode) {
        if (!autoPlay) {
            playbackController.onClickPlayError();
        }

        updateCardState(position, cardType, 7);
        ToastHelper.showErrorToast(activity, errorCode);
        LogUtil2.logDebug(TAG, " click onError start by post");
        notifyItemChanged(position, chatBeans.get(position));
    }


    /**
     * Marks the card loading (1), which also makes it the active card, and rebinds it so the
     * spinner shows; during layout this is deferred through applyLoadingState.
     */
    private void handleLoading(int position, int cardType) {
        LogUtil2.logDebug(TAG, " click onLoading start");
        RecyclerView recyclerView = ((ConversationActivity) activity).recyclerView;
        if (recyclerView == null) {
            return;
        }
        if (recyclerView.isComputingLayout()) {
            recyclerView.post(() -> applyLoadingState(position, cardType));
        } else {
            updateCardState(position, cardType, 1);
            notifyItemChanged(position, chatBeans.get(position));
            LogUtil2.logDebug(TAG, " click onLoading end");
        }
    }

    private void applyLoadingState(int position, int cardType) {
        updateCardState(position, cardType, 1);
        notifyItemChanged(position, chatBeans.get(position));
        LogUtil2.logDebug(TAG, " click onLoading end by post");
    }


    /**
     * Unlike handleError, it shows a fixed failure message rather than one for a code, calls
     * onPlayFailed for taps and auto-plays alike, and logs a failure trace.
     */
    private void handleFailed(int position, int cardType) {
        LogUtil2.logDebug(TAG, " click onFailed start");
        startTime = 0;
        playbackController.onPlayEnd();
        RecyclerView recyclerView = ((ConversationActivity) activity).recyclerView;
        if (recyclerView == null) {
            return;
        }
        if (recyclerView.isComputingLayout()) {
            recyclerView.post(() -> applyFailedState(position, cardType));
        } else {
            ToastUtil.showToast(AppTranslator.application.getResources().getString(R.string.action_text_fail));
            playbackController.onPlayFailed();
            updateCardState(position, cardType, 7);
            Map<String, String> errorParams = new HashMap<>();
            errorParams.put("source", "14");
            errorParams.put("errmsg", "translate text fail");
            DataAnalytics.getInstance().onTrace("003|001|02|086", errorParams);
            LogUtil2.logDebug(TAG, " click onFailed end");
            notifyItemChanged(position, chatBeans.get(position));
        }
    }

    /**
     * Same steps as handleFailed's direct branch, run after layout.
     */
    private void applyFailedState(int position, int cardType) {
        ToastUtil.showToast(AppTranslator.application.getResources().getString(R.string.action_text_fail));
        playbackController.onPlayFailed();
        updateCardState(position, cardType, 7);
        Map<String, String> errorParams = new HashMap<>();
        errorParams.put("source", "14");
        errorParams.put("errmsg", "translate text fail");
        DataAnalytics.getInstance().onTrace("003|001|02|086", errorParams);
        LogUtil2.logDebug(TAG, " click onFailed end by post");
        notifyItemChanged(position, chatBeans.get(position));
    }

    /**
     * elapsedMillis is measured before any deferral, so a posted start still reports when the
     * engine started; example: startTime 10000 and a start at 10450 gives 450 ms for
     * onClickPlayStarted on a tap.
     */
    private void handleStart(ImageView iconView, int position, int cardType, boolean autoPlay) {
        playbackController.onPlayStart();
        RecyclerView recyclerView = ((ConversationActivity) activity).recyclerView;
        if (recyclerView == null) {
            return;
        }
        elapsedMillis = SystemClock.elapsedRealtime() - startTime;
        if (recyclerView.isComputingLayout()) {
            recyclerView.post(() -> applyStartState(autoPlay, iconView, position, cardType));
        } else {
            if (!autoPlay) {
                playbackController.onClickPlayStarted(elapsedMillis);
            }
            if (SymbolsUtils.isSupportAnimationSymbols()) {
                SymbolsUtils.registerSymbolAnimCallback(iconView.getDrawable(), animationCallback);
                FontSymbolHelper.getInstance().startAnimation(iconView.getDrawable());
            }
            updateCardState(position, cardType, 3);
            notifyItemChanged(position, chatBeans.get(position));
        }
    }

    /**
     * Starts the symbol animation only when the icon has a drawable.
     */
    private void applyStartState(boolean autoPlay, ImageView iconView, int position, int cardType) {
        if (!autoPlay) {
            playbackController.onClickPlayStarted(elapsedMillis);
        }
        if (SymbolsUtils.isSupportAnimationSymbols()) {
            Drawable drawable = iconView.getDrawable();
            if (null != drawable) {
                SymbolsUtils.registerSymbolAnimCallback(drawable, animationCallback);
                FontSymbolHelper.getInstance().startAnimation(drawable);
            }
        }
        updateCardState(position, cardType, 3);
        LogUtil2.logDebug(TAG, " click onStart end by post");
        notifyItemChanged(position, chatBeans.get(position));
    }

    /**
     * When TranslateApplication counts no activities the card is left in state 3, otherwise it
     * returns to idle 0; the rebind is skipped for positions past the end of the list.
     */
    private void handleComplete(int position, int cardType, boolean autoPlay) {
        LogUtil2.logDebug(TAG, " click onComplete start");
        playbackController.onPlayEnd();
        RecyclerView recyclerView = ((ConversationActivity) activity).recyclerView;
        if (recyclerView == null) {
            return;
        }
        if (recyclerView.isComputingLayout()) {
            recyclerView.post(() -> applyCompleteState(autoPlay, position, cardType));
        } else {
            if (!autoPlay) {
                playbackController.onClickPlayCompleted();
            }
            if (TranslateApplication.getActivityCount() == 0) {
                updateCardState(position, cardType, 3);
            } else {
                updateCardState(position, cardType, 0);
            }
            LogUtil2.logDebug(TAG, " click onComplete end");
            if (position < chatBeans.size()) {
                notifyItemChanged(position, chatBeans.get(position));
            }
        }
    }

    /**
     * Posted form of handleComplete's direct branch.
     */
    private void applyCompleteState(boolean autoPlay, int position, int cardType) {
        if (!autoPlay) {
            playbackController.onClickPlayCompleted();
        }
        if (TranslateApplication.getActivityCount() == 0) {
            updateCardState(position, cardType, 3);
        } else {
            updateCardState(position, cardType, 0);
        }
        LogUtil2.logDebug(TAG, " click onComplete end by post");
        if (position < chatBeans.size()) {
            notifyItemChanged(position, chatBeans.get(position));
        }
    }

    /**
     * Marks the card 5 and rebinds it, but only while the position is still inside the list.
     */
    private void handleStop(int position, int cardType, boolean autoPlay) {
        LogUtil2.logDebug(TAG, " click onStop start");
        playbackController.onPlayEnd();
        RecyclerView recyclerView = ((ConversationActivity) activity).recyclerView;
        if (recyclerView == null) {
            return;
        }
        if (recyclerView.isComputingLayout()) {
            recyclerView.post(() -> applyStopState(autoPlay, position, cardType));
        } else {
            if (!autoPlay) {
                playbackController.onClickPlayStopped();
            }
            if (position < chatBeans.size()) {
                updateCardState(position, cardType, 5);
                notifyItemChanged(position, chatBeans.get(position));
            }
            LogUtil2.logDebug(TAG, " click onStop end");
        }
    }

    private void applyStopState(boolean autoPlay, int position, int cardType) {
        if (!autoPlay) {
            playbackController.onClickPlayStopped();
        }
        if (position < chatBeans.size()) {
            updateCardState(position, cardType, 5);
            notifyItemChanged(position, chatBeans.get(position));
        }
        LogUtil2.logDebug(TAG, " click onStop end by post");
    }

    /**
     * Does nothing without a selectionListener. Flips the bean from the value captured at bind: an
     * unchecked row is added to checkedItems under its position, a checked one removed, and the
     * listener gets the new count.
     */
    private void onItemToggled(ChatBean item, boolean isChecked, int position, View view) {
        if (selectionListener != null) {
            item.setCheckedState(isChecked ? 0 : 1);
            if (!isChecked) {
                checkedItems.put(position, item);
            } else {
                checkedItems.delete(position);
            }

            selectionListener.onCheckedCountChanged(checkedItems.size());
            notifyItemChanged(position, chatBeans.get(position));
        }
    }

    /**
     * Dims the icon for 100 ms, stops if offline, then settles any active card before starting
     * this one.
     */
    private void onSoundClicked(BaseViewHolder holder, int position, ChatBean item, View view) {
        LogUtil2.logDebug(TAG, " in click sound_ll");
        holder.soundIcon.setAlpha(0.3f);
        mainHandler.postDelayed(() -> resetSoundAlpha(holder), 100);
        showNetworkTipDialog();
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        int cardType = chatBeans.get(position).getType();
        if (playingPosition != -1) {
            int playingState = getPlayState(playingPosition);
            // Tapping the active card only stops it: a load is aborted and marked 4, playback is
            // stopped and marked 5, and nothing new starts.
            if (playingPosition == position) {
                if (SymbolsUtils.isSupportAnimationSymbols()) {
                    FontSymbolHelper.getInstance().stopAnimation(holder.soundIcon);
                    SymbolsUtils.unregisterSymbolAnimCallback(holder.soundIcon, animationCallback);
                }
                if (playingState == 1) {
                    LogUtil2.logDebug(TAG, " will abort while loading");
                    OnlinePlayEngine.getInstance().abortLoading();
                    TTSPlayUtils.stopTts();
                    holder.loadingProgress.setVisibility(View.GONE);
                    holder.soundIcon.setVisibility(View.VISIBLE);
                    updateCardState(position, cardType, 4);
                    return;
                } else if (playingState == 3) {
                    LogUtil2.logDebug(TAG, " will abort playing or loading");
                    TTSPlayUtils.stopTts();
                    if (SymbolsUtils.isSupportAnimationSymbols()) {
                        FontSymbolHelper.getInstance().stopAnimation(holder.soundIcon);
                        SymbolsUtils.unregisterSymbolAnimCallback(holder.soundIcon, animationCallback);
                    }
                    holder.loadingProgress.setVisibility(View.GONE);
                    holder.soundIcon.setVisibility(View.VISIBLE);
                    updateCardState(position, cardType, 5);
                    return;
                }
            } else {
                // Another card is active: its row, if on screen, has the spinner hidden, speech
                // stops, and it is marked 4 if it was loading or 5 if it was playing.
                LogUtil2.logDebug(TAG, " in_playing_sound_card_index: " + playingPosition + " position: " + position);
                if (activity instanceof ConversationActivity) {
                    RecyclerView.ViewHolder recyclerViewHolder = ((ConversationActivity) activity).findViewHolderAt(playingPosition, playingType);
                    if (recyclerViewHolder != null && recyclerViewHolder instanceof BaseViewHolder) {
                        BaseViewHolder baseViewHolder = (BaseViewHolder) recyclerViewHolder;
                        baseViewHolder.loadingProgress.setVisibility(View.GONE);
                        baseViewHolder.soundIcon.setVisibility(View.VISIBLE);
                        LogUtil2.logDebug(TAG, " in playingCardType: " + playingType + " playingCardIndex: " + playingPosition);
                        setSoundImage(holder.soundIcon);
                    }
                }
                TTSPlayUtils.stopTts();
                if (playingState == 1) {
                    OnlinePlayEngine.getInstance().abortLoading();
                    updateCardState(playingPosition, playingType, 4);
                } else if (playingState == 3) {
                    if (SymbolsUtils.isSupportAnimationSymbols()) {
                        FontSymbolHelper.getInstance().stopAnimation(holder.soundIcon);
                        SymbolsUtils.unregisterSymbolAnimCallback(holder.soundIcon, animationCallback);
                    }
                    OnlinePlayEngine.getInstance().pausePlay();
                    updateCardState(playingPosition, playingType, 5);
                }
            }
        }
        // This card then shows the spinner and becomes the active, loading card before the
        // controller is told and the play is scheduled; with card 2 playing and card 5 tapped,
        // card 2 ends at state 5 and card 5 at state 1 with playingPosition 5.
        holder.loadingProgress.setVisibility(View.VISIBLE);
        holder.soundIcon.setVisibility(View.GONE);
        playingPosition = position;
        updateCardState(position, cardType, 1);
        playbackController.onPlayRequested(item);

        scheduleClickPlay(holder.soundIcon, item, position, cardType);
    }

    private static void resetSoundAlpha(BaseViewHolder holder) {
        holder.soundIcon.setAlpha(1f);
    }

    /**
     * Returns true in mode 1 to consume the press; otherwise it notifies the selection listener,
     * or the edit-mode runnable when there is none, and returns false so the press is not
     * consumed.
     */
    private boolean onItemLongClick(View view) {
        LogUtil2.logDebug(TAG, "BaseViewHolder onLongClick");
        if (displayMode == 1) {
            return true;
        }

        if (selectionListener != null) {
            selectionListener.onItemLongClicked();
        } else if (editModeListener != null) {
            editModeListener.run();
        }

        return false;
    }

    /**
     * Puts the translated text on the clipboard under the label "answer" and confirms with a short
     * toast; nothing happens if the clipboard service is unavailable.
     */
    private void copyDestText(ChatBean chatItemBean, View view) {
        String copiedText = chatItemBean.getDest();
        ClipboardManager clipboardManager = (ClipboardManager) AppTranslator.application
                .getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            ClipData clipData = ClipData.newPlainText("answer", copiedText);
            clipboardManager.setPrimaryClip(clipData);
            ToastUtil.showToastFor(activity.getString(R.string.has_been_added_to_the_clipboard),
                    Toast.LENGTH_SHORT);
        }
    }

    /**
     * Same toggle as onItemToggled, reached by tapping the whole row.
     */
    private void onSpeakerChecked(boolean isChecked, ChatBean item, int position, View view) {
        LogUtil2.logDebug(TAG, "speaker_checkbox click" + isChecked);
        if (selectionListener != null) {
            item.setCheckedState(isChecked ? 0 : 1);
            if (!isChecked) {
                checkedItems.put(position, item);
            } else {
                checkedItems.delete(position);
            }

            selectionListener.onCheckedCountChanged(checkedItems.size());
            notifyItemChanged(position, chatBeans.get(position));
        }
    }

    /**
     * Dims the preview icon for 100 ms, then opens the full-screen preview; the reset targets the
     * tapped view, which is that icon.
     */
    private void onPreviewClick(BaseViewHolder holder, ChatBean chatItemBean, View view) {
        holder.previewIcon.setAlpha(0.3f);
        mainHandler.postDelayed(() -> resetPreviewAlpha(view), 100);
        openFullscreenPreview(chatItemBean);
    }

    /**
     * Called for onCancel: clears startTime, shows the network dialog if offline, and stores
     * playState as the card state without rebinding the row.
     */
    private void handlePrepare(int position, int cardType, int playState) {
        startTime = 0;
        showNetworkTipDialog();
        updateCardState(position, cardType, playState);
    }
}
