package com.vivo.translator.view.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

/**
 * The read-aloud settings of FloatingPanel as a dialog, for pads and foldables: the playback
 * speed and an audition of the language, which plays only when the permission check (or the
 * callback) allows it.
 */
public class FullTextDialog extends Dialog {

    /** Whether the audition may play. */
    public interface DialogCallback {
        boolean canPlay();
    }

    /** Checks (and asks for) the permission the audition needs. */
    public interface PermissionChecker {
        boolean check();
    }

    private final String language;
    private final String source;
    private DialogCallback callback;
    private PermissionChecker permissionChecker;
    private TextToSpeechWrapper audition;

    public FullTextDialog(Context context, String language, String source) {
        super(context);
        this.language = language;
        this.source = source;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(FloatingPanel.buildContent(getContext(), language, this::canPlay,
                v -> dismiss(), wrapper -> audition = wrapper));
    }

    private boolean canPlay() {
        if (permissionChecker != null && !permissionChecker.check()) {
            return false;
        }
        return callback == null || callback.canPlay();
    }

    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    public void setPermissionChecker(PermissionChecker checker) {
        this.permissionChecker = checker;
    }

    public String getSource() {
        return source;
    }

    @Override
    public void dismiss() {
        if (audition != null) {
            audition.stop();
            audition = null;
        }
        super.dismiss();
    }
}
