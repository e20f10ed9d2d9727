/*
 * Card entry that adds nothing to BaseEntry beyond its own type.
 */
package com.vivo.livetextsdk.bean.cardbean

import com.vivo.livetextsdk.bean.cardbean.basebean.BaseEntry
import org.json.JSONObject

class NoDataEntry internal constructor(obj: JSONObject, class_id: Int) : BaseEntry(obj, class_id)
