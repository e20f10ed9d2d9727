/*
 * Binds a preference group row made of an optional heading, a divider and a content area, and
 * assigns a card position code to each visible child. D0 runs the superclass bind, then
 * loadVivoListItem to size, show or hide the three views, then E1 to tag children and copy group
 * spacing and radius values into them, then C(-1). L1 reruns J1 and E1 without a holder and calls
 * w0() on each preference in o1 whose n() differs from i(). Construction reads one style attribute
 * through w.
 */
package androidx.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.core.utils.DeviceUtils3;
import com.torviria.core.utils.DimenUtils;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.TorviRiaLog;
import com.torviria.core.utils.ReflectUtils2;
import com.torviria.core.utils.ResUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.widget.listitem.VListHeading;

import java.util.Iterator;

public class PreferenceCategory extends PreferenceGroup {

    private static final String TAG = "vandroidxpreference_6.1.0.1_PreferenceCategory";

    /**
     * Minimum heading height in card mode: 38dp on pads and 40dp elsewhere, converted to pixels
     * once per instance.
     */
    private final int q1 = DimenUtils.dp2Px(s0, DeviceUtils3.isPad() ? 38f : 40f);

    /**
     * Holds the D1() value from the latest E1 call that got past its t() check.
     */
    private int r1 = 0;

