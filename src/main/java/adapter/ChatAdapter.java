/*
 * Adapter for the voice page's list: data holds the sentence and date cards, and one loading row
 * may sit after them, at position data.size(). Cards enter through addChat, which stores them
 * through DataManager and shows them only after the insert succeeds, or through insertChat, which
 * only shows them. Checked cards live in selected, and deleteSelectedItems removes them from both
 * the list and the voice history provider. Reading aloud goes through the shared OnlinePlayEngine:
 * onPlayClick records playingIndex and hands the engine a PlayCallback bound to that position, and
 * the callback switches to the UI thread before touching state or telling playStateListener.
 * setMode, refreshTheme and refreshLayout rebind every card, because mode and colours are read
 * during binding.
 */
package adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.translator.R;
import com.vivo.translator.model.bean.ChatBean;
import com.vivo.translator.model.provider.TranslateProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;

import app.listener2.AudioCallback;
import app.translate.AddDataCallback;
import app.tts.OnlinePlayEngine;
import audioplayer.AudioSource;
import data.store.DataManager;

/**
 * The voice page's list. Cards: a recognised sentence of the left speaker (type 0) or the right
 * one (type 1), each with its translation and a button that reads the translation aloud; a date
 * card (type 2); at most one loading card while a side's result is awaited. Sentence cards added
 * with addChat are kept in the voice history table. Mode 0 is the normal list; in mode 1 cards are
 * checked for deletion. A long press on a card opens its menu (copy the translation, or select).
 */
