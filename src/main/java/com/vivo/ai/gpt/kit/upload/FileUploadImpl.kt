package com.vivo.ai.gpt.kit.upload

import com.vivo.ai.gpt.kit.core.utils.KitLogUtils

/**
 * File upload; init keeps the kit's init params (account and business) for the uploads.
 */
class FileUploadImpl : IFileUpload {
    private val params = HashMap<String, String>()

    override fun init(params: HashMap<String, String>) {
        KitLogUtils.i("FileUploadImpl", "init FileUploadImpl")
        this.params.clear()
        this.params.putAll(params)
    }
}
