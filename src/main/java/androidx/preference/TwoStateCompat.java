/*
 * A preference row that keeps switch views, texts and flags for a two-state setting.
 * refreshAccessState chooses whether the whole row handles clicks, from t or from whether an
 * accessibility service is reported as running, and applies that to k through g1.
 */
package androidx.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.TorviRiaLog;
import com.torviria.core.utils.ResUtils;
import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.torviria.widget.components.switches.VMoveBoolButton;

import com.torviria.core.utils.AccessibilityUtils;

public class TwoStateCompat extends Preference implements m_2 {

    private static final String TAG = "vandroidxpreference_6.1.0.1_VTwoStatePreference";

    protected CharSequence k1, l1;

    protected VMoveBoolButton o1;

    protected VLoadingMoveBoolButton h1;

    protected boolean j1;

    protected boolean tempItemClick;

    protected View r1;

    protected boolean p1 = true;

    protected boolean q1 = true;

    protected StringBuilder n1;

    protected int i1 = -1;

    public TwoStateCompat(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwoStateCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public TwoStateCompat(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 刷新无障碍模式是否需要添加上层触控效果点击
     */
    public void refreshAccessState() {
        // True when t is set or the accessibility services check reports on; the check is run
        // again for the log line.
        tempItemClick = t || AccessibilityUtils.readAccessibilityServicesStatus(s0);
        if (TorviRiaLog.debugEnabled) {
            TorviRiaLog.logDebug(TAG, (m0() + ",refreshAccessState mTempItemClick=" + tempItemClick +
                    ",mIsItemClick=" + t + ",readAccessibilityServicesStatus=" + AccessibilityUtils.readAccessibilityServicesStatus(s0)));
        }

        // With k null neither branch runs, so nothing changes.
        if (!tempItemClick && k != null) {
            g1(k, false);
            return;
        }

        if (tempItemClick && k != null) {
            g1(k, true);
            // The replacement background is set only when c is set and i() is -1.
            if (c && i() == -1) {
                k.setBackground(ResUtils.getDrawable(s0, GlobalThemeUtils.getGlobalIdentifier(s0, com.torviria.widget.vclickdrawable.R.color.torviria_vclickdrawable_background_rom13_5, true, "minelin_preference_unround_light", "drawable", "vivo")));
            }
        }
    }

    public void v1(View view) {

    }
}
