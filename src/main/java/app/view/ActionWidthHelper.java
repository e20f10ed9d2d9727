package app.view;

import android.content.Context;

import com.torviria.core.utils.ResUtils;
import com.torviria.widget.vcoordinatorbase.R;

public class ActionWidthHelper {
    /**
     * Level 4 uses the m dimension, and levels 8 and 16 both use l. Any other level keeps id 0.
     * When ResUtils.isValidResId rejects the id, the result is -2, the value of
     * ViewGroup.LayoutParams.WRAP_CONTENT.
     */
    public static int actionWidthForLevel(int iWidthLevel, Context context) {
        int idTorviriaCoordinatorbaseActionviewWidthWidthlevelL = 0;

        if (iWidthLevel == 4) {
            idTorviriaCoordinatorbaseActionviewWidthWidthlevelL = R.dimen.torviria_coordinatorbase_actionview_width_widthlevel_m_rom16_0;
        } else if (iWidthLevel == 8) {
            idTorviriaCoordinatorbaseActionviewWidthWidthlevelL = R.dimen.torviria_coordinatorbase_actionview_width_widthlevel_l_rom16_0;
        } else if (iWidthLevel == 16) {
            idTorviriaCoordinatorbaseActionviewWidthWidthlevelL = R.dimen.torviria_coordinatorbase_actionview_width_widthlevel_l_rom16_0;
        }

        return ResUtils.isValidResId(idTorviriaCoordinatorbaseActionviewWidthWidthlevelL)
            ? ResUtils.getDimensionPixelSizeRes(context, idTorviriaCoordinatorbaseActionviewWidthWidthlevelL)
            : -2;
    }
}
