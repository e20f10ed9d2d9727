/*
 * Declares the vector kit contract on top of IKitInit. initVector, queryVector and releaseVector
 * work with an IVectorCallback, while queryIntention takes a raw JSON string and may throw
 * JSONException.
 */
package com.vivo.ai.gpt.kit.vector

import com.vivo.ai.gpt.kit.core.IKitInit
import com.vivo.ai.gpt.kit.vector.bean.VectorQuery
import com.vivo.ai.gpt.kit.vector.callback.IVectorCallback
import com.vivo.ai.gpt.kit.vector.callback.IntentRequestCallback
import org.json.JSONException

interface IVector : IKitInit {
    fun initVector(callback: IVectorCallback)

    @Throws(JSONException::class)
    fun queryIntention(req: String, callback: IntentRequestCallback)

    fun queryVector(req: VectorQuery, callback: IVectorCallback)

    fun releaseVector()
}
