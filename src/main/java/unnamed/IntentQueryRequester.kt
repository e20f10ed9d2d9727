package unnamed

import com.vivo.ai.gpt.kit.vector.callback.IntentRequestCallback
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

/**
 * Posts a query-understanding request (JSON) and hands the answer's body to the callback; a
 * network error or a non-2xx answer goes to onFail.
 */
object IntentQueryRequester {
    private val client by lazy {
        OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build()
    }

    fun request(url: String, json: String, callback: IntentRequestCallback) {
        val request = Request.Builder()
            .url(url)
            .post(RequestBody.create(MediaType.parse("application/json"), json))
            .build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback.onFail(-400, e.message ?: "network error")
            }

            override fun onResponse(call: Call, response: Response) {
                val body = response.body()?.string() ?: ""
                if (response.isSuccessful) {
                    callback.onResult(body)
                } else {
                    callback.onFail(response.code(), body)
                }
            }
        })
    }
}
