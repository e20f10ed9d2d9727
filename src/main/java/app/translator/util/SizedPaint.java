/*
 * Paint that carries an extra size value of its own, kept apart from Paint's built-in text size.
 */
package app.translator.util;

import android.graphics.Paint;

public class SizedPaint extends Paint {
    private float size;

    public float getSize() {
        return this.size;
    }

    public void setSize(float size) {
        this.size = size;
    }
}
