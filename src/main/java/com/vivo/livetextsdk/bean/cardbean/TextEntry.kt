/*
 * Plain text card entry whose type, showExpress flag and text start as 0, false and empty.
 */
package com.vivo.livetextsdk.bean.cardbean

import com.vivo.livetextsdk.bean.cardbean.basebean.BaseEntry
import org.json.JSONObject

class TextEntry internal constructor(obj: JSONObject, class_id: Int) : BaseEntry(obj, class_id) {
    var type = 0
    var showExpress = false
    var text = ""
}
