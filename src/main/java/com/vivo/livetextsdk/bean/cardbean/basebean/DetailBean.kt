/*
 * Holds five link fields read from a JSON object. Each constructor argument after obj names the
 * key to read, and a missing or JSON-null key leaves its field as an empty string.
 */
package com.vivo.livetextsdk.bean.cardbean.basebean

import java.io.Serializable
import org.json.JSONObject

open class DetailBean(
    obj: JSONObject,
    h5: String,
    app: String,
    pkgName: String,
    fastApp: String,
    order: String
) : Serializable {

    var mH5: String?

    var mApp: String?

    var mPackageName: String?

    var mFastApp: String?

    var mOrder: String?

    init {
        this.mH5 = BaseEntry.optStr(obj, h5)
        this.mApp = BaseEntry.optStr(obj, app)
        this.mPackageName = BaseEntry.optStr(obj, pkgName)
        this.mFastApp = BaseEntry.optStr(obj, fastApp)
        this.mOrder = BaseEntry.optStr(obj, order)
    }

    companion object {
        private val serialVersionUID = 1L
    }
}
