/*
 * A selectable text item that can be serialized: it is built from a JSON object's "text" with
 * selection cleared, or copied field by field through copy().
 */
package com.vivo.livetextsdk.bean.cardbean.basebean

import java.io.Serializable
import org.json.JSONObject

class BombBean(var text: String, var isSelected: Boolean) : Serializable {
    constructor(obj: JSONObject) : this(obj.optString("text"), false)

    constructor(bombBean: BombBean) : this(bombBean.text, bombBean.isSelected)

    fun copy(): BombBean {
        return BombBean(this)
    }

    companion object {
        private val serialVersionUID = 1L
    }
}
