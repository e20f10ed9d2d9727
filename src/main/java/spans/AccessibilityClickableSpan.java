package spans;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public final class AccessibilityClickableSpan extends ClickableSpan {

    private final int spanId;
    private final AccessibilityNodeInfoCompat host;
    private final int actionId;

    /**
     * Creates a new {@code AccessibilityClickableSpan}.
     *
     * @param spanId   id of this span, passed to the host with the action
     * @param host     the node on which the action is performed
     * @param actionId the action performed on the host when the span is clicked
     */
    public AccessibilityClickableSpan(int spanId, AccessibilityNodeInfoCompat host, int actionId) {
        this.spanId = spanId;
        this.host = host;
        this.actionId = actionId;
    }

    @Override
    public void onClick(View view) {
        // Performs the action on the host, tagged with this span's id
        final Bundle bundle = new Bundle();
        // The span id goes into the bundle under this key, so whatever reads the bundle must use
        // the same string.
        bundle.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", spanId);
        host.performAction(actionId, bundle);
    }
}
