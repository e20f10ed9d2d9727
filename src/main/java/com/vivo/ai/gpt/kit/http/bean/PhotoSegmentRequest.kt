/*
 * Photo segmentation request holding a random per-instance request_id, a country_code defaulting
 * to "", an antispam value of 0 and an optional image file.
 */
package com.vivo.ai.gpt.kit.http.bean

import com.google.gson.annotations.SerializedName
import java.io.File
import java.util.UUID

class PhotoSegmentRequest {

    @SerializedName("request_id")
    var requestId = UUID.randomUUID().toString()

    @SerializedName("country_code")
    var countryCode: String = ""

    var antispam = 0

    var imageFile: File? = null

}
