package dialog;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import java.lang.reflect.Constructor;

/**
 * Creates the kit's controls for dialogs by kind: CHECK_BOX is the kit check box
 * (com.torviria.widget.selection.VCheckBox), loaded by name so that dialogs work without it;
 * a plain CheckBox stands in when it is missing.
 */
public final class ViewCreator {
    public static final int CHECK_BOX = 0;
    private static final String KIT_CHECK_BOX = "com.torviria.widget.selection.VCheckBox";

    private final Context context;
    private final int type;

    private ViewCreator(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public static ViewCreator create(Context context, int type) {
        return new ViewCreator(context, type);
    }

    /** A new control of the kind; a plain View for an unknown kind. */
    public View get() {
        if (type != CHECK_BOX) {
            return new View(context);
        }
        try {
            Constructor<?> constructor = Class.forName(KIT_CHECK_BOX).getConstructor(Context.class);
            return (View) constructor.newInstance(context);
        } catch (ReflectiveOperationException | LinkageError e) {
            return new CheckBox(context);
        }
    }
}
