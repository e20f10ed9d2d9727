/*
 * Lets the user pick the voice (timbre) used for spoken output and previews each choice. On
 * startup it fetches the timbre list over HTTP. It picks the initial selection from the saved
 * preference, or forces the first entry when the response is not domestic, and writes that choice
 * into ConfigFlags. Selecting an item stops any playback, saves the value and source, checks
 * storage permission and, if granted, plays a sample 200 ms later through OnlinePlayEngine. A
 * PreviewCallback per play updates that row's icon and, on stop or completion, logs an analytics
 * event pairing the previous and new voices through the pendingPositions queue.
 */
package com.vivo.translator.view.activity;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.vivo.translator.R;
import com.vivo.translator.TranslateApplication;
import com.vivo.translator.common.utils.PreferenceUtils;
import com.vivo.translator.common.utils.TalkBackUtils;
import com.vivo.translator.model.bean.TimbreBean;
import com.vivo.translator.utils.CommonUtils;
import com.vivo.translator.view.custom.AnimationDrawables;
import com.vivo.translator.view.custom.CommonTitleView;
import com.vivo.translator.view.custom.ErrorDialog;
import com.vivo.translator.view.custom.PlaybackSpeedView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import k4.PlaybackResult;
import l4.PlaybackListener;
import o4.ActionIntents;
import o4.ConfigFlags;
import o4.SystemProperties;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import r3.Logger;
import s4.PermissionUtils;
import w4.Analytics;
import w4.TextSizeUtils;
import z4.OnlinePlayEngine;
import z4.TtsManager;

public class BrocastChineseEnglishActivity extends BaseTranslateActivity {
    /**
     * Timbre list from the server, replaced on each successful load. While it is null,
     * getItemCount returns 0 and the list stays empty.
     */
    private List<TimbreBean.DomesticBean> timbres;
    RecyclerView recyclerView;
    TimbreAdapter adapter;
    /**
     * True when the server location is "domestic". In that case the clickable flags come from the
     * response and the saved voice is restored; otherwise only the first item is enabled and
     * selected.
     */
    private boolean domesticVoices;
    /**
     * Index of the voice last reported as the current role. It becomes pre_role in the next
     * analytics event.
     */
    private int previousPosition;

    /**
     * Adapter position whose radio button is checked. It changes inside the delayed preview
     * runnable, not at tap time.
     */
    int selectedIndex;

    private String currentLang = "en";
    private Context context;
    /**
     * FIFO of positions whose preview was requested. Each stop or completion event reads and
     * removes the head to record the role change.
     */
    private List<Integer> pendingPositions;
    /**
     * Used to post the delayed preview. onDestroy clears its pending callbacks.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
        }
    };
    private TextView hintView;
    /**
     * Voice value read from preferences at startup and matched against the fetched list to restore
     * the earlier choice.
     */
    private String savedVoice;
    private PlaybackSpeedView.PlayStateListener playbackListener;
    private ErrorDialog permissionDialog;
    private final int permissionRequestCode = 11;

    /**
     * Only type 5, the value that checkStoragePermission passes, opens the permission settings
     * screen, using request code 112.
     */
    private void startPermissionSettings(int type) {
        if (type == 5) {
            startActivityForResult(ActionIntents.INSTANCE.createPermissionSettingsIntent(this, null), 112);
        }
    }

    private void initTitle() {
        CommonTitleView titleView = findViewById(R.id.id_title_bar);
        titleView.setCenterText(getString(R.string.broadcast_tone_selection));
        titleView.setLeftButtonClickListener(this::onBackClick);
        TalkBackUtils.applyTalkBack(titleView, TalkBackUtils.TalkBackType.CONTENT, getString(R.string.broadcast_tone_selection));

    }

    @Override
    public void configureWindow() {
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        this.getWindow().setNavigationBarColor(Color.TRANSPARENT);
        this.getWindow().setStatusBarColor(Color.WHITE);
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Returns whether storage write permission is already granted. When it is not, a count of 2 or
     * more stored in preferences under the permission name routes to the settings dialog;
     * otherwise the system prompt is requested. In both cases the caller gets false and does not
     * start the preview.
     */
    public boolean checkStoragePermission() {
        boolean grant = PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int grantCountNum = (int) PreferenceUtils.get(this.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE, 0);
        if (grantCountNum >= 2 && !grant) {
            showPermissionDialog(5);
        } else if (!grant) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
        }

        return grant;
    }

    private void onDialogCancel(View clickV) {
        permissionDialog.dismiss();
    }

