/*
 * Callbacks for binding an item view at an index and for visibility changes.
 */
package app.guide;

import android.view.View;

public interface ItemActionListener {
    void onBindView(View view, int index);

    void onShown();

    void onHidden();
}
