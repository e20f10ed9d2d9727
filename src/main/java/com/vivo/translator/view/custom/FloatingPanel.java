package com.vivo.translator.view.custom;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.vivo.translator.R;

import app.util.SpUtils;

/**
 * The read-aloud settings panel that the result screens lay over their window (phones; pads
 * and foldables use FullTextDialog): the playback speed, stored under "playback_speed" (1.0 by
 * default), and an audition of the language at that speed, which first asks the callback for
 * the recording/playing permission. The screen adds the view from createView to its decor view
 * and shows or hides it with setShowing; the close button asks the callback to dismiss.
 */
public class FloatingPanel {
    /** The speeds the panel offers. */
    static final float[] SPEEDS = {0.5f, 0.75f, 1.0f, 1.25f, 1.5f};
    static final String KEY_SPEED = "playback_speed";

    /** The screen's side of the panel. */
    public interface FloatingPanelCallback {
        /** Whether the audition may play now (permission held). */
        default boolean onCheckPermission() {
            return requestPermission();
        }

        /** Asks for the permission the audition needs; true when it is held. */
        default boolean requestPermission() {
            return true;
        }

        /** The panel's close button was tapped. */
        void dismiss();
    }

    private View panelView;
    private FloatingPanelCallback callback;
    private boolean showing;
    private String language;
    private String source;
    private TextToSpeechWrapper audition;
    private ViewGroup host;

    /** Builds the panel for reading language aloud; source names the screen for the reports. */
    public View createView(Context context, String language, String source) {
        this.language = language;
        this.source = source;
        FrameLayout root = new FrameLayout(context);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        root.setBackgroundColor(0x66000000);
        root.setClickable(true);
        View content = buildContent(context, language, () -> callback == null || callback.onCheckPermission(),
                v -> {
                    if (callback != null) {
                        callback.dismiss();
                    } else {
                        setShowing(false, null);
                    }
                }, wrapper -> audition = wrapper);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        root.addView(content, lp);
        root.setOnClickListener(v -> {
            if (callback != null) {
                callback.dismiss();
            }
        });
        root.setVisibility(View.GONE);
        panelView = root;
        return root;
    }

    interface PlayCheck {
        boolean canPlay();
    }

    interface AuditionHolder {
        void hold(TextToSpeechWrapper wrapper);
    }

    /** The speed choice, audition and close button, shared with FullTextDialog. */
    static View buildContent(Context context, String language, PlayCheck check,
                             View.OnClickListener closeListener, AuditionHolder holder) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        content.setClickable(true);

        TextView title = new TextView(context);
        title.setId(R.id.floating_panel_title);
        title.setText(R.string.settings_playback_speed_title);
        title.setTextColor(Color.BLACK);
        content.addView(title);

        RadioGroup group = new RadioGroup(context);
        group.setId(R.id.floating_panel_speeds);
        group.setOrientation(RadioGroup.HORIZONTAL);
        float stored = (Float) SpUtils.getPreference(context, KEY_SPEED, 1.0f);
        for (int i = 0; i < SPEEDS.length; i++) {
            RadioButton button = new RadioButton(context);
            button.setId(View.generateViewId());
            button.setText(SPEEDS[i] + "x");
            button.setTag(SPEEDS[i]);
            group.addView(button);
            if (Math.abs(SPEEDS[i] - stored) < 0.001f) {
                button.setChecked(true);
            }
        }
        group.setOnCheckedChangeListener((g, checkedId) -> {
            View checked = g.findViewById(checkedId);
            if (checked != null && checked.getTag() instanceof Float) {
                SpUtils.putPreference(context, KEY_SPEED, checked.getTag());
            }
        });
        content.addView(group);

        Button listen = new Button(context);
        listen.setId(R.id.floating_panel_audition);
        listen.setText(R.string.settings_playback_audition);
        final TextToSpeechWrapper[] playing = new TextToSpeechWrapper[1];
        listen.setOnClickListener(v -> {
            if (check != null && !check.canPlay()) {
                return;
            }
            if (playing[0] != null) {
                playing[0].stop();
            }
            playing[0] = new TextToSpeechWrapper(context,
                    context.getString(R.string.settings_playback_audition_text), language, null);
            holder.hold(playing[0]);
        });
        content.addView(listen);

        Button close = new Button(context);
        close.setId(R.id.floating_panel_close);
        close.setText(android.R.string.ok);
        close.setOnClickListener(closeListener);
        content.addView(close);
        return content;
    }

    public void setCallback(FloatingPanelCallback callback) {
        this.callback = callback;
    }

    /** Shows or hides the panel; leaving it stops a running audition. The anchor is not moved. */
    public void setShowing(boolean show, View anchor) {
        showing = show;
        if (panelView != null) {
            panelView.setVisibility(show ? View.VISIBLE : View.GONE);
            if (!show && panelView.getParent() instanceof ViewGroup) {
                host = (ViewGroup) panelView.getParent();
                host.removeView(panelView);
            } else if (show && panelView.getParent() == null && host != null) {
                host.addView(panelView);
            }
        }
        if (!show && audition != null) {
            audition.stop();
            audition = null;
        }
    }

    public void setPanelShowing(boolean show, View anchor) {
        setShowing(show, anchor);
    }

    public boolean isShowing() {
        return showing;
    }

    public boolean isPanelShowing() {
        return showing;
    }

    public String getLanguage() {
        return language;
    }

    public String getSource() {
        return source;
    }
}