    /**
     * Reads the type before dismissing so that the matching settings screen is opened.
     */
    private void onDialogConfirm(View clickV) {
        int type = permissionDialog.getType();
        startPermissionSettings(type);
        permissionDialog.dismiss();
    }

    /**
     * Returns early while the dialog is showing. The dialog is built once with its button
     * handlers, and later calls only update its type.
     */
    private void showPermissionDialog(int type) {
        if (null != permissionDialog && permissionDialog.isShowing()) {
            return;
        }

        if (null == permissionDialog) {
            permissionDialog = new ErrorDialog(this);
            permissionDialog.setType(type);
            permissionDialog.getCancelView().setOnClickListener(this::onDialogCancel);
            permissionDialog.getConfirmView().setOnClickListener(this::onDialogConfirm);
        } else {
            permissionDialog.setType(type);
        }
    }

    /**
     * Title, list and adapter are set up before loadTimbres because the network callback writes
     * into timbres and refreshes this adapter.
     */
    @Override
    protected void initViews() {
        super.initViews();
        initTitle();
        pendingPositions = new ArrayList<>();

        context = this;
        hintView = findViewById(R.id.timbre_title);
        recyclerView = findViewById(R.id.timbres);
        adapter = new TimbreAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        savedVoice = (String) PreferenceUtils.get(this, "key_broadcast_config_value", "");
        Logger.log("BrocastChineseEnglishActivity", "===============" + savedVoice);

        loadTimbres();

    }

    /**
     * Stores a state on the timbre bean at position. It is ignored while the list is null or
     * empty.
     */
    private void setItemState(int position, int offeset, int state) {
        if (timbres != null && timbres.size() > 0)
            timbres.get(position).setCurCardState(state);
    }

