/*
 * Gson item for circle search; each instance gets a fresh UUID id, and the image field is named
 * "image".
 */
package com.vivo.ai.gpt.kit.http.bean

import com.google.gson.annotations.SerializedName
import java.util.UUID

class CircleSearchData {

    var id = UUID.randomUUID().toString()
    var content = ""
    var type = 0
    @SerializedName("image")
    var imageBase64Str: String? = null
}
