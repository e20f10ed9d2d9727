package popup;

import android.view.View;
import android.widget.TextView;

/**
 * The views of a guide popup's content: its text and, for help tips, the close button.
 */
public class GuideWrap {
    private final TextView tipsView;
    private final View closeView;

    GuideWrap(TextView tipsView, View closeView) {
        this.tipsView = tipsView;
        this.closeView = closeView;
    }

    public TextView getTipsView() {
        return tipsView;
    }

    /** null for a plain tip */
    public View getCloseView() {
        return closeView;
    }
}
