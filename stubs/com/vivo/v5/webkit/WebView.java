// Stands in for the vendor browser kernel's com.vivo.v5.webkit.WebView (outside library, not in
// the tree): the system WebView takes its place, with the members the callers use.
package com.vivo.v5.webkit;

import android.content.Context;
import android.util.AttributeSet;

public class WebView extends android.webkit.WebView {
    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
