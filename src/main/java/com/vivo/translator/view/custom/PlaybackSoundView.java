/*
 * Shows a four-column grid of TTS timbres fetched from the server, lets the user pick one and
 * plays a sample of it. The constructor builds the views, then starts the request. The response is
 * parsed on the main looper into timbres, an initial selection is chosen, and that selection is
 * stored in AppGlobals. A tap saves the choice to preferences, checks a permission and starts a
 * preview. The preview's PreviewListener updates the item state, reports statistics and advances
 * selectedIndex through playQueue. PlaybackListener lets the host follow preview start, end and
 * cancel.
 */
package com.vivo.translator.view.custom;

import dialog.DialogHelper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.gson.Gson;
import com.torviria.widget.listitem.VListHeading;
import com.vivo.network.okhttp3.Call;
import com.vivo.network.okhttp3.Callback;
import com.vivo.network.okhttp3.Response;
import com.vivo.network.okhttp3.ResponseBody;
import com.vivo.translator.R;
import com.vivo.translator.model.bean.TimbreBean;
import com.vivo.translator.utils.TTSPlayUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.AppGlobals;
import net.HttpManager;
import permission.PermissionManager;
import tts.TtsEngine;
import ttsdata.PlayResult;
import ttslistener.TtsPlayListener;
import ui.CornerUtils;
import util.Logger;
import util.PreferenceUtils;
import util.StatisticsReporter;

public class PlaybackSoundView extends ConstraintLayout {

    private String logTag;
    private TextView statusText;

    /**
     * Package-private so ActivityDialogCallback can pass it to showDialog; taken from the
     * constructor context only when that context is an Activity, otherwise null until setActivity
     * is called.
     */
    Activity activity;

    private RecyclerView recyclerView;

    private TimbreAdapter adapter;

    /**
     * Parsed timbre list that is also handed to the adapter, so indexes into it are the adapter
     * positions used by playQueue and selectedIndex.
     */
    private List<TimbreBean.DomesticBean> timbres;

    /**
     * Positions whose previews were started, oldest first; each normal end of a preview takes the
     * head as the new selectedIndex and reports it as the role.
     */
    private List<Integer> playQueue;

    /**
     * Timbre value saved by an earlier tap, read at request time and matched in the domestic
     * branch to restore that selection.
     */
    private String savedValue;

    /**
     * True when the response location is "domestic"; for a source-0 timbre it decides between
     * hiding the status text and showing the foreign default role.
     */
    private boolean isDomestic;

    /**
     * Listener of the latest preview only; stopPreview ends that one.
     */
    private PreviewListener previewListener;

    private PlaybackListener listener;

    /**
     * Styleable attribute at index 0, default 0; value 2 picks the alternate background, and the
     * value is also passed to TimbreAdapter.
     */
    private int mode;
    /**
     * Last tip dialog shown, kept so showDialog does not open another while it is still showing.
     */
    Dialog dialog;
    /**
     * Index of the committed timbre, sent as pre_role in statistics; set by the initial load and
     * advanced from playQueue when a preview ends.
     */
    private int selectedIndex;

    /**
     * Bound to the main looper so the parsed response touches views on the main thread;
     * cancelPendingCallbacks clears it.
     */
    private Handler handler;

    public PlaybackSoundView(Context context) {
        this(context, null);
    }

