/*
 * Pairs an enabled flag with a list of DishInfo items. getDishInfoList hands out the stored list
 * itself, so changes made by callers affect it.
 */
package app.translator.util

import com.vivo.camerascan.translate.info.DishInfo

class DishSelection(
    private var enabled: Boolean,
    private var dishInfoList: java.util.ArrayList<DishInfo>
) {
    fun getDishInfoList(): java.util.ArrayList<DishInfo> {
        return dishInfoList
    }

    fun isEnabled(): Boolean {
        return enabled
    }

    override fun toString(): String {
        return super.toString()
    }
}
