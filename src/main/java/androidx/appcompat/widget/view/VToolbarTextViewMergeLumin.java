/*
 * A text view for VToolbar that can run a TextLoadHelper effect alongside its text. The helper is
 * created only if the toolbar has text effects enabled when the view is constructed. applyEffect
 * starts the helper, setPerTextEffectValidStart forwards mode changes to it, onDraw draws it
 * beneath the text, and detaching from the window cancels it.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.graphics.Canvas;

import com.torviria.widget.toolbar.VToolbar;

import widget.support.TextLoadHelper;

public class VToolbarTextViewMergeLumin extends VFontLimitedTextView {
    private Object effect;
    protected VToolbar toolbar;

    public VToolbarTextViewMergeLumin(Context context, VToolbar vToolbar) {
        super(context);
        this.effect = null;
        this.toolbar = vToolbar;
        if (vToolbar.isTextEffectEnabled()) {
            this.effect = new TextLoadHelper(this);
        }
    }

    public Object applyEffect(Object value) {
        Object effect = this.effect;
        if (effect != null && (effect instanceof TextLoadHelper)) {
            // Returns whatever startLoad returns, or null when no helper was created.
            return ((TextLoadHelper) effect).startLoad(value);
        }
        return null;
    }

    @Override // android.view.View
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Object effect = this.effect;
        if (effect != null && (effect instanceof TextLoadHelper)) {
            ((TextLoadHelper) effect).cancelLoad();
        }
    }

    @Override // android.view.View
    protected void onDraw(Canvas canvas) {
        Object effect;
        // Drawing also depends on the toolbar's current flag, and the effect is drawn before
        // super.onDraw so the text paints over it.
        if (this.toolbar.isTextEffectEnabled() && (effect = this.effect) != null && (effect instanceof TextLoadHelper)) {
            ((TextLoadHelper) effect).draw(canvas);
        }
        super.onDraw(canvas);
    }

    public void setPerTextEffectValidStart(int start) {
        Object effect = this.effect;
        if (effect != null && (effect instanceof TextLoadHelper)) {
            ((TextLoadHelper) effect).onModeChanged(start);
        }
    }
}
