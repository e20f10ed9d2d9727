package com.vivo.ai.gpt.kit.upload.http

import com.vivo.livetextsdk.utils.PackageUtils
import com.vivo.ai.gpt.kit.core.KitContext

/**
 * Values the kit's HTTP requests report about the calling app.
 */
object HttpUploadConfig {
    /** The calling app's version name (the request's client_version). */
    val businessVersion: String
        get() = PackageUtils.getVersionName(KitContext.getContext())
}
