/*
 * No-argument function that builds a new PreloadCommApiCallBackCallback on each invoke, passing
 * null rather than the given holder.
 */
package com.vivo.system.translators.lib.framework.nmtlocal

import kotlin.jvm.internal.Lambda

internal class PreloadCommApiCallBackLambda(
    holder: NmtLocalHolder,
) : Lambda<PreloadCommApiCallBackCallback>(0),
    () -> PreloadCommApiCallBackCallback {

    override fun invoke(): PreloadCommApiCallBackCallback {
        return PreloadCommApiCallBackCallback(null)
    }
}
