/*
 * Base row view for translation-detail cards, applying corner styling when it is built. Subclasses
 * override initView to inflate their own content and read the listener or hover effect set through
 * the setters.
 */
package com.vivo.translator.view.custom.detail;

import app.translate.TranslateListener;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.vivo.widget.hover.HoverEffect;

import app.util.CornerHelper;

public class BaseDetailView extends LinearLayout {
    TranslateListener detailListener;
    HoverEffect hoverEffect;

    public BaseDetailView(Context context) {
        this(context, null);
    }

    public BaseDetailView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Both shorter constructors end here, so initView runs once per instance inside the superclass
     * construction, before any subclass field initializers run.
     */
    public BaseDetailView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView();
    }

    public void initView() {
        CornerHelper.INSTANCE.applyCorner(this);
    }

    /**
     * Package-private fields let subclasses in this package read what these setters store.
     */
    public void setHoverEffect(HoverEffect hoverEffect) {
        this.hoverEffect = hoverEffect;
    }

    public void setIDetail(TranslateListener translateListener) {
        this.detailListener = translateListener;
    }
}
