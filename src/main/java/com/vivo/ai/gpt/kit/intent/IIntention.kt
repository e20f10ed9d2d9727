package com.vivo.ai.gpt.kit.intent

import android.os.Bundle
import com.vivo.ai.gpt.kit.core.IKitInit
import com.vivo.ai.gpt.kit.intent.callback.IIntentCallback
import com.vivo.ai.gpt.kit.intent.callback.ISkillCallback
import com.vivo.ai.gptagent.taskmanager.client.ITaskClient

/**
 * Intention recognition through the GPT agent: slot extraction, recall, and extraction followed by
 * the skill call.
 */
interface IIntention : IKitInit {
    fun init(taskClient: ITaskClient)

    fun extractIntention(requestJson: String, bundle: Bundle?, callback: IIntentCallback)

    fun recallIntention(recallJson: String, bundle: Bundle?, callback: IIntentCallback)

    fun intentionSkillOpt(requestJson: String, extra: Bundle?, callback: ISkillCallback)
}
