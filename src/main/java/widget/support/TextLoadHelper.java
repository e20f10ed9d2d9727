/*
 * Loads text into one TextView, through a ReplaceTextEffectHelper when TextEffectSupport reports
 * support and by plain setText otherwise. startLoad returns a TextCallback that the caller feeds
 * text into. The helper keeps that callback and the loader, so cancelLoad can finish a running
 * effect and draw can paint it. Only one effect load may run at a time.
 */
package widget.support;

import android.graphics.Canvas;
import android.widget.TextView;

import app.callback.StateListener;
import app.callback.TextCallback;
import app.callback.TextEffectResult;
import com.torviria.core.utils.TorviRiaLog;
import effect.TextEffectSupport;
import style.ChartOptions;
import textanim2.ReplaceTextEffectHelper;

public class TextLoadHelper {
    private ReplaceTextEffectHelper loader;
    private TextCallback callback;
    private TextView textView;

    public TextLoadHelper(TextView textView) {
        this.textView = textView;
    }

    public void onModeChanged(int mode) {
        // ignore
    }

    /**
     * The argument must be a ChartOptions; any other type makes the cast throw ClassCastException.
     */
    public Object startLoad(Object data) {
        return loadText((ChartOptions) data);
    }

    private TextCallback loadText(ChartOptions options) {
        // Built lazily, so a new helper is created after cancelLoad has dropped the old one.
        if (loader == null) {
            loader = new ReplaceTextEffectHelper(textView);
        }
        // Without effect support the text is set directly
        if (!TextEffectSupport.isSupported()) {
            // The direct callback sets non-null text and then calls onComplete. Null text is
            // ignored and the listener is not called.
            return callback = new TextCallback() {
                @Override
                public void onText(CharSequence text, final StateListener listener) {
                    if (text != null) {
                        textView.setText(text);
                        if (listener != null) {
                            listener.onComplete();
                        }
                    }
                }
            };
        } else if (!loader.isRunning()) {
            return callback = loader.startLoading(options);
        }
        // Reached only when effects are supported and the loader is still running. The request is
        // logged and null is returned, so callers must check for null.
        TorviRiaLog.logErrorWithCaller("Can't " + "loading" + " two text at same time");
        return null;
    }

    public void cancelLoad() {
        if (loader != null && loader.isRunning()) {
            if (callback != null) {
                // Passes the view's current text through the pending callback, with a listener
                // whose onItem cancels each result it receives.
                callback.onText(textView.getText(), new StateListener() {
                    @Override
                    public void onItem(TextEffectResult result) {
                        result.cancel();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
                callback = null;
            }
            // Dropping the loader means the next load builds a fresh one, and draw paints nothing
            // until then.
            loader = null;
        }
    }

    public void draw(Canvas canvas) {
        if (loader != null) {
            loader.draw(canvas);
        }
    }
}
