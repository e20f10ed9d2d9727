/*
 * Gson body for circle search, with a new random request_id per instance and an empty item list by
 * default.
 */
package com.vivo.ai.gpt.kit.http.bean

import com.google.gson.annotations.SerializedName
import java.util.UUID

class CircleSearchRequest {

    @SerializedName("request_id")
    var requestId = UUID.randomUUID().toString()

    var data: List<CircleSearchData> = emptyList()

}
