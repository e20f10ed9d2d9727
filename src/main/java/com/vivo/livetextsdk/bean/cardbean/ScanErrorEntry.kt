/*
 * Card entry that carries an optional callback for switching result type by an integer code;
 * getSwitch returns null until setSwitch stores a listener, and the entry never invokes it itself.
 */
package com.vivo.livetextsdk.bean.cardbean

import com.vivo.livetextsdk.bean.cardbean.basebean.BaseEntry
import org.json.JSONObject

class ScanErrorEntry internal constructor(obj: JSONObject, class_id: Int) : BaseEntry(obj, class_id) {
    private var mSwitchResultTypeListener: SwitchResultTypeListener? = null

    fun getSwitch(): SwitchResultTypeListener? {
        return mSwitchResultTypeListener
    }

    fun setSwitch(switch: SwitchResultTypeListener) {
        mSwitchResultTypeListener = switch
    }

    interface SwitchResultTypeListener {
        fun switch(type: Int)
    }
}
