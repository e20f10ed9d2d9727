/*
 * Shows the text-to-speech voice timbres in a four-column grid card, lets the user pick one, saves
 * that choice and plays a sample of it. The constructor reads the `soundStyle` attribute, builds
 * the views and then requests the timbre list over HTTP. The response body is read on the callback
 * thread, and parsing is posted to a main-looper handler. A click stores the chosen value and
 * source in `AppGlobal` and in preferences, then starts a preview with a new `PreviewPageListener`
 * for that position. `pendingPositions` and `selectedIndex` are shared by the preview path: each
 * `playPreview` appends its position, and each stop, finish or completion moves the queue head
 * into `selectedIndex`.
 */
package com.vivo.system.translators.view.custom;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.gson.Gson;
import com.torviria.widget.listitem.VListHeading;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import com.vivo.system.translators.R;
import com.vivo.translator.model.bean.TimbreBean;
import com.vivo.system.translators.utils.TTSPlayUtils;

import app.common.AppGlobal;
import app.language.LanguagePrefs;
import app.translator.util.AudioItem;
import app.translator.util.DataAnalytics;
import app.translator.util.LifecycleCallback;
import app.translator.util.LogUtils2;
import app.tts.OnlinePlayEngine;
import app.translator.util.RoundCornerHolder;
import app.translator.util.TranslatorHttpClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PlaybackSoundView extends ConstraintLayout {
    private RecyclerView recyclerView;
    private TimbreAdapter adapter;
    private Activity activity;
    private Handler handler;
    /**
     * Used as the log tag for every `LogUtils2` call in this view, including those from the inner
     * listener.
     */
    private String tag = "PlaybackSoundView";
    private OnPlaybackSoundListener playbackListener;
    private PreviewPageListener previewListener;
    private TextView tipsView;
    /**
     * Set in `loadTimbres` before the request is sent, so `parseTimbres` can match it against the
     * returned values to restore the saved timbre.
     */
    private String broadcastValue;
    /**
     * True only when the response location is "domestic". It decides whether a source-0 click
     * hides the tip or shows the regional restriction tip.
     */
    private boolean isDomestic;
    /**
     * Backing list handed to the adapter in `parseTimbres`, so an index here is the same as an
     * adapter position used by clicks and preview callbacks.
     */
    private List<TimbreBean.DomesticBean> domesticList = new ArrayList<>();
    // Positions queued for preview; the head becomes the selected index once its playback ends
    private List<Integer> pendingPositions = new ArrayList<>();
    /**
     * Index of the timbre reported as "pre_role" in the preview analytics event. It is set by
     * `parseTimbres` and then advanced from the head of `pendingPositions`.
     */
    private int selectedIndex;
    /**
     * Read from the XML attribute, defaulting to 0. The value 2 selects the dialog card
     * background; the value is also passed to the adapter.
     */
    private int soundStyle;

    private void handleResponseOnMain(Response res) {
        // The HTTP callback does not run on the UI thread, so the body is read here. Parsing is
        // posted to the main-looper handler because parseTimbres touches the adapter and tipsView.
        final String timbresJson;
        try {
            timbresJson = res.body().string();
        } catch (Exception e) {
            LogUtils2.errorMessage(tag, e.getMessage());
            // When the body cannot be read, nothing is posted, so the grid keeps whatever items it
            // already had.
            return;
        }
        handler.post(() -> parseTimbres(timbresJson));
    }

    /**
     * Signals prepare before the engine call, starts playback of the item's `speakUrl`, marks it
     * selected and queues its position. For example, clicking items 2 and then 5 before the first
     * sample ends leaves the queue as [2, 5].
     */
    private void playPreview(int pos) {
        if (playbackListener != null) {
            playbackListener.onPreviewPrepare();
        }
        // Each preview gets its own listener tied to `pos`; the field keeps only the latest one,
        // which is the one `stopPreview` stops.
        previewListener = new PreviewPageListener(pos);
        OnlinePlayEngine.getInstance().playText(((TimbreBean.DomesticBean) adapter.getItems().get(pos)).getSpeakUrl(), null, "zh-CHS", previewListener, "15", "2", "0", "1");
        adapter.setSelectedPosition(pos);
        pendingPositions.add(pos);
    }

    private void loadTimbres() {
        // Read before the request so the value is already set when the posted parse runs.
        broadcastValue = (String) LanguagePrefs.getDefaultPreference(getContext(), "key_broadcast_config_value", "");
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String region = locale.getCountry();
        // Built from the default locale, so a device set to en-US requests
        // "/fy/tts/timbre?sysLang=en-US".
        String url = "/fy/tts/timbre?sysLang=" + language + "-" + region;
        TranslatorHttpClient.getInstance().fetch(url, true, new Callback() {
            @Override
            public void onResponse(Call call, Response res) {
                handleResponseOnMain(res);
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
    }

    private void initView() {
        View rootView = inflate(getContext(), R.layout.view_playback_sound, this);
        View cardView = rootView.findViewById(R.id.view_card);
        RoundCornerHolder.INSTANCE.setViewCornerRadius(cardView, AppGlobal.getRadius2(getContext()));
        if (soundStyle == 2) {
            cardView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_card_bg_dialog));
        } else {
            cardView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_card_bg));
        }
        VListHeading titleListView = rootView.findViewById(R.id.title_list);
        titleListView.setContentDescription(AppGlobal.application.getString(R.string.playback_sound));
        tipsView = findViewById(R.id.tv_regional_restrictions_tips);
        recyclerView = rootView.findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        // Turning off change animations lets the adapter's per-item state updates during playback
        // redraw in place instead of cross-fading.
        itemAnimator.setSupportsChangeAnimations(false);
        adapter = new TimbreAdapter(getContext(), soundStyle);
        // The adapter reports two positions: the first indexes `domesticList` and the second is
        // the layout position used to find the clicked view holder.
        adapter.setOnItemClickListener((pos, itemPos) -> onItemClick(pos, itemPos));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Resets the clicked holder to state 0 and stops any running TTS before saving the new choice.
     * The tip text depends on the source: source 0 when domestic hides it, source 0 otherwise
     * shows the regional restriction tip, and any other source shows the support description.
     */
    private void onItemClick(int pos, int clickedPos) {
        View clickedView = recyclerView.getLayoutManager().findViewByPosition(clickedPos);
        TimbreAdapter.TimbreViewHolder holder = (TimbreAdapter.TimbreViewHolder) recyclerView.getChildViewHolder(clickedView);
        adapter.updateItemState(0, holder);
        TTSPlayUtils.stopTts();
        AppGlobal.timbreValue = domesticList.get(pos).getValue();
        AppGlobal.fillet = domesticList.get(pos).getSource();
        LanguagePrefs.putDefaultPreference(AppGlobal.application, "key_broadcast_config_value", domesticList.get(pos).getValue());
        LanguagePrefs.putDefaultPreference(AppGlobal.application, "key_broadcast_config_sound", domesticList.get(pos).getSource());
        // The tip strings are taken from the activity, so the tip is updated only when one is set;
        // the preview plays in both branches.
        if (activity != null) {
            if (AppGlobal.fillet == 0) {
                if (isDomestic) {
                    tipsView.setVisibility(View.GONE);
                    tipsView.setText("");
                } else {
                    tipsView.setVisibility(View.VISIBLE);
                    tipsView.setText(activity.getString(R.string.regional_restrictions_tips));
                }
            } else {
                tipsView.setVisibility(View.VISIBLE);
                tipsView.setText(activity.getString(R.string.timbre_support_description));
            }
            playPreview(pos);
        } else {
            LogUtils2.errorMessage(tag, "Activity 为空");
            playPreview(pos);
        }
    }

    /**
     * Rebuilds `domesticList` from the JSON and decides the initial selection. Any exception,
     * including one from Gson, is caught and logged, and the adapter then keeps its previous
     * items.
     */
    private void parseTimbres(String timbresJson) {
        try {
            Gson gson = new Gson();
            LogUtils2.debug(tag, "onResponse:" + timbresJson);
            TimbreBean timbreBean = gson.fromJson(timbresJson, TimbreBean.class);
            if (timbreBean == null) {
                return;
            }
            domesticList.clear();
            String location = timbreBean.getLocation();
            // Comparing from the literal means a null location falls into the non-domestic branch
            // instead of throwing.
            if ("domestic".equals(location)) {
                domesticList.addAll(timbreBean.getDomestic());
                isDomestic = true;
            } else {
                // Outside the domestic case the first timbre is forced as clicked and written to
                // `AppGlobal`; every other timbre is unclicked.
                if (timbreBean.getDomestic() != null && timbreBean.getDomestic().size() > 0) {
                    for (int i = 0; i < timbreBean.getDomestic().size(); i++) {
                        TimbreBean.DomesticBean bean = timbreBean.getDomestic().get(i);
                        if (i == 0) {
                            bean.setClicked(true);
                            AppGlobal.timbreValue = bean.getValue();
                            AppGlobal.fillet = bean.getSource();
                        } else {
                            bean.setClicked(false);
                        }
                        domesticList.add(bean);
                    }
                }
                isDomestic = false;
            }
            if (!isDomestic) {
                adapter.setSelectedPosition(0);
                selectedIndex = 0;
                tipsView.setVisibility(View.VISIBLE);
                tipsView.setText(activity.getString(R.string.regional_restrictions_tips));
            } else if (domesticList != null && domesticList.size() > 0) {
                // Select the saved timbre, falling back to the first one
                for (int i = 0; i < domesticList.size(); i++) {
                    // A mismatch selects 0 and the loop continues, while a match selects i and
                    // breaks. With values [a, b, c] and saved value b, i=0 sets 0 and i=1 sets 1
                    // and stops; with saved value x the loop ends on 0.
                    if (!domesticList.get(i).getValue().equals(broadcastValue)) {
                        adapter.setSelectedPosition(0);
                        selectedIndex = 0;
                        AppGlobal.timbreValue = domesticList.get(0).getValue();
                        AppGlobal.fillet = domesticList.get(0).getSource();
                    } else {
                        adapter.setSelectedPosition(i);
                        selectedIndex = i;
                        AppGlobal.timbreValue = domesticList.get(i).getValue();
                        AppGlobal.fillet = domesticList.get(i).getSource();
                        break;
                    }
                }
                // A source of 0 leaves the tip exactly as it was before this parse.
                if (AppGlobal.fillet != 0) {
                    tipsView.setVisibility(View.VISIBLE);
                    tipsView.setText(activity.getString(R.string.timbre_support_description));
                }
            }
            // Items are handed over only after the selected position is set.
            adapter.setItems(domesticList);
        } catch (Exception e) {
            LogUtils2.errorMessage(tag, e.getMessage());
        }
    }

    public void highlightItem(int index) {
        if (adapter != null) {
            // Passes the index straight to the adapter's `setStrokeColor`.
            adapter.setStrokeColor(index);
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setOnPlaybackSoundListener(OnPlaybackSoundListener listener) {
        this.playbackListener = listener;
    }

    public void cancelPendingCallbacks() {
        if (handler != null) {
            // Passing null removes every queued runnable on this handler, including a posted
            // `parseTimbres` that has not run yet.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void stopPreview() {
        // After stopping TTS, the latest listener's `onStop` is called directly, so its item
        // resets to state 0 and the queue head moves into `selectedIndex`.
        TTSPlayUtils.stopTts();
        if (adapter != null && previewListener != null) {
            previewListener.onStop();
        }
    }

    public PlaybackSoundView(Context context) {
        this(context, null);
    }

    public PlaybackSoundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlaybackSoundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // When the context is not an activity, `setActivity` must provide one before the tip
        // strings can be shown.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        handler = new Handler(context.getMainLooper());
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PlaybackSoundView, defStyleAttr, 0);
        // `soundStyle` must be read before `initView`, which uses it for the background and the
        // adapter.
        soundStyle = ta.getInteger(R.styleable.PlaybackSoundView_soundStyle, 0);
        ta.recycle();
        initView();
        // Runs last because its callback path uses the handler, the adapter and `tipsView` created
        // above.
        loadTimbres();
    }

    /**
     * `onPreviewPrepare` fires before playback is requested and `onPreviewStart` fires when it
     * starts. `onPreviewFinish` fires on completion, finish, stop and error.
     */
    public interface OnPlaybackSoundListener {
        void onPreviewPrepare();

        void onPreviewStart();

        void onPreviewFinish();
    }

    /**
     * Bound to one grid position for one preview. `onStart` puts the item into state 3, while
     * completion, finish and stop return it to 0, send the analytics event and pop the queue.
     * Errors set state 7 instead.
     */
    public class PreviewPageListener implements LifecycleCallback {
        public int position = 0;
        TimbreAdapter.TimbreViewHolder holder;

        public PreviewPageListener(int position) {
            this.position = position;
        }

        @Override
        public void onBind() {
        }

        @Override
        public void onBindTo(AudioItem item) {
            LogUtils2.info(tag, "previewPageListener onComplete ");
            if (playbackListener != null) {
                playbackListener.onPreviewFinish();
            }
            // With no timbres loaded there is no view to update, so only the queue head moves into
            // `selectedIndex`.
            if (domesticList == null || domesticList.size() <= 0) {
                if (pendingPositions != null && pendingPositions.size() > 0) {
                    selectedIndex = pendingPositions.get(0);
                    pendingPositions.remove(0);
                }
                return;
            }
            View itemView = recyclerView.getLayoutManager().findViewByPosition(position);
            holder = (TimbreAdapter.TimbreViewHolder) recyclerView.getChildViewHolder(itemView);
            adapter.updateItemState(0, holder);
            adapter.updateCardState(position, 0, 0);
            Map<String, String> hashMap = new HashMap<>();
            // "pre_role" is the previous selection and "role" is the queue head, or index 0 when
            // the queue is empty. For example, with `selectedIndex` 1 and queue [4], the event
            // carries the values at 1 and 4, and then `selectedIndex` becomes 4 and the queue
            // becomes [].
            hashMap.put("pre_role", domesticList.get(selectedIndex).getValue());
            hashMap.put("source", "17");
            hashMap.put("role", domesticList.get(pendingPositions.size() > 0 ? pendingPositions.get(0) : 0).getValue());
            DataAnalytics.getInstance().trackTraceEvent("086|23|1|226", hashMap);
            if (pendingPositions != null && pendingPositions.size() > 0) {
                selectedIndex = pendingPositions.get(0);
                pendingPositions.remove(0);
            }
        }

        @Override
        public void onUnbind() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onReset() {
        }

        @Override
        public void onFinish() {
            LogUtils2.info(tag, "previewPageListener onPlayComplete ");
            if (playbackListener != null) {
                playbackListener.onPreviewFinish();
            }
            if (domesticList == null || domesticList.size() <= 0) {
                if (pendingPositions != null && pendingPositions.size() > 0) {
                    selectedIndex = pendingPositions.get(0);
                    pendingPositions.remove(0);
                }
                return;
            }
            View itemView = recyclerView.getLayoutManager().findViewByPosition(position);
            holder = (TimbreAdapter.TimbreViewHolder) recyclerView.getChildViewHolder(itemView);
            adapter.updateItemState(0, holder);
            adapter.updateCardState(position, 0, 0);
            Map<String, String> hashMap = new HashMap<>();
            hashMap.put("pre_role", domesticList.get(selectedIndex).getValue());
            hashMap.put("source", "17");
            hashMap.put("role", domesticList.get(pendingPositions.size() > 0 ? pendingPositions.get(0) : 0).getValue());
            DataAnalytics.getInstance().trackTraceEvent("086|23|1|226", hashMap);
            if (pendingPositions != null && pendingPositions.size() > 0) {
                selectedIndex = pendingPositions.get(0);
                pendingPositions.remove(0);
            }
        }

        @Override
        public void onRefresh() {
        }

        @Override
        public void onStart() {
            if (playbackListener != null) {
                playbackListener.onPreviewStart();
            }
            View itemView = recyclerView.getLayoutManager().findViewByPosition(position);
            holder = (TimbreAdapter.TimbreViewHolder) recyclerView.getChildViewHolder(itemView);
            adapter.updateItemState(3, holder);
            adapter.updateCardState(position, 0, 3);
        }

        @Override
        public void onStop() {
            if (playbackListener != null) {
                playbackListener.onPreviewFinish();
            }
            LogUtils2.info(tag, "previewPageListener onStop ");
            if (domesticList == null || domesticList.size() <= 0) {
                if (pendingPositions != null && pendingPositions.size() > 0) {
                    selectedIndex = pendingPositions.get(0);
                    pendingPositions.remove(0);
                }
                return;
            }
            View itemView = recyclerView.getLayoutManager().findViewByPosition(position);
            holder = (TimbreAdapter.TimbreViewHolder) recyclerView.getChildViewHolder(itemView);
            adapter.updateItemState(0, holder);
            adapter.updateCardState(position, 0, 0);
            Map<String, String> hashMap = new HashMap<>();
            hashMap.put("pre_role", domesticList.get(selectedIndex).getValue());
            hashMap.put("source", "17");
            hashMap.put("role", domesticList.get((pendingPositions != null && pendingPositions.size() > 0) ? pendingPositions.get(0) : 0).getValue());
            DataAnalytics.getInstance().trackTraceEvent("086|23|1|226", hashMap);
            if (pendingPositions != null && pendingPositions.size() > 0) {
                selectedIndex = pendingPositions.get(0);
                pendingPositions.remove(0);
            }
        }

        /**
         * State 7 marks the item as failed, and its position leaves the queue.
         */
        @Override
        public void onError(int internalError, String msg, String task) {
            if (playbackListener != null) {
                playbackListener.onPreviewFinish();
            }
            LogUtils2.info(tag, "previewPageListener onError ");
            View itemView = recyclerView.getLayoutManager().findViewByPosition(position);
            holder = (TimbreAdapter.TimbreViewHolder) recyclerView.getChildViewHolder(itemView);
            adapter.updateItemState(7, holder);
            adapter.updateCardState(position, 0, 7);
            // Boxing the position removes it by value rather than by index. With queue [2, 5], an
            // error at position 5 leaves [2] and `selectedIndex` unchanged.
            pendingPositions.remove(Integer.valueOf(position));
        }
    }
}
