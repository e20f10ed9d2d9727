/*
 * Builds an on/off preference whose row is a VListContent holding a loading switch, and keeps the
 * stored boolean, the switch and the accessibility text in step. initSwitchButton binds the row
 * and wires the switch callbacks. A user toggle flows into onPerformCheckedChanged, which consults
 * callChangeListener and commits through setCheckedFromUser or setCheckedAlways.
 * resetNotWaitChange then re-applies the wait listener and wait type to the switch. The checked,
 * tempChecked and notWait fields are shared by these paths, and while frequentRefresh is set the
 * handler defers the commit by 250 ms.
 */
package androidx.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import anim.SwitchAnimUtils;

import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.TorviRiaLog;
import com.torviria.core.utils.ReflectUtils2;
import com.torviria.core.utils.ResUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.torviria.widget.components.switches.VMoveBoolButton;
import com.torviria.widget.listitem.VListContent;

/**
 * Fields used but not declared here, such as checked, loadingSwitch, listContent, cardType and
 * summaryOn/summaryOff, come from TwoStateCompat.
 */
public abstract class TwoStatePreference extends TwoStateCompat {
    private static final String TAG = "vandroidxpreference_6.1.0.1_VTwoStatePreference";

    /**
     * User-set on and off summaries that updateSummaryView shows. They are separate from
     * summaryOn/summaryOff, which init loads from platform strings and which serve only the
     * accessibility announcements and state description.
     */
    private CharSequence summaryOff2;
    private CharSequence summaryOn2;
    /**
     * Flips shouldDisableDependents, so dependents are disabled while checked instead of while
     * unchecked.
     */
    private boolean inverted;
    /**
     * Last value resetNotWaitChange pushed to the switch; onClick reads it to decide whether to
     * write the toggled state into checked at once.
     */
    private boolean notWait;
    /**
     * Fallback returned by getWaitListener when itemView carries no listener tag.
     */
    private VMoveBoolButton.OnWaitListener waitListener;
    /**
     * Pending state reported by the switch's click callback. Every setChecked variant resets it to
     * the committed value, and the handler hands it to onPerformCheckedChanged after the delay.
     */
    protected boolean tempChecked;
    // Delivers the deferred checked change while frequent refresh is active
    protected final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only code 1024 is handled, the same code onPerformClickCheckedChanged posts.
            if (msg.what == 1024) {
                onPerformCheckedChanged(loadingSwitch, tempChecked);
            }
        }
    };

    /**
     * Lets the first setChecked or setCheckedAnimated call persist and mark itself initialised
     * even when the value equals the current checked.
     */
    private boolean checkedInitialized;

    public TwoStatePreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwoStatePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * In this class itemView serves only as the holder of the view tags read by getWaitListener
     * and getWaitType.
     */
    public TwoStatePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        itemView = new View(context);
    }

    /**
     * The holder must be a VListContent, because the cast fails otherwise. Custom-switch rows stop
     * after layout; other rows get their switch wired, synced and given the committing listener
     * last.
     */
    protected void initSwitchButton(final View holder) {
        refreshAccessState();
        listContent = (VListContent) holder;
        listContent.setOnClickListener(clickListener);
        // An iconSize of -1 leaves the row's own icon size. Icons whose class name contains
        // FontSymbolDrawable take the symbol size setter instead.
        if (iconSize != -1) {
            if (getIcon() != null && getIcon().getClass().getName().contains("FontSymbolDrawable")) {
                listContent.setSymbolIconSize(iconSize);
            } else {
                listContent.setIconSize(iconSize);
            }
        }
        listContent.setIcon(iconVisible ? getIcon() : null);
        // When icons are on but none is set, the icon view is hidden: INVISIBLE keeps its space,
        // GONE removes it, as isIconInvisible() decides.
        if (iconVisible && getIcon() == null && (iconSize != -1)) {
            listContent.getIconView().setVisibility(isIconInvisible() ? View.INVISIBLE : View.GONE);
        }
        listContent.setTitle(getTitle());
        if (!isCustomSwitch()) {
            listContent.setWidgetType(3);
        }
        listContent.setBadgeVisible(badgeVisible);
        if (tempItemClick) {
            applyCardStyle(listContent, true);
            // The unround background applies only when no background resource is set, which
            // getBackgroundResId reports as -1.
            if (unroundBackground && getBackgroundResId() == -1) {
                listContent.setBackground(ResUtils.getDrawableRes(context,
                        GlobalThemeUtils.resolveResourceId(context, com.torviria.widget.vclickdrawable.R.color.torviria_vclickdrawable_background_rom13_5, true, "minelin_preference_unround" +
                                "_light", "drawable", "vivo")));
            }
        }
        applyLayout(holder, getSpacing());
        TorviRiaLog.logDebug(TAG, "initSwitchButtonRom14");
        if (isCustomSwitch()) {
            TorviRiaLog.logDebug(TAG, "SwitchButton Custom");
            return;
        }
        final VLoadingMoveBoolButton switchView = (VLoadingMoveBoolButton) listContent.getSwitchView();
        // Until the real listener is installed after syncState, any callback the switch fires
        // during this setup reaches these no-op listeners instead of onPerformCheckedChanged.
        switchView.setComptCheckedChangedListener(new VLoadingMoveBoolButton.ComptCheckedChangedListener() {
            @Override
            public void onCheckedChanged(View view, boolean isChecked) {

            }
        });
        switchView.setOnBBKCheckedChangeListener(new VMoveBoolButton.OnBBKCheckedChangeListener() {
            @Override
            public void onCheckedChanged(VMoveBoolButton view, boolean isChecked) {
            }
        });
        this.loadingSwitch = switchView;
        // The row reports itself as a single checkable Switch node, with the title plus "." plus
        // the summary as its content description. The state description needs API 30 (R). The
        // inner switch is taken out of focus and accessibility so it is not read as a second
        // control.
        if (accessibilityEnabled) {
            listContent.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        info.setStateDescription(isChecked() ? summaryOn : summaryOff);
                    }
                    if (summaryBuilder == null) {
                        summaryBuilder = new StringBuilder();
                    }
                    summaryBuilder.append(getTitle());
                    if (!TextUtils.isEmpty(summary)) {
                        summaryBuilder.append(".").append(summary);
                    }
                    info.setContentDescription(summaryBuilder.toString());
                    info.setClassName(Switch.class.getName());
                    info.setCheckable(true);
                    info.setChecked(isChecked());
                    // The builder is shared with onInitializeAccessibilityNodeInfo, so it is
                    // emptied after each use.
                    summaryBuilder.setLength(0);
                }
            });
            loadingSwitch.setFocusable(false);
            loadingSwitch.setFocusableInTouchMode(false);
            loadingSwitch.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
        switchWidget = switchView.getMoveBoolButton();
        loadingSwitch.setFollowSystemColor(VThemeIconUtils.getFollowSystemColor());
        final VLoadingMoveBoolButton loadingSwitch = this.loadingSwitch;
        // With a wait listener, the switch calls back and waits before settling; without one, it
        // never waits. Both cases clear itemEnabled, and the first also applies the wait type
        // through resetNotWaitChange.
        if ((getWaitListener() != null) && (loadingSwitch != null)) {
            loadingSwitch.setCheckedCallBack(true);
            loadingSwitch.setNotWait(false);
            loadingSwitch.setOnWaitListener(getWaitListener());
            itemEnabled = false;
            resetNotWaitChange(isChecked());
        } else if (loadingSwitch != null) {
            loadingSwitch.setCheckedCallBack(false);
            loadingSwitch.setNotWait(true);
            loadingSwitch.setOnWaitListener(null);
            itemEnabled = false;
        }
        if (ReflectUtils2.isRom14OrAbove()) {
            loadingSwitch.setTouchIntercept(false);
        }
        loadingSwitch.setCallbackType(1);
        TorviRiaLog.logDebug(TAG, getTitle() + ":initSwitchButtonRom14 isChecked()=" + isChecked() + ",mVLoadingMoveBoolButton.isChecked()=" + loadingSwitch.isChecked() + ",mTempChecked=" + tempChecked);
        // If the switch disagrees with tempChecked, for example tempChecked true while the switch
        // shows off, the switch is set to the committed isChecked().
        if (tempChecked != loadingSwitch.isChecked()) {
            loadingSwitch.setCheckedDirectly(isChecked());
        }
        switchView.syncState();
        switchView.setComptCheckedChangedListener(new VLoadingMoveBoolButton.ComptCheckedChangedListener() {
            @Override
            public void onCheckedChanged(View view, boolean isChecked) {
                // While frequentRefresh is set, this direct callback is dropped and the commit
                // comes only from the handler message.
                if (frequentRefresh) {
                    return;
                }
                TorviRiaLog.logDebug(TAG, "onCheckedChanged isChecked=" + isChecked + ",isChecked()=" + isChecked() + ",mTempItemClick=" + tempItemClick);
                onPerformCheckedChanged(view, isChecked);
            }

            @Override
            public void onPerformClickCheckedChanged(boolean isChecked) {
                TorviRiaLog.logDebug(TAG, getTitle() + " onPerformClickCheckedChanged isChecked=" + isChecked + ",mFrequentRefresh=" + frequentRefresh);
                tempChecked = isChecked;
                // Clearing pending messages before reposting debounces clicks. Three clicks within
                // 250 ms give one onPerformCheckedChanged, 250 ms after the last click, carrying
                // the last tempChecked.
                if (frequentRefresh) {
                    handler.removeCallbacksAndMessages(null);
                    handler.sendEmptyMessageDelayed(1024, 250L);
                }
            }
        });
    }

    /**
     * Announces the platform on/off text, then commits. Without tempItemClick it goes through
     * setCheckedFromUser. With tempItemClick it asks the change listener itself; a veto rewrites
     * the opposite state through setCheckedAlways and skips resetNotWaitChange.
     */
    protected void onPerformCheckedChanged(View view, boolean isChecked) {
        TorviRiaLog.logDebug(TAG, "onPerformCheckedChanged isChecked=" + isChecked);
        if (isChecked) {
            view.announceForAccessibility(summaryOn);
        } else {
            view.announceForAccessibility(summaryOff);
        }
        if (!tempItemClick) {
            setCheckedFromUser(isChecked);
            resetNotWaitChange(isChecked);
        } else {
            if (TorviRiaLog.debugEnabled) {
                TorviRiaLog.logDebug(TAG, "onCheckedChanged callChangeListener");
            }
            if (!callChangeListener(isChecked)) {
                setCheckedAlways(!isChecked);
                return;
            }
            setCheckedAlways(isChecked);
            resetNotWaitChange(isChecked);
        }
    }

    /**
     * A veto pushes only the switch back to the opposite value and leaves checked untouched;
     * otherwise setChecked persists and notifies. refreshState runs in both cases.
     */
    public void setCheckedFromUser(final boolean checked) {
        if (!callChangeListener(checked)) {
            loadingSwitch.setCheckedDirectly(!checked);
        } else {
            setChecked(checked);
        }
        super.refreshState();
    }

    /**
     * First re-applies the same listener-based wait setup as initSwitchButton, then lets the wait
     * type override notWait. With isChecked true, type 0 sets notWait false, type 1 sets it true,
     * type 2 sets false and any other type sets true.
     */
    public void resetNotWaitChange(final boolean isChecked) {
        final VLoadingMoveBoolButton loadingSwitch = this.loadingSwitch;
        if ((getWaitListener() != null) && (loadingSwitch != null)) {
            loadingSwitch.setCheckedCallBack(true);
            loadingSwitch.setNotWait(false);
            loadingSwitch.setOnWaitListener(getWaitListener());
        } else if (loadingSwitch != null) {
            loadingSwitch.setCheckedCallBack(false);
            loadingSwitch.setNotWait(true);
            loadingSwitch.setOnWaitListener(null);
        }
        TorviRiaLog.logDebug(TAG, "resetNotWaitChange isChecked=" + isChecked + ",mWaitType=" + cardType + ",mVLoadingMoveBoolButton=" + loadingSwitch);
        // Wait type: 0 waits when turning on, 1 waits when turning off, 2 always waits, others never wait
        switch (getWaitType()) {
            case 0:
                if (loadingSwitch != null) {
                    this.notWait = !isChecked;
                    loadingSwitch.setNotWait(this.notWait);
                }
                break;
            case 1:
                if (loadingSwitch != null) {
                    this.notWait = isChecked;
                    loadingSwitch.setNotWait(this.notWait);
                }
                break;
            case 2:
                this.notWait = false;
                loadingSwitch.setNotWait(this.notWait);
                break;
            default:
                if (loadingSwitch != null) {
                    this.notWait = true;
                    loadingSwitch.setNotWait(this.notWait);
                }
                break;
        }
    }

    /**
     * Acts only for tempItemClick rows or when isRom14OrAbove() holds, and ignores clicks while
     * the switch is loading on the latter. Clicking the inner button lets the switch callbacks
     * drive the commit. Without a switch, it falls back to the change listener and setChecked.
     * Afterwards any platform Switch in googleItemView is synced to isChecked().
     */
    @Override
    protected void onClick() {
        super.onClick();
        if (TorviRiaLog.debugEnabled)
            TorviRiaLog.logDebug(TAG, getTitle() + ",onClick mTempItemClick=" + tempItemClick + ",mVLoadingMoveBoolButton=" + loadingSwitch + ",mIsNotWait=" + notWait);
        if (tempItemClick || ReflectUtils2.isRom14OrAbove()) {
            final boolean isChecked = isChecked();
            final boolean isCheck = !isChecked;
            if (loadingSwitch != null && loadingSwitch.isLoading() && ReflectUtils2.isRom14OrAbove()) {
                TorviRiaLog.logDebug(TAG, "mVLoadingMoveBoolButton is loading");
                return;
            }
            if (loadingSwitch != null && loadingSwitch.getMoveBoolButton() != null) {
                loadingSwitch.getMoveBoolButton().performClick();
                if (ReflectUtils2.isRom14OrAbove()) {
                    if (animateWait) {
                        loadingSwitch.getMoveBoolButton().startWaitAnimation();
                    }
                }
                // When cardType is -1 or the switch was set not to wait, the flipped state is
                // assigned directly, bypassing setChecked. Otherwise checked stays as is until the
                // switch callbacks commit it.
                if (cardType == -1 || notWait) {
                    checked = isCheck;
                    tempChecked = isCheck;
                }
            } else if (callChangeListener(isCheck)) {
                setChecked(isCheck);
            }
            if (googleItemView != null) {
                View view = googleItemView.findViewById(android.R.id.switch_widget);
                if (view instanceof Switch) {
                    TorviRiaLog.logDebug(TAG, "mGoogleItemView view sync");
                    ((Switch) view).setChecked(isChecked());
                }
            }
        }
    }


    public boolean isChecked() {
        return checked;
    }


    /**
     * Acts on a real change or on the first call, persisting either way. If animation is off or no
     * switch is bound, it notifies dependents and rebinds. If animation is on and a switch is
     * bound, it animates the switch and resets the wait state without notifyChanged or a
     * dependency notice. For example, false to true with a bound switch and animation on only
     * animates.
     */
    public void setChecked(final boolean isChecked) {
        if (TorviRiaLog.debugEnabled) TorviRiaLog.logDebug(TAG, getTitle() + " setChecked checked=" + isChecked + ",mChecked=" + checked);
        boolean change = this.checked != isChecked;
        if (change || !checkedInitialized) {
            this.checked = isChecked;
            this.tempChecked = isChecked;
            checkedInitialized = true;
            persistBoolean(isChecked);
            if ((change && !SwitchAnimUtils.isAnimEnabled(context)) || change && loadingSwitch == null) {
                if (TorviRiaLog.debugEnabled) TorviRiaLog.logDebug(TAG, "setChecked notifyChanged");
                notifyDependencyChange(shouldDisableDependents());
                notifyChanged();
            } else if (change && SwitchAnimUtils.isAnimEnabled(context) && loadingSwitch != null) {
                if (TorviRiaLog.debugEnabled) TorviRiaLog.logDebug(TAG, "setChecked VLoadingMoveBoolButton Anim");
                loadingSwitch.setChecked(isChecked);
                resetNotWaitChange(isChecked);
            } else if (change) {
                if (TorviRiaLog.debugEnabled) TorviRiaLog.logDebug(TAG, "setChecked");
                notifyDependencyChange(shouldDisableDependents());
                notifyChanged();
            }
        }
    }

    /**
     * A true checkedAnimated forces the animated path whatever the global animation setting is.
     * The plain notify path needs a change, no tempItemClick, animation off and checkedAnimated
     * false; any other case only persists.
     */
    public void setCheckedAnimated(final boolean isChecked, boolean checkedAnimated) {
        TorviRiaLog.logDebug(TAG, "setChecked checked=" + isChecked + ",mChecked=" + checked);
        boolean change = this.checked != isChecked;
        if (change || !checkedInitialized) {
            this.checked = isChecked;
            this.tempChecked = isChecked;
            checkedInitialized = true;
            persistBoolean(isChecked);
            if (change && !tempItemClick && !SwitchAnimUtils.isAnimEnabled(context) && !checkedAnimated) {
                TorviRiaLog.logDebug(TAG, "setChecked notifyChanged");
                notifyDependencyChange(shouldDisableDependents());
                notifyChanged();
            } else if (checkedAnimated) {
                if (loadingSwitch != null) {
                    TorviRiaLog.logDebug(TAG, "setChecked Anim");
                    loadingSwitch.setChecked(isChecked);
                    resetNotWaitChange(isChecked);
                } else {
                    TorviRiaLog.logDebug(TAG, "setChecked Anim notify");
                    notifyChanged();
                }
                notifyDependencyChange(shouldDisableDependents());
            }
        }
    }

    /**
     * Writes and persists even when the value is unchanged, so a state restored after a veto is
     * stored and shown again. tempItemClick rows with animation and a bound switch animate; every
     * other case rebinds with notifyChanged.
     */
    protected void setCheckedAlways(final boolean isChecked) {
        if (TorviRiaLog.debugEnabled) TorviRiaLog.logDebug(TAG, "setCheckedAlways checked=" + isChecked + ",mChecked=" + checked);
        boolean change = this.checked != isChecked;
        this.checked = isChecked;
        this.tempChecked = isChecked;
        checkedInitialized = true;
        persistBoolean(isChecked);
        if ((!tempItemClick && !SwitchAnimUtils.isAnimEnabled(context)) || (change && loadingSwitch == null)) {
            if (TorviRiaLog.debugEnabled) TorviRiaLog.logDebug(TAG, "setCheckedAlways notifyChanged");
            notifyDependencyChange(shouldDisableDependents());
            notifyChanged();
        } else if (tempItemClick && SwitchAnimUtils.isAnimEnabled(context) && loadingSwitch != null) {
            if (TorviRiaLog.debugEnabled) TorviRiaLog.logDebug(TAG, "setCheckedAlways VLoadingMoveBoolButton Anim");
            notifyDependencyChange(shouldDisableDependents());
            loadingSwitch.setChecked(isChecked);
            resetNotWaitChange(isChecked);
        } else {
            notifyDependencyChange(shouldDisableDependents());
            notifyChanged();
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // The XML default is read as a boolean, false when the attribute has no value.
        return a.getBoolean(index, false);
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(info);
        if (accessibilityEnabled) {
            // Builds the same single Switch node as the row delegate in initSwitchButton, but only
            // when useStateDescription is set or RomVersionUtils reports 12.0 or above.
            if (useStateDescription || (RomVersionUtils.getDefaultRomVersion() >= 12.0f)) {
                info.setStateDescription(isChecked() ? summaryOn : summaryOff);
                if (summaryBuilder == null) {
                    summaryBuilder = new StringBuilder();
                }
                summaryBuilder.append(getTitle());
                if (!TextUtils.isEmpty(summary)) {
                    summaryBuilder.append(".").append(summary);
                }
                info.setContentDescription(summaryBuilder.toString());
                info.setClassName(Switch.class.getName());
                info.setCheckable(true);
                info.setChecked(isChecked());
                summaryBuilder.setLength(0);
            }
        }
    }

    /**
     * Rebinds only when the off text is the one currently shown; setSummaryOn mirrors this for the
     * checked state.
     */
    public void setSummaryOff(CharSequence summaryOff) {
        summaryOff2 = summaryOff;
        if (!isChecked()) {
            notifyChanged();
        }
    }

    public void setSummaryOn(CharSequence summaryOn) {
        summaryOn2 = summaryOn;
        if (isChecked()) {
            notifyChanged();
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        // Persistent preferences restore from storage, so only non-persistent ones save checked in
        // SavedState.
        if (isPersistent()) {
            return superState;
        }
        final SavedState myState = new SavedState(superState);
        myState.checked = isChecked();
        return myState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // An exact class match is required, so null and any other state type go straight to the
        // superclass. The restored value passes through setChecked and is persisted again.
        if ((state == null) || !state.getClass().equals(SavedState.class)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState myState = (SavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        setChecked(myState.checked);
    }

    /**
     * Prefers the summary for the current state, then getSummary(), and hides the view when
     * neither has text. For example, with checked true, an empty summaryOn2 and a getSummary() of
     * "Wi-Fi", it shows "Wi-Fi". setVisibility runs only when the visibility actually differs.
     */
    protected void updateSummaryView(View view) {
        if (!(view instanceof TextView)) {
            return;
        }
        final TextView summaryView = (TextView) view;
        boolean useDefaultSummary = true;
        if (checked && !TextUtils.isEmpty(summaryOn2)) {
            summaryView.setText(summaryOn2);
            useDefaultSummary = false;
        } else if (!checked && !TextUtils.isEmpty(summaryOff2)) {
            summaryView.setText(summaryOff2);
            useDefaultSummary = false;
        }
        if (useDefaultSummary) {
            final CharSequence summary = getSummary();
            if (!TextUtils.isEmpty(summary)) {
                summaryView.setText(summary);
                useDefaultSummary = false;
            }
        }
        int newVisibility = View.GONE;
        if (!useDefaultSummary) {
            // Someone has written to it
            newVisibility = View.VISIBLE;
        }
        if (newVisibility != summaryView.getVisibility()) {
            summaryView.setVisibility(newVisibility);
        }
    }

    protected void bindSummary(PreferenceViewHolder holder) {
        // A missing summary view comes back as null, and updateSummaryView's instanceof check
        // ignores it.
        final View view = holder.findViewById(android.R.id.summary);
        updateSummaryView(view);
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        // A null default counts as false. getPersistedBoolean returns the stored value when there
        // is one, and setChecked then persists it even if unchanged because checkedInitialized is
        // still false.
        setChecked(getPersistedBoolean(defaultValue == null ? Boolean.FALSE : (Boolean) defaultValue));
    }

    @Override
    public boolean shouldDisableDependents() {
        // With inverted false and checked false, dependents are disabled; with inverted true,
        // checked true disables them. The superclass can also force disabling.
        boolean shouldDisable = inverted ? checked : !checked;
        return shouldDisable || super.shouldDisableDependents();
    }

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super.init(context, attrs, defStyleAttr, defStyleRes);
        summaryOn = ResUtils.getStringRes(context, GlobalThemeUtils.getResourceId(this.context, "accessibility_shortcut_menu_item_status_on", "string", "android"));
        summaryOff = ResUtils.getStringRes(context, GlobalThemeUtils.getResourceId(this.context, "accessibility_shortcut_menu_item_status_off", "string", "android"));
        if (!ReflectUtils2.isRom14OrAbove()) {
            VLoadingMoveBoolButton.setCompatible(true);
        }
        itemEnabled = true;
    }

    public CharSequence getSummaryOff() {
        return summaryOff2;

    }

    public CharSequence getSummaryOn() {
        return summaryOn2;
    }

    /**
     * A listener tag on itemView wins over the field; a missing or wrong-typed tag falls back to
     * the field, which may be null.
     */
    public Object getWaitListener() {
        final Object waitListener = ViewUtils.getViewTag(itemView, R.id.torviria_switch_waitlistener_rom14);
        if (waitListener instanceof VMoveBoolButton.OnWaitListener) {
            if (TorviRiaLog.debugEnabled) {
                TorviRiaLog.logDebug(TAG, "getWaitListener waitListener=" + waitListener);
            }
            return (VMoveBoolButton.OnWaitListener) waitListener;
        } else {
            if (TorviRiaLog.debugEnabled) {
                TorviRiaLog.logDebug(TAG, "getWaitListener mOnWaitListener=" + this.waitListener);
            }
            return this.waitListener;
        }
    }

    @Override
    protected void onChange() {
        super.onChange();
        if (TorviRiaLog.debugEnabled) {
            TorviRiaLog.logDebug(TAG, getTitle() + " ContentObserver onChange ");
        }
        if (listContent != null) {
            listContent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshAccessState();
                }
            }, 500L);
        }
    }

    /**
     * An Integer tag on itemView overwrites the cached cardType; otherwise the last cached value
     * is returned, so onClick and resetNotWaitChange share the same number.
     */
    public int getWaitType() {
        Object waitType = ViewUtils.getViewTag(itemView, R.id.torviria_switch_waittype_rom14);
        if (waitType instanceof Integer) {
            cardType = (int) waitType;
            if (TorviRiaLog.debugEnabled) {
                TorviRiaLog.logDebug(TAG, getTitle() + " getWaitType mWaitType=" + cardType);
            }
        }
        return cardType;
    }

    /**
     * Saves checked as an int after the parent state, and the Parcel constructor reads it back in
     * the same order.
     */
    static class SavedState extends Preference.BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR =new Parcelable.Creator<SavedState>() {
            @Override

            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        boolean checked;
        SavedState(Parcel source) {
            super(source);
            // Any value other than 1 reads back as false.
            checked = source.readInt() == 1;
        }
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(checked ? 1 : 0);
        }

        SavedState(Parcelable superState) {
            super(superState);
        }
    }

}
