/*
 * Callers run init first, then support queries through getSupportInfo.
 */
package com.vivo.ai.gpt.kit.locallm

import com.vivo.ai.gpt.kit.core.IKitInit
import com.vivo.ai.gpt.kit.core.init.InitListener
import com.vivo.ai.gpt.kit.locallm.bean.BaseIntentionRequestLocal
import com.vivo.ai.gpt.kit.locallm.callback.SupportInfoCallback

/**
 * The on-device language model, reached through the GPT agent.
 */
interface ILocalLM : IKitInit {
    /**
     * LocalLMImpl reads the app id, key and package name from params; listener may be null.
     */
    fun init(params: HashMap<String, String>, listener: InitListener?)

    fun getSupportInfo(request: BaseIntentionRequestLocal, callback: SupportInfoCallback)
}