public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Types 0 to 2 follow ChatBean.getType; type 3 is only the extra row at position data.size(),
     * which getItemViewType returns for any position past the cards.
     */
    private static final int TYPE_LEFT = 0;
    private static final int TYPE_RIGHT = 1;
    private static final int TYPE_DATE = 2;
    private static final int TYPE_LOADING = 3;

    public interface OnPlayStateListener {
        void onPlayStart();

        void onPlayStop();

        void onPlayPause();

        void onPlayComplete();

        void onPlayError();
    }

    public interface OnSelectionChangeListener {
        void onEnterSelectMode();

        void onSelectionChanged(IdentityHashMap hashMap);
    }

    public OnPlayStateListener playStateListener;
    /** 0: normal list, 1: select mode. */
    public int mode;

    private final Activity activity;
    /** The page's root view; the card menu opens in its window. */
    private final View rootView;
    private final List<ChatBean> data = new ArrayList<>();
    /**
     * Keyed by identity, so two beans with equal contents are checked separately; the value is the
     * card's position at the moment it was checked.
     */
    private final IdentityHashMap<ChatBean, Integer> selected = new IdentityHashMap<>();
    private OnSelectionChangeListener selectionListener;
    private RecyclerView recyclerView;
    private PopupMenu popupMenu;
    /** The side (0 left, 1 right) whose loading card shows, -1 for none. */
    private int loadingSide = -1;
    /**
     * Position of the card being read aloud, -1 for none; playingType keeps that bean's type for
     * the page to query.
     */
    private int playingIndex = -1;
    private int playingType = -1;
    private int leftColor;
    private int rightColor;

    public ChatAdapter(Activity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
        readColors();
    }

    public void setOnSelectionChangeListener(OnSelectionChangeListener listener) {
        this.selectionListener = listener;
    }

    public List<ChatBean> getData() {
        return data;
    }

    /** Shows a card that is not kept in the history (the guide card) and scrolls to it. */
    public void insertChat(ChatBean chatBean, RecyclerView list) {
        data.add(chatBean);
        notifyItemInserted(data.size() - 1);
        list.scrollToPosition(getItemCount() - 1);
    }

    /**
     * Keeps a recognised sentence in the voice history, then shows it; the listener hears whether
     * it was stored.
     */
    public void addChat(ChatBean chatBean, AddDataCallback listener) {
        chatBean.setTime(System.currentTimeMillis());
        // The card is appended only in onDataAdded, so a failed insert leaves the list unchanged
        // and only the listener hears of it. The time is set before storing because
        // deleteSelectedItems later finds the history row by this time together with the source
        // text.
        DataManager.getInstance().insertChatList(Collections.singletonList(chatBean), new DataManager.InsertCallback() {
            @Override
            public <T> void onDataAdded(T result) {
                data.add(chatBean);
                notifyItemInserted(data.size() - 1);
                if (listener != null) {
                    listener.onInsertSuccess();
                }
            }

            @Override
            public void onDataAddFail() {
                if (listener != null) {
                    listener.onInsertFailed();
                }
            }
        });
    }

    public void showLeftLoading() {
        showLoading(TYPE_LEFT);
    }

    public void showRightLoading() {
        showLoading(TYPE_RIGHT);
    }

    private void showLoading(int side) {
        // The loading row is always at position data.size(). If one already shows, changing side
        // only rebinds it so its gravity flips; otherwise a row is inserted. loadingSide is set
        // before notifying because getItemCount and onBindViewHolder read it.
        boolean shown = loadingSide != -1;
        loadingSide = side;
        if (shown) {
            notifyItemChanged(data.size());
        } else {
            notifyItemInserted(data.size());
        }
    }

    public void hideLoading() {
        if (loadingSide != -1) {
            loadingSide = -1;
            // Cleared before notifying so that the item count RecyclerView reads has already
            // dropped by the one removed row.
            notifyItemRemoved(data.size());
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
        // A full rebind is needed because checkbox visibility, play button enabling and the card
        // click listener all depend on mode.
        notifyDataSetChanged();
    }

    /** Cards that can be selected: sentence cards with text. */
    public int getSelectableCount() {
        int count = 0;
        for (ChatBean bean : data) {
            if (isSelectable(bean)) {
                count++;
            }
        }
        return count;
    }

    public int getSelectedCount() {
        return selected.size();
    }

    public void selectAll() {
        for (int i = 0; i < data.size(); i++) {
            // Date cards and cards with an empty source are skipped. Nothing is notified here, so
            // the caller must refresh the list to show the checks.
            if (isSelectable(data.get(i))) {
                selected.put(data.get(i), i);
            }
        }
    }

    public void clearSelection() {
        selected.clear();
    }

    /** Removes the checked cards from the list and from the voice history. */
    public void deleteSelectedItems() {
        // Loops over a copy of the keys. Each history row is matched on both time and source, so a
        // card with time 1000 and source "hello" deletes only rows holding that same pair.
        for (ChatBean bean : new ArrayList<>(selected.keySet())) {
            data.remove(bean);
            activity.getContentResolver().delete(TranslateProvider.voiceTranslateHistoryUri,
                    "time = ? AND source = ?", new String[]{String.valueOf(bean.getTime()), bean.getSource()});
        }
        selected.clear();
        // Done before the full refresh because removals shift positions, and playingIndex could
        // otherwise name a different card.
        stopPlay();
        notifyDataSetChanged();
    }

    public int getPlayingIndex() {
        return playingIndex;
    }

    public int getPlayingType() {
        return playingType;
    }

    /** Back closes an open card menu first; true when it did. */
    public boolean handleBackPressed() {
        if (popupMenu != null) {
            dismissPopupMenu();
            return true;
        }
        return false;
    }

    public void dismissPopupMenu() {
        if (popupMenu != null) {
            popupMenu.dismiss();
            popupMenu = null;
        }
    }

    /** Bubble colours follow the current (day or night) theme. */
    public void refreshTheme() {
        readColors();
        notifyDataSetChanged();
    }

    public void refreshLayout() {
        if (recyclerView != null) {
            recyclerView.requestLayout();
        }
        notifyDataSetChanged();
    }

    /** Room below the last card, so it can scroll above the record popup. */
    public void setBottomSpace(int height) {
        if (recyclerView != null) {
            recyclerView.setClipToPadding(false);
            recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(),
                    recyclerView.getPaddingRight(), height);
        }
    }

    /**
     * Stops the shared engine and rebinds the old card so its button shows play again. When
     * nothing plays it does nothing, and the reading's later callbacks find playingIndex changed
     * and leave the state alone.
     */
    public void stopPlay() {
        if (playingIndex != -1) {
            OnlinePlayEngine.getInstance().stop();
            int index = playingIndex;
            playingIndex = -1;
            playingType = -1;
            notifyItemChanged(index);
        }
    }

    public void release() {
        dismissPopupMenu();
        // The engine is a singleton, so its listener is cleared here as well as the page's play
        // listener.
        OnlinePlayEngine.getInstance().clearListener();
        playStateListener = null;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        // One extra row while a loading side is set: for example, 5 cards plus a right loading row
        // give 6 items, with position 5 being the loading row.
        return data.size() + (loadingSide != -1 ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= data.size()) {
            return TYPE_LOADING;
        }
        int type = data.get(position).getType();
        // Any bean type other than 1 or 2 is drawn as a left card.
        return type == TYPE_RIGHT || type == TYPE_DATE ? type : TYPE_LEFT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Date and loading rows share a plain TextView holder built in code; sentence cards
        // inflate item_voice_card.
        if (viewType == TYPE_DATE || viewType == TYPE_LOADING) {
            TextView textView = new TextView(parent.getContext());
            textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new CardHolders.TextCardHolder(textView);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_voice_card, parent, false);
        return new CardHolders.PlayingCardHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CardHolders.TextCardHolder) {
            TextView textView = ((CardHolders.TextCardHolder) holder).textView;
            if (position >= data.size()) {
                // The loading row leans toward the side it waits for: END for the right speaker,
                // START for the left.
                textView.setGravity(loadingSide == TYPE_RIGHT ? Gravity.END : Gravity.START);
                textView.setText(R.string.voice8_loading);
            } else {
                textView.setGravity(Gravity.CENTER);
                // Shows the bean's time in the device's date format, then its time format, joined
                // by a space.
                textView.setText(DateFormat.getDateFormat(activity).format(data.get(position).getTime()) + " "
                        + DateFormat.getTimeFormat(activity).format(data.get(position).getTime()));
            }
            return;
        }
        CardHolders.PlayingCardHolder card = (CardHolders.PlayingCardHolder) holder;
        ChatBean bean = data.get(position);
        card.itemView.setBackgroundColor(bean.getType() == TYPE_RIGHT ? rightColor : leftColor);
        card.sourceText.setText(bean.getSource());
        card.translationText.setText(bean.getDest());
        card.checkBox.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        card.checkBox.setChecked(selected.containsKey(bean));
        boolean playing = position == playingIndex;
        // The spinner is hidden on every bind. onPlayClick shows it directly on the holder, and
        // the rebind triggered by onStart replaces it with the pause icon.
        card.loadingView.setVisibility(View.GONE);
        // An untranslated card has no play button; in select mode the button is visible but
        // disabled.
        card.playButton.setVisibility(TextUtils.isEmpty(bean.getDest()) ? View.GONE : View.VISIBLE);
        card.playButton.setImageResource(playing ? R.drawable.ic_list_pause : R.drawable.ic_list_play);
        card.playButton.setEnabled(mode == 0);
        card.playButton.setOnClickListener(v -> onPlayClick(card));
        // A tap toggles the check only in select mode; passing null clears any listener left on a
        // recycled view by an earlier bind.
        card.itemView.setOnClickListener(mode == 1 ? v -> toggle(card) : null);
        card.itemView.setOnLongClickListener(v -> onCardLongClick(card));
    }

    private static boolean isSelectable(ChatBean bean) {
        return bean.getType() != TYPE_DATE && !TextUtils.isEmpty(bean.getSource());
    }

    private void readColors() {
        leftColor = activity.getColor(R.color.voice8_left_card);
        rightColor = activity.getColor(R.color.voice8_right_card);
    }

    private void toggle(CardHolders.PlayingCardHolder card) {
        // Uses the holder's current adapter position because cards may have moved since binding. A
        // missing position (-1), the loading row and unselectable cards are ignored.
        int position = card.getAdapterPosition();
        if (position < 0 || position >= data.size() || !isSelectable(data.get(position))) {
            return;
        }
        ChatBean bean = data.get(position);
        // remove returns null only when the bean was not checked, so a single lookup decides
        // whether to check or uncheck.
        if (selected.remove(bean) == null) {
            selected.put(bean, position);
        }
        notifyItemChanged(position);
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(selected);
        }
    }

    private boolean onCardLongClick(CardHolders.PlayingCardHolder card) {
        int position = card.getAdapterPosition();
        // Returning false in select mode, or for a stale position, leaves the long press
        // unhandled.
        if (mode == 1 || position < 0 || position >= data.size()) {
            return false;
        }
        ChatBean bean = data.get(position);
        dismissPopupMenu();
        popupMenu = new PopupMenu(rootView.getContext(), card.translationText);
        popupMenu.getMenu().add(0, 0, 0, R.string.conversation_copy);
        popupMenu.getMenu().add(0, 1, 1, R.string.voice8_select);
        // Item 0 copies the translation to the clipboard. Item 1 lets the page enter select mode
        // first, then checks this card; without a selection listener it does nothing.
        popupMenu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == 0) {
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("translation", bean.getDest()));
            } else if (selectionListener != null) {
                selectionListener.onEnterSelectMode();
                toggle(card);
            }
            return true;
        });
        // Nulled on dismiss so handleBackPressed reports false once the menu has closed by any
        // route.
        popupMenu.setOnDismissListener(menu -> popupMenu = null);
        popupMenu.show();
        return true;
    }

    /** Reads the card's translation aloud; a tap on the playing card stops it. */
    private void onPlayClick(CardHolders.PlayingCardHolder card) {
        int position = card.getAdapterPosition();
        if (position < 0 || position >= data.size()) {
            return;
        }
        // Captured before stopPlay resets playingIndex. A tap on the playing card only stops it
        // and reports onPlayStop; a tap on any other card stops the current reading and starts
        // this one.
        boolean wasPlaying = position == playingIndex;
        stopPlay();
        if (wasPlaying) {
            if (playStateListener != null) {
                playStateListener.onPlayStop();
            }
            return;
        }
        ChatBean bean = data.get(position);
        playingIndex = position;
        playingType = bean.getType();
        // The button is swapped for the spinner until onStart rebinds the card.
        card.playButton.setVisibility(View.GONE);
        card.loadingView.setVisibility(View.VISIBLE);
        // The translation is read in the bean's answer language; the position is captured so later
        // callbacks can tell whether this reading still owns the playing state.
        OnlinePlayEngine.getInstance().play(null, bean.getDest(), bean.getAnswerLan(), new PlayCallback(position),
                "14", "2", "0", "2");
    }

    /** Follows one card's reading; it ends the playing state only while that card still plays. */
    private class PlayCallback implements AudioCallback {
        private final int position;

        PlayCallback(int position) {
            this.position = position;
        }

        private void end(boolean error) {
            activity.runOnUiThread(() -> {
                // Protects against a late callback from a replaced reading. For example, card 2
                // plays, the user taps card 4, then card 2's release arrives: playingIndex is 4,
                // so the state stays, though the listener is still told.
                if (playingIndex == position) {
                    playingIndex = -1;
                    playingType = -1;
                    notifyItemChanged(position);
                }
                if (playStateListener != null) {
                    if (error) {
                        playStateListener.onPlayError();
                    } else {
                        playStateListener.onPlayComplete();
                    }
                }
            });
        }

        @Override
        public void onDataReceived(AudioSource audioSource) {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onReset() {
        }

        /**
         * A report is treated as an error end; onRelease is the normal end. The other engine
         * events only forward to the listener or do nothing.
         */
        @Override
        public void onReport(int code, String message, String extra) {
            end(true);
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onRelease() {
            end(false);
        }

        @Override
        public void onPause() {
            activity.runOnUiThread(() -> {
                if (playStateListener != null) {
                    playStateListener.onPlayPause();
                }
            });
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onStart() {
            activity.runOnUiThread(() -> {
                // Rebinding turns the card's spinner into the pause icon, but only if the user has
                // not switched to another card meanwhile.
                if (playingIndex == position) {
                    notifyItemChanged(position);
                }
                if (playStateListener != null) {
                    playStateListener.onPlayStart();
                }
            });
        }

        @Override
        public void onStop() {
            activity.runOnUiThread(() -> {
                if (playStateListener != null) {
                    playStateListener.onPlayStop();
                }
            });
        }
    }
}
