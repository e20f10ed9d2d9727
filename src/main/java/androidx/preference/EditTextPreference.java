/*
 * A string-valued preference that, when clicked, builds and shows a dialog holding an EditText,
 * then saves the edited text when the dialog closes after a positive click. Construction reads
 * attributes twice: the constructor picks the summary provider and style flag, and w() loads the
 * title, button text, hint, input type and outside-touch flag that createDialog uses. createDialog
 * sets up the dialog, its button listeners and a dismiss listener that writes the result through
 * setText and then clears the cached dialog and EditText. After the dialog is shown, a theme color
 * callback tints the cursor, selection handles and background stroke of the live EditText. On API
 * levels below R, a timestamped retry loop keeps asking for the soft keyboard for up to one
 * second.
 */
package androidx.preference;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.l0_2;
import com.torviria.widget.button.VButton;
import com.torviria.widget.listitem.VListContent;

/**
 * A {@link Preference} that displays a dialog with an {@link android.widget.EditText} to allow the
 * user to modify the string associated with the preference.
 * <p>
 * This preference can be styled using the {@code editTextPreferenceStyle} attribute, and defaults
 * to {@code android.R.attr.editTextPreferenceStyle}.
 *
 *
 * @attr ref R.styleable#EditTextPreference_useSimpleSummaryProvider
 * @see SimpleSummaryProvider
 */
public class EditTextPreference extends DialogPreference {
    /**
     * Length of the window after keyboardRequestTime during which showKeyboard keeps retrying; a
     * request stamped at 5000 ms elapsed time may retry until just before 6000 ms.
     */
    private static final int SHOW_REQUEST_TIMEOUT_MS = 1000;

    private String text;
    /**
     * Stays 1 unless w() finds an inputType attribute; createDialog applies it to the EditText.
     */
    private int inputType = 1;
    private CharSequence buttonText;
    private EditText editText;
    private CharSequence hint;

    /**
     * F0 sets this to 0 before each show, and the button listeners set it to BUTTON_NEGATIVE or
     * BUTTON_POSITIVE; the dismiss listener saves text only for BUTTON_POSITIVE, so the reset
     * stops a positive result from an earlier dialog carrying over.
     */
    private int dialogResult;
    /**
     * Reused by createDialog while non-null; the dismiss listener sets it to null so that the next
     * click builds a fresh dialog.
     */
    private Dialog dialog;
    private CharSequence title;
    /**
     * Created in w() and again lazily in createDialog, then reconfigured on every build before it
     * produces a dialog.
     */
    private androidx.preference.b_2 dialogBuilder;
    private boolean cancelOnTouchOutside;
    /**
     * Stored by w(); used to inflate the dialog layout and to resolve colors, drawables and sizes.
     */
    private Context context;
    private int styleResId;
    /**
     * Decided in the constructor; selects the EditText background drawable and the stroke width (5
     * instead of 1) used by setStrokeColor.
     */
    private boolean useNewStyle;
    /**
     * Set by setViewDefaultColor when empty or when its default color is -1; setCursorTint would
     * also store it when isUserCursor is true, but every call in this class passes false.
     */
    private ColorStateList cursorColorList;
    /**
     * Default color of the tint last applied to the cursor, or -1 for a null tint; setCursorTint
     * skips a tint whose default matches it, and dismissal resets it to 0 so that the next
     * dialog's EditText gets tinted again.
     */
    private int defaultCursorColor;

    /**
     * The Runnable to show the soft keyboard
     */
    private final Runnable showKeyboardRunnable = new Runnable() {
        @Override
        public void run() {
            showKeyboard();
        }
    };
    /**
     * -1 means no keyboard request is pending; otherwise it holds the elapsedRealtime value at
     * which the request started.
     */
    private long keyboardRequestTime = -1;

