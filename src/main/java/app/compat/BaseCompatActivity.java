package app.compat;

import androidx.appcompat.app.AppCompatActivity;

import com.vivo.widget.hover.HoverEffect;

/**
 * The compatibility base of the app's activities: an AppCompatActivity, so the screens have the
 * support fragment manager, the AppCompat theme attributes and the activity result APIs.
 */
public abstract class BaseCompatActivity extends AppCompatActivity {
    protected HoverEffect hoverEffect;

    /** The pointer hover feedback of this screen's window, made on first use over its decor view. */
    public HoverEffect getHoverEffect() {
        if (hoverEffect == null) {
            hoverEffect = new HoverEffect(getWindow().getDecorView());
        }
        return hoverEffect;
    }
}
