package com.vivo.ai.gpt.kit.upload

/**
 * Files the app hands to the agent side.
 */
interface IFileUpload {
    fun init(params: HashMap<String, String>)
}