    public PreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Runs after the superclass constructor so the vshowWidget flag read in w lands in d
        // before any bind.
        w(context, attrs, defStyleAttr, defStyleRes);
    }

    public PreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public PreferenceCategory(Context context, AttributeSet attrs) {
        // Uses the style attribute that a0_2.a picks from the library and platform
        // preferenceCategoryStyle attributes, with a zero defStyleRes.
        this(context, attrs, a0_2.a(context, R.attr.preferenceCategoryStyle, android.R.attr.preferenceCategoryStyle));
    }

    /**
     * Each view lookup can return null, so each section is guarded on its own; a found heading is
     * stored in l, which the card-mode block below reads.
     */
    private void loadVivoListItem(PreferenceViewHolder holder) {
        if (TorviRiaLog.debugEnabled) {
            TorviRiaLog.logDebug(TAG, m0() + " loadVivoListItem holder=" + holder.itemView + ",mShowDivider=" + g);
        }
        View heading, divider;
        divider = holder.itemView.findViewById(R.id.preference_divider);
        heading = holder.itemView.findViewById(R.id.preference_heading);
        LinearLayout contentLayout = (LinearLayout) holder.itemView.findViewById(R.id.preference_category_content);
        if (contentLayout != null) {
            // When m0() and k0() are empty, W() is null and n0() is zero, the row collapses to no
            // minimum height and no top padding and leaves focus and accessibility, so it leaves
            // no blank gap.
            if (TextUtils.isEmpty(m0()) && TextUtils.isEmpty(k0()) && W() == null && n0() == 0) {
                contentLayout.setMinimumHeight(0);
                contentLayout.setPadding(contentLayout.getPaddingLeft(), 0, contentLayout.getPaddingRight(), contentLayout.getPaddingBottom());
                holder.itemView.setFocusable(false);
                holder.itemView.setFocusableInTouchMode(false);
                holder.itemView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            } else {
                // Any text or other content gives the row a 44dp minimum height and a 12dp top
                // padding.
                contentLayout.setMinimumHeight(DimenUtils.dp2Px(s0, 44f));
                contentLayout.setPadding(contentLayout.getPaddingLeft(), DimenUtils.dp2Px(s0, 12f), contentLayout.getPaddingRight(), contentLayout.getPaddingBottom());
            }
        }
        if (divider != null) {
            //分组分割线
            divider.setVisibility(g ? View.VISIBLE : View.GONE);
            // Margins are changed only while the divider is shown; on pads it gets 20dp above and
            // below and 30dp at each side.
            if (g) {
                if (DeviceUtils3.isPad()) {
                    LinearLayout.LayoutParams divideParams = (LinearLayout.LayoutParams) divider.getLayoutParams();
                    divideParams.topMargin = DimenUtils.dp2Px(s0, 20f);
                    divideParams.bottomMargin = DimenUtils.dp2Px(s0, 20f);
                    divideParams.leftMargin = DimenUtils.dp2Px(s0, 30f);
                    divideParams.rightMargin = DimenUtils.dp2Px(s0, 30f);
                    divider.setLayoutParams(divideParams);
                }
                // Runs after the pad block, so on a matching ROM below version 6 the side margins
                // return to zero even on pads, while the pad vertical margins stay.
                if (ReflectUtils2.isSpecialRom() && RomVersionUtils.getMergedRomVersion(s0) < 6) {
                    LinearLayout.LayoutParams divideParams = (LinearLayout.LayoutParams) divider.getLayoutParams();
                    divideParams.leftMargin = DimenUtils.dp2Px(s0, 0);
                    divideParams.rightMargin = DimenUtils.dp2Px(s0, 0);
                    divider.setLayoutParams(divideParams);
                }
            }
            // The divider is kept out of focus and accessibility whether it is visible or not.
            divider.setFocusable(false);
            divider.setFocusableInTouchMode(false);
            divider.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
        if (heading instanceof VListHeading) {
            //分组头
            VListHeading listHeading = (VListHeading) heading;
            l = listHeading;

            // The heading is hidden only when m0() and k0() are empty and both h and d are false;
            // any one of them keeps it visible and, on API 28+, marked as an accessibility
            // heading.
            if (TextUtils.isEmpty(m0()) && !h && TextUtils.isEmpty(k0()) && !d) {
                l.setFocusable(false);
                l.setFocusableInTouchMode(false);
                l.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                listHeading.setVisibility(View.GONE);
            } else {
                listHeading.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    l.setAccessibilityHeading(true);
                }
            }
            // Title, loading state and summary are applied whether or not the heading is visible.
            listHeading.setTitle(m0());

            listHeading.setLoadingVisible(h);
            listHeading.setSummary(k0());
            // Without d the widget type is 1; with d, a cached f_4 view is reused, otherwise
            // layout n0() is inflated and cached with its id in p, and a zero n0() gives type 2.
            if (!d) {
                listHeading.setWidgetType(1);
            } else {
                if (f_4 != null) {
                    listHeading.setWidgetView(4, f_4);
                } else {
                    if (n0() != 0) {
                        // Comparing p with n0() keeps the same layout from being inflated again on
                        // later binds.
                        if (p != n0()) {
                            p = n0();
                            f_4 = LayoutInflater.from(S()).inflate(p, null);
                            listHeading.setWidgetView(4, f_4);
                        }
                    } else {
                        listHeading.setWidgetType(2);
                    }
                }
            }

            // A value of -1 in o is skipped, so F only receives a value that was set.
            if (o != -1) {
                F(o);
            }
            // With c set, the title color comes from a theme-resolved color identifier, with
            // y_2.c() passed as the default.
            if (c && listHeading.getTitleView() != null) {
                listHeading.getTitleView().setTextColor(ResUtils.getColor(s0, GlobalThemeUtils.getGlobalIdentifier(s0, y_2.c(), true, "minelin_preference_summary_ex_text_color", "color", "vivo")));
            }
        } else {
            // Without a VListHeading, d(...) styles the platform title view instead, and l keeps
            // whatever value it held before.
            d(S(), (TextView) holder.findViewById(android.R.id.title));
        }
        //分卡样式列表
        if (t()) {
            // In card mode the divider is always hidden, overriding the visibility chosen above.
            if (divider != null) {
                divider.setVisibility(View.GONE);
            }
            //分组显示标题
            if (TextUtils.isEmpty(m0()) && l != null) {
                // With an empty m0() the heading is still shown, fixed at height Q with no top
                // margin, so it acts as a spacer; with a title it wraps its content, with minimum
                // q1 and top margin R_2.
                l.setVisibility(View.VISIBLE);
                l.setMinimumHeight(Q);
                LinearLayout.LayoutParams headingParams  = (LinearLayout.LayoutParams) l.getLayoutParams();
                headingParams.height = Q;
                headingParams.topMargin = 0;
                l.setLayoutParams(headingParams);
            } else if (!TextUtils.isEmpty(m0()) && l != null) {
                l.setMinimumHeight(q1);
                LinearLayout.LayoutParams headingParams  = (LinearLayout.LayoutParams) l.getLayoutParams();
                headingParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                headingParams.topMargin = R_2;
                l.setLayoutParams(headingParams);
            } else if (l != null) {
                l.setMinimumHeight(q1);
                LinearLayout.LayoutParams headingParams  = (LinearLayout.LayoutParams) l.getLayoutParams();
                headingParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                headingParams.topMargin = 0;
                l.setLayoutParams(headingParams);
            }
            // Heading side margins are 10dp on pads and 4dp otherwise.
            if (l != null) {
                if (DeviceUtils3.isPad()) {
                    l.setMarginStartAndEnd(DimenUtils.dp2Px(s0, 10));
                } else {
                    l.setMarginStartAndEnd(DimenUtils.dp2Px(s0, 4));
                }
            }
        }
        // The listener is called last, after all layout changes to the item view.
        c0_2.c_2 mOnCardBindListener = i;
        if (mOnCardBindListener != null) {
            mOnCardBindListener.a(holder.itemView);
        }
    }

    @Override
    public void D0(PreferenceViewHolder holder) {
        // The superclass bind runs first; loadVivoListItem then sets up the views before E1 tags
        // the children and C(-1) is applied.
        super.D0(holder);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            holder.itemView.setAccessibilityHeading(true);
        }
        loadVivoListItem(holder);
        E1(holder);
        C(-1);
    }

    @Override
    public void E1(PreferenceViewHolder holder) {
        // E1 never reads its holder, so L1 can pass null; outside card mode nothing is tagged.
        if (!t()) {
            if (TorviRiaLog.debugEnabled) {
                TorviRiaLog.logDebug(TAG, (m0() + " initCardStyle fail : is not cardGroup"));
            }
            return;
        }
        // D1() is read only after C1() has run.
        C1();
        if (TorviRiaLog.debugEnabled) {
            TorviRiaLog.logDebug(TAG, (m0() + " initCardStyle isCardGroup:" + t() + ",count="
                    + A1() + ",visibleCount=" + D1() + ",mListContentSAEMargin=" + m + ",mCardRadius=" + W));
        }
        r1 = D1();

        // A null from B1 in the tagging block throws; the exception is caught and the copying loop
        // below still runs.
        try {
            //处理只有一项和只有两项的特殊情况
            if (D1() == 0 || !t()) {
                return;
            }
            // Codes: one child gets 1; two get 2 and 3; more get 2 for the first, 4 for each
            // middle one and 3 for the last, so four children get 2, 4, 4, 3.
            if (D1() == 1) {
                c0_2 purePreference = B1(0);
                purePreference.C(1);
            } else if (D1() == 2) {
                c0_2 purePreference1 = B1(0);
                purePreference1.C(2);
                c0_2 purePreference2 = B1(1);
                purePreference2.C(3);
            } else {
                c0_2 purePreference = B1(0);
                purePreference.C(2);
                for (int i = 1; i < D1() - 1; i++) {
                    purePreference = B1(i);
                    purePreference.C(4);
                }
                purePreference = B1(D1() - 1);
                purePreference.C(3);
                if (TorviRiaLog.debugEnabled) {
                    for (int i = 0; i < D1(); i++) {
                        purePreference = B1(i);
                        TorviRiaLog.logDebug(TAG, (purePreference.m0() + " getCardType:" + purePreference.i() + ",order=" + b0()));
                    }
                }
            }
        } catch (Exception e) {
        }

        // m, V and W are copied to every non-null visible child, but v and w only when nonzero, so
        // a child keeps its own values when the group's are 0.
        for (int i = 0; i < D1(); i++) {
            c0_2 purePreference = B1(i);
            if (purePreference != null) {
                purePreference.m = m;
                purePreference.A(V);
                purePreference.B(W);

                if (v != 0) {
                    purePreference.y(v);
                }

                if (w != 0) {
                    purePreference.E(w);
                }
            }
        }
    }

    /**
     * 刷新卡片样式
     */
    public void L1() {
        // J1 runs before E1 so the tagging uses its result.
        J1();
        E1(null);

        // Under the lock on this group, only preferences whose n() differs from i() get w0(), and
        // unchanged ones are left alone.
        synchronized (this) {
            Iterator<Preference> iterator = o1.iterator();
            while (iterator.hasNext()) {
                Preference mPreference = iterator.next();
                if (TorviRiaLog.debugEnabled) {
                    TorviRiaLog.logDebug(TAG, (mPreference.m0() + " lastCardType =  " + mPreference.n() + ",current=" + mPreference.i()));
                }
                if (mPreference.n() != mPreference.i()) {
                    mPreference.w0();
                }
            }
        }
    }

    @Override
    public boolean p1() {
        // Negates the superclass r0(), not the override below, which always returns false.
        return !super.r0();
    }

    @Override
    public boolean r0() {
        return false;
    }

    @Override
    protected void w(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super.w(context, attrs, defStyleAttr, defStyleRes);
        // The superclass reads its attributes first; vshowWidget defaults to false when absent,
        // and the array is recycled once read.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VPreference, defStyleAttr, defStyleRes);
        d = a.getBoolean(R.styleable.VPreference_vshowWidget, false);
        a.recycle();
    }
}
