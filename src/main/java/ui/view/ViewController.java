package ui.view;

import androidx.core.view.r0_2;
import androidx.core.view.s0_2;
import androidx.core.view.u0_2;

public class ViewController {
    private r0_2 view;
    /**
     * Static, so every instance shares it and the last attach wins: 0 for overlay, 1 for view.
     */
    private static int mode;

    /**
     * Both callers pass a null listener, so only the callback gets registered. refresh does
     * nothing while view is null.
     */
    private void setup(u0_2 listener, s0_2 callback) {
        view = this.getView();
        if (view != null) {
            if (listener != null) {
                view.i(listener);
            }

            if (callback != null) {
                view.f(callback);
            }
        }

        refresh();
    }

    private void refresh() {
        if (view != null) {
            view.j();
        }
    }


    public void attachOverlay(r0_2 view, s0_2 callback) {
        this.view = view;
        mode = 0;
        setup(null, callback);
    }

    public void attachView(r0_2 view, s0_2 callback) {
        this.view = view;
        mode = 1;
        setup(null, callback);
    }

    public int getMode() {
        return mode;
    }

    public r0_2 getView() {
        return view;
    }
}