    public PlaybackSoundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlaybackSoundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        logTag = "PlaybackSoundView";
        timbres = new ArrayList<>();
        playQueue = new ArrayList<>();
        if(context instanceof Activity){
            activity = (Activity) context;
        }
        handler = new Handler(context.getMainLooper());
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PlaybackSoundView, defStyleAttr, 0);
        // Mode has to be read before initViews, which uses it for the background colour and the
        // adapter.
        mode = typedArray.getInteger(0, 0);
        typedArray.recycle();
        initViews();
        // Requested after initViews because the posted response handler writes to adapter and
        // statusText.
        requestTimbres();
    }

    private void requestTimbres() {
        // Read before the request so the response can restore the saved timbre; an unset
        // preference gives an empty string.
        savedValue = (String) PreferenceUtils.get(getContext(), "key_broadcast_config_value", "");
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry();
        // With a default locale of en_US the query becomes sysLang=en-US.
        HttpManager.getInstance().request(
                "/fy/tts/timbre" + "?sysLang=" + language + "-" + country,
                true, new Callback() {
                    @Override
                    public void onResponse(Call call, final Response response) {
                        onTimbresResponse(response);
                    }

                    // A failed request leaves the timbre list empty, and nothing is logged or
                    // retried.
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }
                }
        );
    }

    private void onTimbresResponse(Response response) {
        final String responseBodyString;
        // The body is read before posting; a read failure is logged and drops the response without
        // touching any view.
        try {
            ResponseBody responseBody = response.body();
            responseBodyString = responseBody.string();
        } catch (Exception e) {
            Logger.error(logTag, e.getMessage());
            return;
        }
        // Parsing and every view and AppGlobals update run on the main looper.
        handler.post(
                ()->{
                    try {
                        Gson gson = new Gson();
                        Logger.debug(logTag, "onResponse:" + responseBodyString);
                        TimbreBean timbreBeans = gson.fromJson(responseBodyString, TimbreBean.class);
                        // A null parse result leaves the current list and selection as they were.
                        if (timbreBeans != null) {
                            timbres.clear();
                            // Domestic lists are taken as they are; the selection is restored
                            // below from savedValue.
                            if ("domestic".equals(timbreBeans.getLocation())) {
                                timbres.addAll(timbreBeans.getDomestic());
                                isDomestic = true;
                            } else {
                                if (timbreBeans.getDomestic() != null
                                        && timbreBeans.getDomestic().size() > 0) {
                                    // Other locations ignore the saved value: the first entry is
                                    // marked clicked and becomes the global timbre, and the rest
                                    // are unmarked.
                                    for (int i = 0; i < timbreBeans.getDomestic().size(); i++) {
                                        TimbreBean.DomesticBean domesticBean = timbreBeans.getDomestic().get(i);
                                        if (i == 0) {
                                            domesticBean.setClicked(true);
                                            AppGlobals.timbreValue = domesticBean.getValue();
                                            AppGlobals.timbreSource = domesticBean.getSource();
                                        } else {
                                            domesticBean.setClicked(false);
                                        }
                                        timbres.add(domesticBean);
                                    }
                                }
                                isDomestic = false;
                            }
                            if (!isDomestic) {
                                adapter.setSelectedPosition(0);
                                selectedIndex = 0;
                                statusText.setVisibility(View.VISIBLE);
                                statusText.setText(activity.getString(R.string.foreign_default_role));
                            } else {
                                if (timbres != null && timbres.size() > 0) {
                                    // Each non-matching entry resets the selection to 0 and a
                                    // match stops the loop, so the result is the first entry equal
                                    // to savedValue, or 0 if none matches; with values a, b, c and
                                    // savedValue b, step 0 selects 0, then step 1 selects 1 and
                                    // breaks.
                                    for (int i = 0; i < timbres.size(); i++) {
                                        if (!timbres.get(i).getValue().equals(savedValue)) {
                                            adapter.setSelectedPosition(0);
                                            selectedIndex = 0;
                                            AppGlobals.timbreValue = timbres.get(0).getValue();
                                            AppGlobals.timbreSource = timbres.get(0).getSource();
                                        } else {
                                            adapter.setSelectedPosition(i);
                                            selectedIndex = i;
                                            AppGlobals.timbreValue = timbres.get(i).getValue();
                                            AppGlobals.timbreSource = timbres.get(i).getSource();
                                            break;
                                        }
                                    }
                                    // Only a non-zero source shows the user role text; a source-0
                                    // choice leaves statusText as it was.
                                    if (AppGlobals.timbreSource != 0) {
                                        statusText.setVisibility(View.VISIBLE);
                                        statusText.setText(activity.getString(R.string.user_role));
                                    }
                                }
                            }
                            adapter.setData(timbres);
                        }
                    } catch (Exception e) {
                        Logger.error(logTag, e.getMessage());
                    }
                }
        );
    }

    private void initViews() {
        // Attaches the layout to this view, so the findViewById calls below search inside it.
        LayoutInflater.from(getContext()).inflate(R.layout.view_translator_scene_setting_dialog, this, true);
        View mRootBackground = findViewById(R.id.sld_background);
        CornerUtils.INSTANCE.setRoundCorner(mRootBackground, getResources().getDimensionPixelSize(R.dimen.share_common_round_corners_bg));
        if (mode == 2) {
            mRootBackground.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.playback_setting_for_dic_mode_bg));
        } else {
            mRootBackground.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.playback_setting_bg));
        }
        VListHeading vListHeading = findViewById(R.id.list_heading);
        vListHeading.setContentDescription(AppGlobals.context.getString(R.string.sound_setting));
        statusText = findViewById(R.id.status_text);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        // Turns off the default change animation so item state updates redraw in place.
        itemAnimator.setSupportsChangeAnimations(false);
        adapter = new TimbreAdapter(getContext(), mode);
        // The adapter's two ints land in onTimbreClicked's position and view parameters, in that
        // order.
        adapter.setOnItemClickListener((view, position1) -> onTimbreClicked(view, position1));
        recyclerView.setAdapter(adapter);
    }

    /**
     * position indexes timbres and is what gets saved and previewed; view is the adapter position
     * whose item view is reset to state 0.
     */
    private void onTimbreClicked(int position, int view) {
        View viewHolder = recyclerView.
                getLayoutManager().
                findViewByPosition(view);
        TimbreAdapter.TimbreHolder holder1 = (TimbreAdapter.TimbreHolder) recyclerView.getChildViewHolder(viewHolder);
        adapter.setHolderState(0, holder1);
        TTSPlayUtils.s();
        AppGlobals.timbreValue = timbres.get(position).getValue();
        AppGlobals.timbreSource = timbres.get(position).getSource();
        // Both preferences are written on every tap; key_broadcast_config_value is read back by
        // requestTimbres on the next load.
        PreferenceUtils.put(AppGlobals.context,
                "key_broadcast_config_value", timbres.get(position).getValue());
        PreferenceUtils.put(AppGlobals.context,
                "key_broadcast_config_sound", timbres.get(position).getSource());
        // Without an Activity the status text and permission check are skipped, and the preview
        // starts at once.
        if (activity != null) {
            // Source 0 hides the status text in a domestic list and shows the foreign default role
            // in a foreign one; any other source shows the user role.
            if (AppGlobals.timbreSource == 0) {
                if (isDomestic) {
                    statusText.setVisibility(View.GONE);
                    statusText.setText("");
                } else {
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText(activity.getString(R.string.foreign_default_role));
                }
            } else {
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(activity.getString(R.string.user_role));
            }
            // The preview starts only from ActivityDialogCallback.onGranted; a denial shows tip
            // dialog 12 instead.
            PermissionManager.getInstance().checkPermission(activity, new ActivityDialogCallback(this, position));
        } else {
            Logger.error(logTag, "Activity 为空");
            startPreview(position);
        }
    }

    /**
     * Package-private for ActivityDialogCallback. The host is told that the old preview is
     * cancelled, then a new PreviewListener replaces the old reference, so stopPreview and later
     * engine callbacks act on this position. The sample comes from the adapter's item at position,
     * and that item is also marked selected.
     */
    final void startPreview(int position) {
        if (listener != null) {
            listener.onPreviewCancel();
        }
        previewListener = new PreviewListener(position);
        TtsEngine.getInstance().speak(adapter.getData().get(position).getSpeakUrl(),
                null, "zh-CHS", previewListener, "15", "2", "0", "1");
        adapter.setSelectedPosition(position);
        // Queued so an end callback can take it as the next selectedIndex. For example, with
        // selectedIndex 0, tapping 2 queues [2]; a normal end then reports pre_role of item 0 and
        // role of item 2, and sets selectedIndex to 2.
        playQueue.add(position);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setOnPlaybackSoundListener(PlaybackListener invoker) {
        this.listener = invoker;
    }

    /**
     * Calls the current preview's onStop directly, which runs the same reset, report and queue
     * step as an engine stop; nothing happens to the listener if no preview was started.
     */
    public void stopPreview() {
        TTSPlayUtils.s();
        if (adapter != null) {
            if (previewListener != null) {
                previewListener.onStop();
            }
        }
    }

    public void updateSelection(int index) {
        if (adapter != null) {
            // Delegates the index to TimbreAdapter.refresh.
            adapter.refresh(index);
        }
    }

    public void showDialog(Activity activity, int tip) {
        // A finishing or destroyed activity cannot host a dialog, so the tip is dropped.
        if(activity == null || activity.isFinishing() || activity.isDestroyed()){
            return;
        }
        // A new tip opens only when none has been shown or the last one has closed, so repeated
        // denials do not stack dialogs.
        if (dialog == null || !dialog.isShowing()) {
            dialog = DialogHelper.showTipDialog(activity, tip);
        }
    }
    public void cancelPendingCallbacks() {
        if (handler != null) {
            // Passing null removes every pending runnable, so a response already posted but not
            // yet run is dropped.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * onPreviewStart comes from PreviewListener.onStart, onPreviewEnd from each end callback
     * including onError, and onPreviewCancel from startPreview before each new preview.
     */
    public interface PlaybackListener {
        void onPreviewStart();

        void onPreviewEnd();

        void onPreviewCancel();
    }

    /**
     * 音色预览监听
     */
    public class PreviewListener implements TtsPlayListener {
        /**
         * Adapter position this preview belongs to; each callback looks the holder up again from
         * it instead of reusing an earlier one.
         */
        public int position;
        TimbreAdapter.TimbreHolder holder;

        public PreviewListener(int position) {
            this.position = position;
        }

        @Override
        public void onStart() {
            if (listener != null) {
                listener.onPreviewStart();
            }
            // State 3 is written both to the visible holder and to the adapter's stored item
            // state.
            View itemView = recyclerView.getLayoutManager().findViewByPosition(position);
            holder = (TimbreAdapter.TimbreHolder) recyclerView.getChildViewHolder(itemView);
            adapter.setHolderState(3, holder);
            adapter.setItemState(position, 0, 3);
        }

        @Override
        public void onStop() {
            if (listener != null) {
                listener.onPreviewEnd();
            }
            Logger.info(logTag, "previewPageListener onStop ");
            // With an empty list, only the queue step below runs.
            if (timbres != null && timbres.size() > 0) {
                View itemView = recyclerView.getLayoutManager().findViewByPosition(position);
                holder = (TimbreAdapter.TimbreHolder) recyclerView.getChildViewHolder(itemView);
                adapter.setHolderState(0, holder);
                adapter.setItemState(position, 0, 0);

                HashMap<String, String> params = new HashMap<>();
                // pre_role is the committed selection; role is the oldest queued preview, or item
                // 0 when the queue is empty.
                params.put("pre_role", timbres.get(selectedIndex).getValue());
                params.put("source", "17");
                params.put("role", timbres.get((playQueue != null && playQueue.size() > 0) ? playQueue.get(0) : 0).getValue());
                StatisticsReporter.getInstance().report("086|23|1|226", params);
            }
            // The queue head becomes the committed selection and is removed, so ends are matched
            // with started previews in order.
            if (playQueue != null) {
                if (playQueue.size() > 0) {
                    selectedIndex = playQueue.get(0);
                    playQueue.remove(0);
                }
            }
        }

        /**
         * Pausing and resuming leave the item state unchanged.
         */
        @Override
        public void onPause() {

        }

        @Override
        public void onResume() {

        }

        @Override
        public void onPlayComplete() {
            Logger.info(logTag, "previewPageListener onPlayComplete ");
            if (listener != null) {
                listener.onPreviewEnd();
            }
            // Same ending as onStop: the item goes back to state 0, one report is sent, then the
            // queue head becomes selectedIndex.
            if (timbres != null && timbres.size() > 0) {
                View itemViewPlayComplete = recyclerView.getLayoutManager().findViewByPosition(position);
                holder = (TimbreAdapter.TimbreHolder) recyclerView.getChildViewHolder(itemViewPlayComplete);
                adapter.setHolderState(0, holder);
                adapter.setItemState(position, 0, 0);

                HashMap<String, String> params = new HashMap<>();
                params.put("pre_role", timbres.get(selectedIndex).getValue());
                params.put("source", "17");
                params.put("role", timbres.get((playQueue.size() > 0) ? playQueue.get(0) : 0).getValue());
                StatisticsReporter.getInstance().report("086|23|1|226", params);
            }
            if (playQueue != null) {
                if (playQueue.size() > 0) {
                    selectedIndex = playQueue.get(0);
                    playQueue.remove(0);
                }
            }
        }

        @Override
        public void onError(int code, String s, String s1) {
            if (listener != null) {
                listener.onPreviewEnd();
            }
            Logger.info(logTag, "previewPageListener onError ");
            // Unlike the other end callbacks, nothing is reported and selectedIndex stays as it
            // was; this position is dropped from the queue.
            View itemViewError = recyclerView.getLayoutManager().findViewByPosition(position);
            holder = (TimbreAdapter.TimbreHolder) recyclerView.getChildViewHolder(itemViewError);
            // State 7 is set instead of returning the item to 0.
            adapter.setHolderState(7, holder);
            adapter.setItemState(position, 0, 7);
            // Boxing selects List.remove(Object), so the value position is removed rather than the
            // element at that index.
            playQueue.remove(Integer.valueOf(position));
        }

        @Override
        public void onComplete(PlayResult playData) {
            Logger.info(logTag, "previewPageListener onComplete ");
            if (listener != null) {
                listener.onPreviewEnd();
            }
            // Third end path, the same as onPlayComplete; each path that runs pops one queue
            // entry.
            if (timbres != null && timbres.size() > 0) {
                View itemViewComplete = recyclerView.getLayoutManager().findViewByPosition(position);
                holder = (TimbreAdapter.TimbreHolder) recyclerView.getChildViewHolder(itemViewComplete);
                adapter.setHolderState(0, holder);
                adapter.setItemState(position, 0, 0);

                HashMap<String, String> params = new HashMap<>();
                params.put("pre_role", timbres.get(selectedIndex).getValue());
                params.put("source", "17");
                params.put("role", timbres.get((playQueue.size() > 0) ? playQueue.get(0) : 0).getValue());
                StatisticsReporter.getInstance().report("086|23|1|226", params);
            }
            if (playQueue != null) {
                if (playQueue.size() > 0) {
                    selectedIndex = playQueue.get(0);
                    playQueue.remove(0);
                }
            }
        }

        /**
         * Preparing and buffering do not change the item state; only onStart marks it as playing.
         */
        @Override
        public void onPrepared() {

        }

        @Override
        public void onBufferingEnd() {

        }

        @Override
        public void onBufferingStart() {

        }
    }
}