    /**
     * Stops both playback engines and removes any pending delayed preview, so that no playback
     * starts after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        OnlinePlayEngine.getInstance(context).stop();
        TtsManager.getInstance().stop();
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    public class TimbreAdapter extends RecyclerView.Adapter<BrocastChineseEnglishActivity.TimbreViewHolder> {
        Context context;

        @NonNull
        @Override
        public TimbreViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Keeps the parent's context for the colors and drawables used in binding and in
            // selectTimbre.
            context = parent.getContext();

            View itemView = LayoutInflater.from(TranslateApplication.getAppContext()).inflate(R.layout.simple_timbre_layout, parent, false);
            TimbreViewHolder viewHolder = new TimbreViewHolder(itemView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull TimbreViewHolder holder, int position) {
            // The check is cleared first because a recycled holder may still be checked from
            // another position.
            holder.radioButton.setChecked(false);
            if (position == selectedIndex) {
                holder.radioButton.setChecked(true);
            }
            TextSizeUtils.adjustTextSize(holder.title, 60);
            // isClicked decides whether a row is selectable. Enabled rows get the default title
            // color and a true tag. Disabled rows get a dimmed color, a disabled radio button and
            // a false tag, which the row click listener reads.
            if (timbres.get(position).isClicked()) {
                holder.title.setTextColor(ContextCompat.getColor(context, R.color.item_title_default_color));
                holder.radioButton.setEnabled(true);
                holder.itemView.setTag(true);
            } else {
                holder.title.setTextColor(ContextCompat.getColor(context, R.color.black_65));
                holder.radioButton.setEnabled(false);
                holder.itemView.setTag(false);
            }
            holder.title.setText(timbres.get(position).getTimbre());
            // Row taps are gated by the tag. The radio button calls selectTimbre directly, and a
            // disabled view does not deliver clicks, so setEnabled gates it instead.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ((boolean) view.getTag()) {
                        selectTimbre(position);
                    }
                }
            });
            holder.radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectTimbre(position);
                }
            });
        }

        /**
         * Resets the icon of the previously selected row if that row is currently laid out, and
         * stops both engines. It then saves the new value and source to ConfigFlags and
         * preferences before the permission check, so the choice persists even when no preview
         * plays.
         */
        public void selectTimbre(int position) {
            View lastItemView = recyclerView.getLayoutManager().D(selectedIndex);
            if (lastItemView != null) {
                TimbreViewHolder holder = (TimbreViewHolder) recyclerView.h0(lastItemView);
                holder.icon.clearAnimation();
                holder.icon.refreshDrawableState();
                holder.container.setVisibility(View.GONE);
                holder.icon.setImageDrawable(context.getDrawable(R.drawable.timbre_play));
            }
            TtsManager.getInstance().stop();
            OnlinePlayEngine.getInstance(context).stop();
            ConfigFlags.broadcastValue = timbres.get(position).getValue();

            ConfigFlags.broadcastSource = timbres.get(position).getSource();
            PreferenceUtils.put(TranslateApplication.getAppContext(),
                    "key_broadcast_config_value", timbres.get(position).getValue());
            PreferenceUtils.put(TranslateApplication.getAppContext(),
                    "key_broadcast_config_sound", timbres.get(position).getSource());
            // Only when permission is granted: the position is queued for analytics right away,
            // and the sample plays after 200 ms. The check mark moves to this position only when
            // the runnable runs.
            if (checkStoragePermission()) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Plays the hello-world sample string with language code zh-CHS and a
                        // PreviewCallback bound to this position.
                        OnlinePlayEngine.getInstance(context).play(null, getString(R.string.voice_run_helloworld),
                                "zh-CHS", new PreviewCallback(position),
                                "15", "2", "0", "1");
                        selectedIndex = position;
                        notifyDataSetChanged();
                    }
                }, 200);
                pendingPositions.add(position);

            }
        }

        @Override
        public int getItemCount() {
            return timbres == null ? 0 : timbres.size();
        }

    }

    private class TimbreViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public FrameLayout container;
        public ImageView icon;
        public ProgressBar loading;
        public RadioButton radioButton;

        public TimbreViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.timbre_role);
            container = itemView.findViewById(R.id.timbre_voice_container);
            icon = itemView.findViewById(R.id.timbre_voice);
            loading = itemView.findViewById(R.id.timbre_rotation);
            CommonUtils.forbidNightMode(icon, 0);
            radioButton = itemView.findViewById(R.id.radio_button);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_broadcast_tone;
    }

    /**
     * Fetches the timbre list asynchronously with OkHttp. The base URL can be overridden by a
     * system property. onFailure is empty, so on failure the list stays as it was.
     */
    public void loadTimbres() {
        OkHttpClient client = new OkHttpClient();
        String debugUrl = SystemProperties.get("persist.vivotrans.http.debugUrl",
                "https://translate-service.example");
        String url = debugUrl + "/fy/tts/timbre";
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on OkHttp's background thread. Parsing happens here, and all changes to the
                // list and views are posted to the UI thread.
                String jsonData = response.body().string();
                Gson gson = new Gson();
                try {
                    TimbreBean timbre = gson.fromJson(jsonData, TimbreBean.class);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (timbre != null) {
                                // Example for a non-domestic response: three voices arrive. The
                                // first gets clicked=true and becomes the ConfigFlags voice, the
                                // other two are disabled, and the hint becomes visible.
                                if ("domestic".equals(timbre.getLocation())) {
                                    timbres = timbre.getDomestic();
                                    domesticVoices = true;
                                } else {
                                    // 非国内环境只有第一个音色可选
                                    timbres = new ArrayList<>();
                                    if (timbre.getDomestic() != null && timbre.getDomestic().size() > 0) {
                                        for (int i = 0; i < timbre.getDomestic().size(); i++) {
                                            TimbreBean.DomesticBean domesticBean = timbre.getDomestic().get(i);
                                            if (i == 0) {
                                                domesticBean.setClicked(true);
                                                ConfigFlags.broadcastValue = domesticBean.getValue();
                                                ConfigFlags.broadcastSource = domesticBean.getSource();
                                            } else {
                                                domesticBean.setClicked(false);
                                            }
                                            timbres.add(domesticBean);
                                        }
                                        hintView.setVisibility(View.VISIBLE);
                                    }
                                    domesticVoices = false;
                                }
                                // In the domestic case the loop searches for savedVoice. Each
                                // entry that does not match resets the selection to entry 0, and a
                                // match sets the index and breaks. So if savedVoice equals entry
                                // 2, the result is index 2; with no match it is 0.
                                if (!domesticVoices) {
                                    selectedIndex = 0;
                                    previousPosition = 0;
                                } else {
                                    if (timbres != null && timbres.size() > 0) {
                                        for (int i = 0; i < timbres.size(); i++) {
                                            if (timbres.get(i).getValue().equals(savedVoice)) {
                                                selectedIndex = i;
                                                previousPosition = i;
                                                ConfigFlags.broadcastValue = timbres.get(i).getValue();
                                                ConfigFlags.broadcastSource = timbres.get(i).getSource();
                                                break;
                                            } else {
                                                selectedIndex = 0;
                                                previousPosition = 0;
                                                ConfigFlags.broadcastValue = timbres.get(0).getValue();
                                                ConfigFlags.broadcastSource = timbres.get(0).getSource();
                                            }
                                        }
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Playback events for one preview, bound to the row position it was started for.
     */
    public class PreviewCallback implements PlaybackListener {
        public int position;
        TimbreViewHolder holder;

        public PreviewCallback(int position) {
            this.position = position;
        }

        @Override
        public void onStart() {
            if (playbackListener != null) {
                playbackListener.onPlayStart();
            }
            // The row is looked up by position on each event. This method shows the animated voice
            // drawable, starts it when it passes the type check, and marks the bean with state 3.
            View itemView = recyclerView.getLayoutManager().D(position);
            holder = (TimbreViewHolder) recyclerView.h0(itemView);
            holder.icon.setVisibility(View.VISIBLE);
            holder.loading.setVisibility(View.GONE);
            holder.icon.setImageDrawable(AnimationDrawables.getVoiceDrawable(context, 2));
            if (holder.icon.getDrawable() != null) {
                holder.container.setVisibility(View.VISIBLE);
                if (holder.icon.getDrawable() instanceof androidx.vectordrawable.graphics.drawable.c_2) {
                    ((androidx.vectordrawable.graphics.drawable.c_2) holder.icon.getDrawable()).start();
                }
            }
            setItemState(position, 0, 3);
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onPause() {
        }

        /**
         * Restores the play icon and resets the state to 0, then records the role change. pre_role
         * is previousPosition and role is the oldest pending position, which then becomes
         * previousPosition and leaves the queue. For example, previous 0 and pending [2] give
         * pre_role = voice 0 and role = voice 2, leaving previous 2 and pending empty.
         */
        @Override
        public void onStop() {
            if (playbackListener != null) {
                playbackListener.onPlayStop();
            }
            Logger.log("BrocastChineseEnglishActivity", "previewPageListener onStop ");
            View itemView = recyclerView.getLayoutManager().D(position);
            holder = (TimbreViewHolder) recyclerView.h0(itemView);
            holder.icon.clearAnimation();
            holder.icon.refreshDrawableState();
            holder.container.setVisibility(View.GONE);
            holder.icon.setImageDrawable(context.getDrawable(R.drawable.timbre_play));
            setItemState(position, 0, 0);
            if (timbres != null && timbres.size() > 0) {
                HashMap<String, String> data = new HashMap<>();
                data.put("pre_role", timbres.get(previousPosition).getValue());
                data.put("role", timbres.get(pendingPositions.get(0)).getValue());
                Analytics.getInstance(TranslateApplication.getAppContext()).trackEvent("086|23|1|226", data);
                previousPosition = pendingPositions.get(0);
                pendingPositions.remove(0);
            }
        }

        /**
         * The error path restores the icon and sets state 7 but leaves pendingPositions unchanged.
         */
        @Override
        public void onError(int code, String msg, String data) {
            if (playbackListener != null) {
                playbackListener.onPlayStop();
            }
            Logger.log("BrocastChineseEnglishActivity", "previewPageListener onError ");
            View itemView = recyclerView.getLayoutManager().D(position);
            holder = (TimbreViewHolder) recyclerView.h0(itemView);
            holder.loading.setVisibility(View.GONE);
            holder.icon.setImageDrawable(context.getDrawable(R.drawable.timbre_play));
            setItemState(position, 0, 7);
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onBuffering() {
        }

        /**
         * Performs the same icon cleanup and queue-based analytics as onStop, but without the
         * check for an empty list.
         */
        @Override
        public void onComplete(PlaybackResult result) {
            Logger.log("BrocastChineseEnglishActivity", "previewPageListener onComplete ");
            if (playbackListener != null) {
                playbackListener.onPlayStop();
            }
            View itemView = recyclerView.getLayoutManager().D(position);
            holder = (TimbreViewHolder) recyclerView.h0(itemView);
            holder.icon.clearAnimation();
            holder.icon.refreshDrawableState();
            holder.container.setVisibility(View.GONE);
            holder.icon.setImageDrawable(context.getDrawable(R.drawable.timbre_play));
            setItemState(position, 0, 0);

            HashMap<String, String> data = new HashMap<>();

            data.put("pre_role", timbres.get(previousPosition).getValue());
            data.put("role", timbres.get(pendingPositions.get(0)).getValue());
            Analytics.getInstance(TranslateApplication.getAppContext()).trackEvent("086|23|1|226", data);
            previousPosition = pendingPositions.get(0);
            pendingPositions.remove(0);
        }

        @Override
        public void onEnd() {
        }
    }
}
