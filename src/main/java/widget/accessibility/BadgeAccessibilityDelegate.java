/*
 * Rewrites the host view's accessibility content description to reflect the badge. When the badge
 * has no number, any ",<badge text>" suffix is stripped from the description. When it has a number
 * and hint text, the hint is set on the node. Otherwise the badge text is appended after a comma.
 */
package widget.accessibility;

import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import com.torviria.core.utils.StringUtils2;
import com.torviria.widget.vbadgedrawable.BadgeDrawable;

public class BadgeAccessibilityDelegate extends View.AccessibilityDelegate {
    private final BadgeDrawable badge;

    public BadgeAccessibilityDelegate(BadgeDrawable b) {
        badge = b;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        // With no badge, the node keeps whatever the default delegate set.
        if (badge == null) {
            return;
        }
        CharSequence badgeNumText = badge.getBadgeText();
        String badgeNum = TextUtils.isEmpty(badgeNumText) ? "" : badgeNumText.toString();
        CharSequence badgeHintText = badge.getHintText();
        CharSequence contentDesc = info.getContentDescription();
        String badgeDesc = TextUtils.isEmpty(contentDesc) ? "" : contentDesc.toString();
        // No number means the count must not be spoken, so an already appended suffix is removed;
        // for example "Mail,3" with badge text "3" becomes "Mail".
        if (badge.getNumber() == null) {//不播报数字
            info.setContentDescription(TextUtils.isEmpty(badgeNum) ? badgeDesc : badgeDesc.replace("," + badgeNum, ""));
        } else if (!TextUtils.isEmpty(badgeHintText)) {
            info.setHintText(badgeHintText);
            info.setContentDescription(info.getContentDescription());
        } else {
            // For example, description "Mail" with badge text "3" becomes "Mail,3"; empty badge
            // text leaves the description unchanged.
            info.setContentDescription(badgeDesc + (!StringUtils2.isEmpty(badgeNum) ?  ("," + badgeNum) : ""));
        }
    }
}