    /**
     * Calls w() last, after the first TypedArray is recycled, so that the dialog fields are read
     * from a second, separate attribute lookup.
     */
    public EditTextPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        useNewStyle = com.torviria.core.utils.b0_2.g(context);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EditTextPreference, defStyleAttr, defStyleRes);
        // A true attribute installs the shared SimpleSummaryProvider, which shows the text or a
        // not-set string as the summary.
        if (a0_2.b(a, R.styleable.EditTextPreference_useSimpleSummaryProvider,
                R.styleable.EditTextPreference_useSimpleSummaryProvider, false)) {
            l1(SimpleSummaryProvider.getInstance());
        }
        a.recycle();

        w(context, attrs, defStyleAttr, defStyleRes);
    }

    public EditTextPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public EditTextPreference(Context context, AttributeSet attrs) {
        // Uses the style attribute returned by a0_2.a for the library and platform edit-text
        // preference style attributes.
        this(context, attrs, a0_2.a(context, R.attr.editTextPreferenceStyle,
                android.R.attr.editTextPreferenceStyle));
    }

    /**
     * Runs the superclass binding first and then hides the badge on k if k exists.
     */
    @Override
    public void E0(@NonNull View view) {
        super.E0(view);
        VListContent k = this.k;
        if (k != null) {
            k.setBadgeVisible(false);
        }
    }

    /**
     * When j is false, it builds or reuses the dialog, shows it and registers the color callback;
     * otherwise it defers entirely to the superclass.
     */
    @Override
    protected void F0() {
        if (!j) {
            createDialog(null);
            dialogResult = 0;
            if (dialog != null) {
                dialog.show();
                // Registered only after show() so that the callbacks tint the EditText the new
                // dialog holds; each callback tints the cursor and the selection handles, and the
                // two dynamic-color callbacks also set the stroke, hint and text colors.
                VThemeIconUtils.L(this.dialog.getContext(), VThemeIconUtils.n(),
                        new VThemeIconUtils.ISystemColorRom14() {
                            @Override
                            public void setMyDynamicColor() {
                                com.torviria.core.utils.u_2.a("setMyDynamicColor");
                                setCursorTint(ColorStateList.valueOf(VThemeIconUtils.p(context, VThemeIconUtils.w, VThemeIconUtils.F)),
                                        PorterDuff.Mode.SRC_IN, false);
                                setSelectHandleTint(ColorStateList.valueOf(VThemeIconUtils.p(context, VThemeIconUtils.w, VThemeIconUtils.F)));
                                setStrokeColor(VThemeIconUtils.p(context, VThemeIconUtils.w, VThemeIconUtils.F));
                                if (editText != null) {
                                    editText.setHintTextColor(ColorStateList.valueOf(VThemeIconUtils.p(context, VThemeIconUtils.z, VThemeIconUtils.I)));
                                    editText.setTextColor(VThemeIconUtils.p(context, VThemeIconUtils.z, VThemeIconUtils.C));
                                }
                            }

                            @Override
                            public void setMyDynamicColorNightMode() {
                                com.torviria.core.utils.u_2.a("setMyDynamicColorNightMode");
                                setCursorTint(ColorStateList.valueOf(VThemeIconUtils.p(context, VThemeIconUtils.w, VThemeIconUtils.J)),
                                        PorterDuff.Mode.SRC_IN, false);
                                setSelectHandleTint(ColorStateList.valueOf(VThemeIconUtils.p(context, VThemeIconUtils.w, VThemeIconUtils.J)));
                                setStrokeColor(VThemeIconUtils.p(context, VThemeIconUtils.w, VThemeIconUtils.J));
                                if (editText != null) {
                                    editText.setHintTextColor(ColorStateList.valueOf(VThemeIconUtils.p(context, VThemeIconUtils.z, VThemeIconUtils.I)));
                                    editText.setTextColor(VThemeIconUtils.p(context, VThemeIconUtils.z, VThemeIconUtils.K));
                                }
                            }

                            @Override
                            public void setSystemColorByDayModeRom14(int[] systemColors) {
                                // The day-mode system callback takes element 2 of systemColors,
                                // while the night-mode one below takes element 1.
                                setCursorTint(ColorStateList.valueOf(systemColors[2]), PorterDuff.Mode.SRC_IN, false);
                                setSelectHandleTint(ColorStateList.valueOf(systemColors[2]));
                            }

                            @Override
                            public void setSystemColorNightModeRom14(int[] systemColors) {
                                setCursorTint(ColorStateList.valueOf(systemColors[1]), PorterDuff.Mode.SRC_IN, false);
                                setSelectHandleTint(ColorStateList.valueOf(systemColors[1]));
                            }

                            @Override
                            public void setSystemColorRom13AndLess(float osVersion) {
                                int vivoHighLightColor = VThemeIconUtils.v();
                                // A value of -1 means no highlight color is available, so the
                                // current tints are left unchanged.
                                if (vivoHighLightColor != -1) {
                                    setCursorTint(ColorStateList.valueOf(vivoHighLightColor), PorterDuff.Mode.SRC_IN, false);
                                    setSelectHandleTint(ColorStateList.valueOf(vivoHighLightColor));
                                }
                            }

                            @Override
                            public void setViewDefaultColor() {
                                // use default colors
                                if ((cursorColorList == null) || (cursorColorList.getDefaultColor() == -1)) {
                                    if (com.torviria.core.utils.b0_2.c(context) >= 15.0f) {
                                        cursorColorList = ColorStateList.valueOf(ContextCompat.getColor(context,
                                                R.color.torviria_preference_edit_text_cursor_color_rom15));
                                    } else {
                                        cursorColorList = ColorStateList.valueOf(ContextCompat.getColor(context,
                                                R.color.torviria_preference_edit_text_cursor_color_rom13_5));
                                    }
                                }
                                setCursorTint(cursorColorList, PorterDuff.Mode.SRC_IN, false);
                                setSelectHandleTint(cursorColorList);
                            }
                        });
            }
        } else {
            super.F0();
        }
    }

    /**
     * Gets the text that will be shown as the hint on the {@link android.widget.EditText}.
     *
     * @return The hint for the {@link android.widget.EditText}.
     */
    public CharSequence getHint() {
        return hint;
    }

    /**
     * Returns the input type of the
     * {@link EditText}.
     *
     * @return the desired input type for the {@link android.widget.EditText}.
     * @attr ref android.R.styleable#EditText_inputType
     */
    public int getInputType() {
        return inputType;
    }

    DialogController getDialogController() {
        return null;
    }

    public String getText() {
        return text;
    }

    /**
     * A non-null argument is adopted as the dialog and skips the build, and a cached dialog is
     * also reused; a new dialog is built only when none exists. The selection, keyboard and
     * soft-input steps at the end run in every case.
     */
    public Dialog createDialog(Dialog dialog) {
        if (dialog != null) {
            this.dialog = dialog;
        }
        if (this.dialog == null) {
            if (dialogBuilder == null) {
                dialogBuilder = new androidx.preference.b_2();
            }
            dialogBuilder.s(2);
            dialogBuilder.l(x1());
            dialogBuilder.m(z1());
            dialogBuilder.p(A1());
            // The negative listener records the result and dismisses. The positive listener only
            // records BUTTON_POSITIVE, and the dismiss listener reads that value to decide whether
            // to save.
            dialogBuilder.n(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialogResult = DialogInterface.BUTTON_NEGATIVE;
                    dialog.dismiss();
                }
            });
            dialogBuilder.q(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialogResult = DialogInterface.BUTTON_POSITIVE;
                }
            });

            // The layout is inflated without a parent; the title view is filled and made visible
            // only when title is non-empty.
            View inflate = LayoutInflater.from(context).inflate(R.layout.minelin_preference_dialog_layout, null);
            if (!TextUtils.isEmpty(title)) {
                TextView title_view = (TextView) inflate.findViewById(R.id.message_title);
                if (title_view != null) {
                    title_view.setText(title);
                    title_view.setVisibility(View.VISIBLE);
                }
            }

            // The extra button is shown only when buttonText is non-empty, and its click listener
            // does nothing.
            if (!TextUtils.isEmpty(buttonText)) {
                VButton vButton = (VButton) inflate.findViewById(R.id.edit_text_button);
                if (vButton != null) {
                    vButton.setText(buttonText);
                    vButton.setVisibility(View.VISIBLE);
                }
                vButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
            dialogBuilder.t(inflate);
            // The inflated layout must be set on the builder before the dialog is built from it.
            this.dialog = androidx.preference.a_2.a(context, dialogBuilder).b();
            this.dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
            // The dismiss listener commits the text only after a positive click, passing it to
            // setText and to K. It then posts a hover-enter accessibility event to o() after 100
            // ms and drops the dialog and EditText references so that the next click starts over.
            this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (dialogResult == DialogInterface.BUTTON_POSITIVE && editText != null) {
                        setText(editText.getText().toString());
                        K(editText.getText().toString());
                    }
                    // When z is set, the field is reset to the stored text, which after a positive
                    // click is the value just saved.
                    if (editText != null && z) {
                        editText.setText(getText());
                    }
                    if (o() != null) {
                        o().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                o().sendAccessibilityEvent(
                                        AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
                            }
                        }, 100);
                    }
                    EditTextPreference.this.dialog = null;
                    editText = null;

                    defaultCursorColor = 0;
                }
            });
            // All EditText setup below is skipped if the layout has no view with this ID.
            editText = inflate.findViewById(R.id.edit);
            if (editText != null) {
                editText.setText(getText());
                // When c is set, the text color comes from a resource lookup; otherwise the
                // layout's text color stays.
                if (c) {
                    editText.setTextColor(com.torviria.core.utils.a0_2.e(S(),
                            com.torviria.core.utils.s_2.d(S(), R.color.minelin_preference_dialog_message_text_color,
                                    true, "text_menu_color", "color", "vivo")));
                }
                editText.setHint(getHint());
                // Runs only when z_2.u() is false; the threshold is strict, so 14.5 picks the
                // rom15_0 hint color and exactly 14.0 picks the rom13_5 color.
                if (!com.torviria.core.utils.z_2.u()) {
                    if (com.torviria.core.utils.b0_2.c(S()) > 14f) {
                        editText.setHintTextColor(S().getResources().getColor(R.color.torviria_minelin_preference_edit_hint_text_color_rom15_0));
                    } else {
                        editText.setHintTextColor(S().getResources().getColor(R.color.torviria_minelin_preference_edit_hint_text_color_rom13_5));
                    }
                }
                editText.setInputType(getInputType());
                // Focus is needed because showKeyboard drops the request when the EditText is not
                // focused.
                editText.requestFocus();
                editText.setTypeface(Typeface.DEFAULT);

                editText.setBackground(context.getResources().getDrawable(useNewStyle ? R.drawable.minelin_preference_dialog_text_background_rom16 : R.drawable.minelin_preference_dialog_text_background));
                if (com.torviria.core.utils.b0_2.g(context)) {
                    // Show the cursor only while the input method is visible
                    editText.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                        @Override
                        public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                boolean inputMethodVisible = insets.isVisible(WindowInsets.Type.ime());
                                editText.setCursorVisible(inputMethodVisible);
                                com.torviria.core.utils.u_2.i("vandroidxpreference_6.1.0.1",
                                        " inputMethodVisible  = " + inputMethodVisible + ";");
                            }
                            return insets;
                        }
                    });
                }
            }
        }

        // Places the caret after the last character, so text "abc" gives selection 3; any
        // exception here is logged instead of thrown.
        if (this.dialog != null && !TextUtils.isEmpty(getText())) {
            try {
                editText.setSelection(getText().length());
            } catch (Exception e) {
                com.torviria.core.utils.u_2.f("vandroidxpreference_6.1.0.1", "setSelection error:", e);
            }
        }
        if (this.dialog != null) {
            Window window = this.dialog.getWindow();
            // On API R and above, showing the keyboard is handed to s_2.a_2.a with the window;
            // below that, requestKeyboard starts the timed retry loop.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                s_2.a_2.a(window);
            } else {
                requestKeyboard();
            }
        }
        // Applied on every call, whether the dialog was just built, passed in or reused.
        this.dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return this.dialog;
    }

    /**
     * Starts a request to show the keyboard for the {@link EditText}.
     */
    protected void requestKeyboard() {
        setKeyboardRequestTime(true);
        showKeyboard();
    }

    /**
     * Acts only while a request is pending. A missing or unfocused EditText cancels the request, a
     * successful showSoftInput clears it, and a failure reposts the runnable after 50 ms; with the
     * one-second window that allows about 20 retries.
     */
    void showKeyboard() {
        if (isKeyboardRequestPending()) {
            final View editText = this.editText;
            if ((editText != null) && editText.isFocused()) {
                final InputMethodManager imm = (InputMethodManager) editText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);

                // Show the keyboard
                final boolean success = imm.showSoftInput(editText, 0);

                if (success) {
                    // Stop showing attempts
                    setKeyboardRequestTime(false);
                } else {
                    // Try again!
                    editText.removeCallbacks(showKeyboardRunnable);
                    editText.postDelayed(showKeyboardRunnable, 50);
                }
            } else {
                setKeyboardRequestTime(false);
            }
        }
    }

    /**
     * Returns true if Keyboard show request is in progress
     *
     * @return true or false
     */
    private boolean isKeyboardRequestPending() {
        // For a request at 10000 ms, a check at 10999 ms is pending and a check at 11000 ms is
        // not.
        return keyboardRequestTime != -1
                && (keyboardRequestTime + SHOW_REQUEST_TIMEOUT_MS) > SystemClock.elapsedRealtime();
    }

    private void setKeyboardRequestTime(boolean requestShow) {
        keyboardRequestTime = (requestShow ? SystemClock.elapsedRealtime() : -1);
    }

    /**
     * The default value from XML is read as a string.
     */
    @Override
    protected Object I0(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    protected void L0(Parcelable state) {
        // Only a SavedState of exactly this class is unpacked; any other state, including null,
        // goes unchanged to the superclass.
        if (state == null || !state.getClass().equals(SavedState.class)) {
            // Didn't save state for us
            super.L0(state);
            return;
        }

        SavedState myState = (SavedState) state;
        // The superclass state is restored first, then the text goes through setText, which also
        // passes it to T0 and refreshes dependents and the UI.
        super.L0(myState.getSuperState());
        setText(myState.text);
    }

    @Override
    protected Parcelable M0() {
        final Parcelable superState = super.M0();
        // When t0() is true, the text is not saved, and L0 later takes the superclass path.
        if (t0()) {
            // No need to save instance state
            return superState;
        }

        final SavedState myState = new SavedState(superState);
        myState.text = getText();
        return myState;
    }

    @Override
    protected void N0(Object defaultValue) {
        // The default value is cast to String, so a default of any other type throws
        // ClassCastException; it then goes through f0 before setText.
        setText(f0((String) defaultValue));
    }

    /**
     * Dependents are notified through x0 only when p1 changes, for example when the text goes from
     * "" to "a" and super.p1 is false; w0 runs on every call.
     */
    public void setText(String text) {
        final boolean wasBlocking = p1();

        this.text = text;

        // Save to persistent storage
        T0(text);

        final boolean isBlocking = p1();
        if (isBlocking != wasBlocking) {
            // Changed between empty and non-empty, refresh dependents
            x0(isBlocking);
        }

        // Reflect changes in UI
        w0();
    }

    /**
     * Returns true if dependent preferences should be disabled, which is the case when the text
     * is empty.
     *
     * @return true if dependents should be disabled
     */
    @Override
    public boolean p1() {
        // Also true when the superclass reports blocking, even if the text is non-empty.
        return TextUtils.isEmpty(text) || super.p1();
    }

    public interface EditTextHost {
    }

    public interface DialogController {
    }

    /**
     * A simple {@link androidx.preference.Preference.f_2} that presents the text of
     * an {@link EditTextPreference}. If the text is empty, the {@code not_set} string is used.
     */
    public static final class SimpleSummaryProvider
            implements f_2<EditTextPreference> {

        /**
         * Created on the first getInstance call and returned on every later call.
         */
        private static SimpleSummaryProvider instance;

        public static SimpleSummaryProvider getInstance() {
            if (instance == null) {
                instance = new SimpleSummaryProvider();
            }
            return instance;
        }

        private SimpleSummaryProvider() {
            // Single instance
        }

        @Override
        public CharSequence a(EditTextPreference editTextPreference) {
            if (TextUtils.isEmpty(editTextPreference.getText())) {
                return editTextPreference.S().getString(R.string.not_set);
            }
            return editTextPreference.getText();
        }
    }

    /**
     * Instance state of a {@link EditTextPreference}, holding its text.
     */
    private static class SavedState extends BaseSavedState {
        /**
         * Rebuilds state through the Parcel constructor, which reads the superclass state and then
         * the text.
         */
        public static final Creator<SavedState> CREATOR =
                new Creator<SavedState>() {
                    @Override
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };

        String text;

        SavedState(Parcel source) {
            super(source);
            text = source.readString();
        }

        /**
         * The text must be written after the superclass state, in the same order the Parcel
         * constructor reads it.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(text);
        }

        SavedState(Parcelable superState) {
            super(superState);
        }
    }

    /**
     * Stores the context and a new builder, then reads the VPreference attributes. An absent style
     * gives styleResId -1, and an absent outside-touch flag gives false. hint and inputType are
     * replaced only when their attributes are present, so their defaults survive otherwise.
     */
    @Override
    protected void w(Context context,
                         @Nullable AttributeSet attrs,
                         int defStyleAttr, int defStyleRes) {
        super.w(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        dialogBuilder = new androidx.preference.b_2();
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.VPreference, defStyleAttr, defStyleRes);
        styleResId = a.getResourceId(R.styleable.VPreference_veditTextPreferenceStyle, -1);
        title = a.getText(R.styleable.VPreference_veditTextTitle);
        buttonText = a.getText(R.styleable.VPreference_veditTextButton);
        cancelOnTouchOutside = a.getBoolean(R.styleable.VPreference_veditDialogOutSideCancel, false);
        if (a.hasValue(R.styleable.VPreference_android_hint)) {
            hint = a.getText(R.styleable.VPreference_android_hint);
        }
        if (a.hasValue(R.styleable.VPreference_android_inputType)) {
            inputType = a.getInt(R.styleable.VPreference_android_inputType, 1);
        }
        a.recycle();
    }

    /**
     * Expects the EditText background to be a LayerDrawable whose first layer is a
     * GradientDrawable; the stroke width comes from y_2.b with 5 or 1. A failed cast or a null
     * EditText is caught and logged.
     */
    private void setStrokeColor(int mItemClickColor) {
        LayerDrawable layerDrawable=null;
        try {
            layerDrawable = (LayerDrawable) editText.getBackground();
            GradientDrawable shap = (GradientDrawable) layerDrawable.getDrawable(0);
            shap.setStroke(com.torviria.core.utils.y_2.b(context, useNewStyle ? 5.0F : 1.0F), mItemClickColor);
            editText.setBackground(layerDrawable);
        } catch (Exception e) {
            com.torviria.core.utils.u_2.f("vandroidxpreference_6.1.0.1", "setEditTextBackground======", e);
        }
    }

    /**
     * Does nothing below API Q. A non-null tint whose default color equals defaultCursorColor is
     * skipped; otherwise the cursor drawable is re-tinted and its default color is recorded, or -1
     * for a null tint.
     */
    private void setCursorTint(@Nullable ColorStateList tint, @NonNull PorterDuff.Mode tintMode, boolean isUserCursor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if ((tint == null) || (tint.getDefaultColor() != defaultCursorColor)) {

                if (editText != null) {
                    Drawable drawable = editText.getTextCursorDrawable();
                    Drawable mutate = l0_2.w1(drawable, tint, tintMode);
                    editText.setTextCursorDrawable(mutate);
                    if (isUserCursor) {
                        cursorColorList = tint;
                    }
                    defaultCursorColor = (tint == null) ? -1 : tint.getDefaultColor();
                }
            }
        }
    }

    /**
     * Does nothing below API Q; each of the left, right and middle handles is tinted only if it
     * exists.
     */
    private void setSelectHandleTint(@Nullable ColorStateList tint) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Drawable drawableLeft = editText.getTextSelectHandleLeft();
            Drawable drawableRight = editText.getTextSelectHandleRight();
            Drawable drawableMiddle = editText.getTextSelectHandle();
            if (drawableLeft != null) {
                editText.setTextSelectHandleLeft(l0_2.w1(drawableLeft, tint, PorterDuff.Mode.SRC_IN));
            }

            if (drawableRight != null) {
                editText.setTextSelectHandleRight(l0_2.w1(drawableRight, tint, PorterDuff.Mode.SRC_IN));
            }

            if (drawableMiddle != null) {
                editText.setTextSelectHandle(l0_2.w1(drawableMiddle, tint, PorterDuff.Mode.SRC_IN));
            }
        }
    }


}
