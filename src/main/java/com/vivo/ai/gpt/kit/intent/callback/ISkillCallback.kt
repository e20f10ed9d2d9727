/*
 * Receives an intention skill call's outcome as a code and a SkillResult.
 */
package com.vivo.ai.gpt.kit.intent.callback

import com.vivo.ai.gpt.kit.intent.bean.SkillResult

interface ISkillCallback {
    fun onResult(code: Int, result: SkillResult)
}
