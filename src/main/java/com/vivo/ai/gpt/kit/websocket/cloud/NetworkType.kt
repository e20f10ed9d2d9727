package com.vivo.ai.gpt.kit.websocket.cloud

import android.content.Context
import com.vivo.translator.utils.NetworkUtils

/** The active network's type (ConnectivityManager TYPE_*, -1 without network). */
fun getNetworkType(context: Context): Int = NetworkUtils.getNetworkType(context)
